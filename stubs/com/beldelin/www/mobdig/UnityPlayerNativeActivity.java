package com.beldelin.www.mobdig;

import android.os.Bundle;
import android.view.View;

import com.beldelin.spark.platform.BeldelinActivity;

/**
 * Stand-in for Unity's player activity: the Unity engine is not part of this project. It shows a
 * plain view where Unity's player would render, so that the game's activity and the SDK run.
 */
public class UnityPlayerNativeActivity extends BeldelinActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
	}
}
