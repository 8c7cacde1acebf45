package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$10 implements View.OnClickListener {
	private BeldelinLoginAppDialog dialog;
	BeldelinLoginAppDialog$10(BeldelinLoginAppDialog loginDialog) {
		this.dialog = loginDialog;
	}

	/**
	 * Calls access$400 on the tapped view, then starts account login.
	 */
	public final void onClick(View view) {
		BeldelinLoginAppDialog.access$400(dialog, view);
		dialog.accountLogin();
	}
}
