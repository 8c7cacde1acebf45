/*
 * Initializes SparkSDK on creation and passes the stop, resume, pause, restart, destroy and
 * activity-result callbacks to the BeldelinProxy singleton, so subclasses get this wiring just by
 * extending it.
 */
package com.beldelin.spark.platform;

import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.spark.SparkSDK;

/**
 * 基础的Activity，需要覆盖的函数
 */
public class BeldelinActivity extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after the parent onCreate, so SparkSDK receives an activity that has already been
		// created.
		SparkSDK.Init(this);
	}

	@Override
	protected void onStop() {
		// On stop, pause and destroy the proxy is told before the parent runs; on resume, restart
		// and results it is told after.
		BeldelinProxy.getInstance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BeldelinProxy.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		BeldelinProxy.getInstance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		BeldelinProxy.getInstance().onRestart(this);
	}

	@Override
	protected void onDestroy() {
		BeldelinProxy.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BeldelinProxy.getInstance().onActivityResult(this, requestCode,resultCode, data);		
	}
}
