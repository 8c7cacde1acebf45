package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$11 implements View.OnClickListener {
	private BeldelinLoginAppDialog dialog;
	BeldelinLoginAppDialog$11(BeldelinLoginAppDialog loginDialog) {
		this.dialog = loginDialog;
	}

	/**
	 * Calls access$400 on the tapped view, then starts "weiboLogin" third-party login.
	 */
	public final void onClick(View view) {
		BeldelinLoginAppDialog.access$400(dialog, view);
		dialog.thirdPartyLogin("weiboLogin");
	}
}
