/*
 * Checks the scan path end to end. MainActivity's scan button starts CaptureActivity for a result,
 * and a synthetic camera frame holding a Code 128 barcode goes into the preview callback. The
 * decoded text then comes back to MainActivity and is queried. openScanner plays the system's part
 * by calling surfaceCreated on every registered callback, which makes CaptureActivity open its
 * camera. It then reads the private camera field so that tests can push frames through
 * Robolectric's shadow camera.
 */
package com.velnerel.activity;

import static com.velnerel.activity.AppTestSupport.DELIVERED;
import static com.velnerel.activity.AppTestSupport.latestMessage;
import static com.velnerel.activity.AppTestSupport.text;
import static com.velnerel.activity.AppTestSupport.waitFor;
import static com.velnerel.activity.AppTestSupport.waitForQuery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.brareza.Zxing.Demo.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.velnerel.db.DBHiStoryDatabase;
import com.velnerel.view.AdvancedAutoCompleteTextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	private static final int WIDTH = 640, HEIGHT = 480;
	private MainActivity main;
	private Intent scan;
	private ActivityController<CaptureActivity> capture;
	private Camera camera;

	@Before
	public void openScanner() {
		AppTestSupport.hostSetUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imgScan).performClick();
		// The same started intent builds CaptureActivity and is later passed as the request to
		// receiveResult.
		scan = shadowOf(main).getNextStartedActivityForResult().intent;
		capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
		// the preview surface comes up: the system calls the holder's callbacks
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.get().findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The camera exists only after surfaceCreated has run startCamera, so it is read
		// afterwards.
		camera = ReflectionHelpers.getField(capture.get(), "camera");
	}

	/** An NV21 preview frame, white, with a Code 128 barcode of text when it isn't null. */
	private static byte[] frame(String text) {
		// NV21 holds a full-size Y plane followed by a half-size interleaved chroma plane: 640 *
		// 480 * 3 / 2 = 460800 bytes.
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		// A luminance of 255 is white, and 128 in every chroma byte from index 307200 on means no
		// color.
		Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
		if (text != null) {
			// The 560 by 160 barcode is drawn at x 40, y 160, leaving 40 px of white on each side
			// (40 + 560 + 40 = 640) and ending at row 320 of 480.
			BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 560, 160);
			for (int y = 0; y < bars.getHeight(); y++) {
				for (int x = 0; x < bars.getWidth(); x++) {
					if (bars.get(x, y)) {
						// The index is row times the 640-byte stride plus the column, with both
						// offsets added. Only Y bytes change, so the chroma stays neutral.
						nv21[(y + 160) * WIDTH + x + 40] = 0;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	public void scannedNumberComesBackToMainAndIsQueried() throws Exception {
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(camera).invokePreviewCallback(frame(DELIVERED));
		// Decoding runs on the capture's own thread, so the test polls in real time until the
		// activity finishes with its result.
		waitFor(capture.get()::isFinishing);
		assertEquals(2, shadowOf(capture.get()).getResultCode());
		Intent result = shadowOf(capture.get()).getResultIntent();
		assertEquals(DELIVERED, result.getStringExtra("ZXING"));

		shadowOf(main).receiveResult(scan, 2, result);
		TextView field = ((AdvancedAutoCompleteTextView) main.findViewById(R.id.search_edit)).getAutoCompleteTextView();
		assertEquals(DELIVERED, field.getText().toString());
		waitForQuery();
		assertEquals(View.VISIBLE, main.findViewById(R.id.listViewReuslt).getVisibility());
		// Exactly one progress dialog has shown, so the returned number started exactly one query.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());

		// a reply that cannot be parsed leaves none of the earlier rows shown, and no history entry
		shadowOf(main).receiveResult(scan, 2, new Intent().putExtra("ZXING", "EA12345678-CN"));
		waitForQuery();
		assertEquals(text(R.string.warning_cannot_search), latestMessage());
		assertEquals(View.GONE, main.findViewById(R.id.listViewReuslt).getVisibility());
		// The history still holds only the first number.
		assertEquals(1, DBHiStoryDatabase.getInstance(main).queryDB().size());

		// An empty result shows the timeout message at once, without a query, so no wait is
		// needed.
		shadowOf(main).receiveResult(scan, 2, new Intent().putExtra("ZXING", ""));
		assertEquals(text(R.string.query_post_return_timeout), latestMessage());
	}

	@Test
	public void frameWithoutBarcodeKeepsScanningUntilPaused() throws Exception {
		// A blank frame makes decode post a failure. The real sleep gives the decode thread time
		// to post it before the main looper is idled, and the activity is still running
		// afterwards.
		shadowOf(camera).invokePreviewCallback(frame(null));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(capture.get().isFinishing());
		// A barcode frame after the blank one still ends the scan, so scanning went on after the
		// failure.
		shadowOf(camera).invokePreviewCallback(frame(DELIVERED));
		waitFor(capture.get()::isFinishing);

		// onPause releases the camera, which the shadow records.
		capture.pause();
		assertTrue(shadowOf(camera).isReleased());
	}
}
