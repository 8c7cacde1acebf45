/*
 * Keeps at most one progress dialog open and shows short toasts; each method only queues its work
 * on the main looper, so it returns at once from any thread and the work runs later, in call
 * order.
 */
package com.beldelin.platform.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Progress dialog and toasts. Pool threads call these too, so each is posted to the main thread.
 */
public class BeldelinToastUtil {
	/**
	 * Read and written only inside posted runnables, so always on the main thread; a new show
	 * dismisses the previous dialog first.
	 */
	private static ProgressDialog progressDialog;

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	public static void showProgressDialog(final Context context, final String title, final String message) {
		post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null)
					progressDialog.dismiss();
				progressDialog = ProgressDialog.show(context, title, message);
			}
		});
	}

	public static void hideProgressDialog() {
		post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	public static void showMessage(final Context context, final String message) {
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
