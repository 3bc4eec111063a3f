/*
 * Tests SplashActivity's start-up. Offline, it waits three seconds and then opens MainActivity.
 * Online, it downloads and unpacks a newer config zip into the files folder, and it still opens
 * MainActivity when the download fails. When the gateway can't be reached, it shows a message
 * taken from the config, with retry and cancel. Each test resets the static config version and the
 * cached config text so it begins like a fresh install.
 */
package com.velnerel.activity;

import static com.velnerel.activity.AppTestSupport.DEAD_GATEWAY;
import static com.velnerel.activity.AppTestSupport.latestMessage;
import static com.velnerel.activity.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.velnerel.app.MailApplication;
import com.velnerel.config.DataDicUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private File files;

	@Before
	public void hostSetUp() {
		AppTestSupport.hostSetUp();
		// the app's config values are static; each test starts as a fresh install
		MailApplication.CONFIGVERSION = "20140522.0.1";
		// mConfigStr is private and static, so reflection clears it. With the version reset above,
		// no config from an earlier test carries over.
		ReflectionHelpers.setStaticField(DataDicUtil.class, "mConfigStr", null);
		files = RuntimeEnvironment.getApplication().getFilesDir();
	}

	private static SplashActivity start() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static void opensMain(SplashActivity splash) throws Exception {
		waitFor(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void offlineStartOpensMainAfterThreeSeconds() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashActivity splash = start();
		// After 2900 ms of looper time nothing has started yet. The last 100 ms reaches the
		// three-second mark, and MainActivity starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newerConfigIsDownloadedUnpackedAndReadByTheNextStart() throws Exception {
		opensMain(start());
		File config = new File(files, "GD_PDA_CONFIG.conf");
		// After the first online start the config file exists and the downloaded zip is gone.
		assertTrue(config.isFile());
		assertFalse(new File(files, "gdpdaconfig.zip").exists());

		// mark the unpacked file: a current config is not downloaded again
		Files.write(config.toPath(), "A-MARK|1\r\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		opensMain(start());
		// The second start reads the unpacked file's version and gateway user into
		// MailApplication's static fields.
		assertEquals("20141201.0.2", MailApplication.CONFIGVERSION);
		assertEquals("gd_query_gw", MailApplication.GWUSER);
		assertEquals("1", DataDicUtil.getValueFromPDAConfig("A-MARK"));
	}

	@Test
	public void failedDownloadStillOpensMain() throws Exception {
		// A directory where the zip is to be written makes the download fail. The start must still
		// reach MainActivity, with no config file unpacked.
		new File(files, "gdpdaconfig.zip").mkdirs();
		opensMain(start());
		assertFalse(new File(files, "GD_PDA_CONFIG.conf").exists());
	}

	@Test
	public void unreachableGatewayOffersRetryAndCancel() throws Exception {
		// The gateway-error message is read from the config file under A-CHECK_GW_ERROR, so the
		// test writes one before starting.
		Files.write(new File(files, "GD_PDA_CONFIG.conf").toPath(), "A-CHECK_GW_ERROR|网关暂时无法连接\r\n".getBytes(StandardCharsets.UTF_8));
		MailApplication.MOBILE_URL = DEAD_GATEWAY;
		SplashActivity splash = start();
		waitFor(() -> "网关暂时无法连接".equals(latestMessage()));
		// The message shows both as a toast and as an alert dialog.
		assertEquals("网关暂时无法连接", ShadowToast.getTextOfLatestToast());

		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Retry tries the gateway again, fails again and shows a new alert, while the splash keeps
		// running.
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first && "网关暂时无法连接".equals(latestMessage()));
		assertFalse(splash.isFinishing());

		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		// Cancel gives up on the gateway and opens MainActivity.
		second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		opensMain(splash);
	}
}
