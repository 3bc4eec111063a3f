/*
 * Scans a barcode from the camera preview and returns its text to the caller. Once the preview
 * surface exists and the activity is resumed, startCamera opens the camera, starts a decode
 * HandlerThread and asks for a single preview frame. onPreviewFrame posts that frame to the decode
 * thread, where decode runs ZXing on it and posts success or failure back to the main-thread
 * handler. A failure asks for the next one-shot frame, so at most one frame is in flight at a
 * time. A success sets the result and finishes, and onPause quits the decode looper and releases
 * the camera.
 */
package com.brareza.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.velnerel.activity.R;

import java.io.IOException;

/**
 * 扫描邮件条码。相机预览帧交给解码线程，解出的号码以结果码2和"ZXING"返回。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	private Handler decodeHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	// 主线程：接收解码线程的结果
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case CodingBean.decode_succeeded:
				setResult(2, new Intent().putExtra("ZXING", (String) message.obj));
				finish();
				break;
			case CodingBean.decode_failed:
				// 这一帧没有条码，继续取下一帧
				if (camera != null) {
					// A one-shot callback, re-armed after each failure rather than left running,
					// keeps only one frame in the decode queue. The null check covers a failure
					// that arrives after onPause has released the camera.
					camera.setOneShotPreviewCallback(CaptureActivity.this);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_scan);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The quit message is queued behind any pending decode, so a frame already posted is
			// still decoded before the looper stops. Removing decode_failed keeps a queued failure
			// from re-arming the callback on a camera that is about to be released.
			decodeHandler.obtainMessage(CodingBean.quit).sendToTarget();
			handler.removeMessages(CodingBean.decode_failed);
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startCamera() {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A new decode thread is created on every start, and the quit message in onPause ends it.
		HandlerThread decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == CodingBean.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == CodingBean.quit) {
					getLooper().quit();
				}
			}
		};
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Width and height travel as arg1 and arg2, so decode can build the luminance source
		// without reading camera parameters on the decode thread.
		decodeHandler.obtainMessage(CodingBean.decode, size.width, size.height, data).sendToTarget();
	}

	// 在解码线程中运行
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		// The whole frame is the crop area, unmirrored, and the leading width*height bytes of the
		// NV21 buffer are read as luminance.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 没有找到条码
		} finally {
			// reset runs whether or not a barcode was found, so the reader starts the next frame
			// clean.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			handler.obtainMessage(CodingBean.decode_succeeded, rawResult.getText()).sendToTarget();
		} else {
			handler.obtainMessage(CodingBean.decode_failed).sendToTarget();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated surfaceCreated from opening the camera twice; when the
		// surface already exists, onResume opens the camera instead.
		if (!hasSurface) {
			hasSurface = true;
			startCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera is released in onPause.
		hasSurface = false;
	}
}
