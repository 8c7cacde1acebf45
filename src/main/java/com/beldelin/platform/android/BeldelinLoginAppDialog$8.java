package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$8 implements android.view.View.OnClickListener {
	private BeldelinLoginAppDialog beldelinLoginAppDialog;
	BeldelinLoginAppDialog$8(BeldelinLoginAppDialog loginDialog) {
		beldelinLoginAppDialog = loginDialog;
	}

	/**
	 * Calls blockRepeatTaps on the tapped view first, then starts account login.
	 */
	public final void onClick(View view) {
		BeldelinLoginAppDialog.blockRepeatTaps(beldelinLoginAppDialog, view);
		beldelinLoginAppDialog.accountLogin();
	}
}
