/*
 * Runs the whole app once under Robolectric as a single test and follows activity starts until the
 * app comes to rest. hostSetUp points the app's static service URLs and config path at a local
 * gateway server. start then builds the launcher activity, saves a screenshot of its window and
 * polls for the next started activity, building each one it finds in turn. The loop ends when an
 * activity starts nothing for eight seconds, and the last one shown is printed.
 */
package com.velnerel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velnerel.config.ConfigString;
import com.velnerel.config.DataDicUtil;
import com.velnerel.gateway.GatewayServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's part only. With the gateway stand-in on loopback it launches the
 * manifest's launcher activity under Robolectric, lets the app go on by itself, prints each
 * activity that shows and saves its screen as target/<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		hostSetUp(app);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (intent != null) {
			// The intent names its component only by class name, so the class is loaded and
			// checked to be an Activity. setup then runs it through create, start, resume and
			// visible.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("showing: " + type.getName());
			save(activity);
			intent = null;
			// An activity that starts no other within 8 s is where the app rests.
			long until = System.currentTimeMillis() + 8000;
			while (intent == null && System.currentTimeMillis() < until) {
				// Idling runs the work posted to the main looper, and the real sleep gives the
				// app's background threads time to post theirs. About 80 rounds of 100 ms fill the
				// eight seconds.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
				intent = shadowOf(app).getNextStartedActivity();
			}
		}
		System.out.println("shows at the end: " + activity.getClass().getName());
	}

	/**
	 * Starts the gateway stand-in and points the app's settings at this machine: the SOAP
	 * services at the stand-in, the config file into the app's files folder.
	 */
	public static void hostSetUp(Application app) {
		GatewayServer.start();
		String standIn = "http://127.0.0.1:" + GatewayServer.PORT;
		// All three service URLs share one base, so every SOAP service the app calls reaches the
		// same local server.
		ConfigString.MAILTT_URL = standIn + "/ECWS/xfire/services/MailTtService";
		ConfigString.MAILCS_URL = standIn + "/ECWS/xfire/services/MailCsService";
		ConfigString.EMSMAIL_URL = standIn + "/services/GetEmsInfonew";
		// The config file lives in the app's files folder, which starts empty for each Robolectric
		// application.
		DataDicUtil.mConfigFullPath = new File(app.getFilesDir(), "GD_PDA_CONFIG.conf").getPath();
	}

	private static void save(Activity activity) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size. createBitmap rejects a zero width or
		// height, so the view must have been laid out first.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and a later activity with the same simple
		// name overwrites the earlier screenshot.
		FileOutputStream out = new FileOutputStream("target/" + activity.getClass().getSimpleName() + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
