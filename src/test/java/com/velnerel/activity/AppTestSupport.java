/*
 * Shared helpers for the activity tests. They repeat the app start's host setup, provide polling
 * waits that pump the main looper while background threads work, and read the latest dialog
 * message and string resources.
 */
package com.velnerel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.velnerel.db.DBHiStoryDatabase;
import com.velnerel.start.AppStart;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Sets each test up the way the start sets up the app, and waits for the app's own threads. */
public final class AppTestSupport {
	public static final String DELIVERED = "EA123456789CN";
	public static final String IN_TRANSIT = "EB234567890CN";
	/**
	 * Port 1 on the local machine, where the tests expect every connection to fail.
	 */
	public static final String DEAD_GATEWAY = "http://127.0.0.1:1/mobile/gateway";

	public static void hostSetUp() {
		AppStart.hostSetUp(RuntimeEnvironment.getApplication());
		// the history helper is a static singleton; each test has a fresh application
		DBHiStoryDatabase.database = null;
	}

	/** Runs the main looper until done holds, waiting in real time for background threads. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Fifteen seconds of real time bounds the wait, and the assertion fails the test rather
		// than letting it hang.
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// idle runs only what is already due on the main looper. The 20 ms sleep lets worker
			// threads post their results before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits until no progress dialog shows. */
	public static void waitForQuery() throws InterruptedException {
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// True when the latest dialog is not a progress dialog or has been dismissed. It is
			// also true before any dialog has shown, so the caller must start the query first.
			return !(dialog instanceof ProgressDialog) || !dialog.isShowing();
		});
	}

	public static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has shown. The message becomes a String so tests can compare
		// it with string resources.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	public static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
