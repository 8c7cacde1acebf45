// Stand-in for the Zeyu SDK's floating toolbar, which is not part of this project: it draws nothing.
package com.zeyu.sdk.ui.view;

import android.content.Context;
import android.util.Log;

import com.zeyu.sdk.ZeyuSDKAccountSwitchListener;

public class ToolBar {
	private final int position;
	private ZeyuSDKAccountSwitchListener switchListener;

	public ToolBar(Context context, int position) {
		this.position = position;
	}

	public void setZeyuSDKAccountSwitchListener(ZeyuSDKAccountSwitchListener listener) {
		switchListener = listener;
	}

	public void show() {
		Log.d("ToolBar", "show at " + position + (switchListener != null ? " with account switch" : ""));
	}

	public void recycle() {
		switchListener = null;
	}
}
