package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$11 implements View.OnClickListener {
	private BeldelinLoginAppDialog dialog;
	BeldelinLoginAppDialog$11(BeldelinLoginAppDialog loginDialog) {
		this.dialog = loginDialog;
	}

	/**
	 * Calls blockRepeatTaps on the tapped view, then starts "weiboLogin" third-party login.
	 */
	public final void onClick(View view) {
		BeldelinLoginAppDialog.blockRepeatTaps(dialog, view);
		dialog.thirdPartyLogin("weiboLogin");
	}
}
