package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$10 implements View.OnClickListener {
	private BeldelinLoginAppDialog dialog;
	BeldelinLoginAppDialog$10(BeldelinLoginAppDialog loginDialog) {
		this.dialog = loginDialog;
	}

	/**
	 * Calls blockRepeatTaps on the tapped view, then starts account login.
	 */
	public final void onClick(View view) {
		BeldelinLoginAppDialog.blockRepeatTaps(dialog, view);
		dialog.accountLogin();
	}
}
