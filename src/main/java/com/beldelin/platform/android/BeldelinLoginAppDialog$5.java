/*
 * Tap listener bound to one login dialog. It hands the tapped view to the dialog's repeat-tap
 * guard and then starts the vmgLogin third-party login.
 */
package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$5 implements android.view.View.OnClickListener {
	private BeldelinLoginAppDialog beldelinLoginAppDialog;
	BeldelinLoginAppDialog$5(BeldelinLoginAppDialog loginDialog) {
		beldelinLoginAppDialog = loginDialog;
	}

	/**
	 * Calls blockRepeatTaps on the tapped view, then starts "vmgLogin".
	 */
	public final void onClick(View view) {
		BeldelinLoginAppDialog.blockRepeatTaps(beldelinLoginAppDialog, view);
		beldelinLoginAppDialog.thirdPartyLogin("vmgLogin");
	}
}
