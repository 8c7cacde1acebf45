package com.beldelin.spark;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinUtil;

/**
 * Starts the SDK: the application's meta-data becomes Beldelin's settings, then BeldelinProxy
 * creates the channel stub that the meta-data names and initialises it.
 */
public class SparkSDK {

	public static void Init(Activity activity) {
		Beldelin.init(activity);
		BeldelinProxy.getInstance().init(activity, new Beldelin.initCallback() {
			@Override
			public void onComplete(int code, String message) {
				BeldelinUtil.logd("SparkSDK", "init onComplete:" + code + "|" + message);
			}
		});
	}
}
