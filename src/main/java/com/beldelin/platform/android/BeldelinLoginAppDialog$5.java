package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$5 implements android.view.View.OnClickListener {
	private BeldelinLoginAppDialog beldelinLoginAppDialog;
	BeldelinLoginAppDialog$5(BeldelinLoginAppDialog loginDialog) {
		beldelinLoginAppDialog = loginDialog;
	}

	/**
	 * Calls access$400 on the tapped view, then starts "vmgLogin".
	 */
	public final void onClick(View view) {
		BeldelinLoginAppDialog.access$400(beldelinLoginAppDialog, view);
		beldelinLoginAppDialog.thirdPartyLogin("vmgLogin");
	}
}
