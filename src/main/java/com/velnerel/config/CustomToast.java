/*
 * Shows messages through one shared Toast, reusing it and swapping its text so quick successive
 * messages replace each other instead of queueing. Each show removes any pending cancel and
 * schedules a new one 5000 ms later.
 */
package com.velnerel.config;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class CustomToast {
	private static Toast mToast;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class.
	 */
	private static Handler mhandler = new Handler();
	private static Runnable r = new Runnable() {

		@Override
		public void run() {
			mToast.cancel();
		}

	};

	public static void showShortToast(Context context, String s) {
		mhandler.removeCallbacks(r);
		// Once created, the toast keeps the context and duration of its first call, so a later
		// long call reuses a short toast and vice versa.
		if (mToast != null)
			mToast.setText(s);
		else
			mToast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
		// Removing the callback first means only the most recent message's timer can cancel the
		// toast.
		mhandler.postDelayed(r, 5000);
		mToast.show();
	}
	
	public static void showLongToast(Context context,String s){
		mhandler.removeCallbacks(r);
		if (mToast != null)
			mToast.setText(s);
		else
			mToast = Toast.makeText(context, s, Toast.LENGTH_LONG);
		mhandler.postDelayed(r, 5000);
		mToast.show();
	}
	public static void showShortToast(Context context, int resourceID) {
		// The int overloads resolve the resource string, then delegate.
		showShortToast(context, context.getString(resourceID));
	}

	public static void showLongToast(Context context, int resourceID) {
		showLongToast(context, context.getString(resourceID));
	}
}
