/*
 * Tap listener that passes the view through blockRepeatTaps and then starts the naverLogin
 * third-party login on its dialog.
 */
package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$46 implements android.view.View.OnClickListener {
	private BeldelinLoginAppDialog dialog;
	BeldelinLoginAppDialog$46(BeldelinLoginAppDialog loginDialog){
		dialog = loginDialog;
	}
	@Override
	public final void onClick(View v) {
		BeldelinLoginAppDialog.blockRepeatTaps(dialog, v);
		dialog.thirdPartyLogin("naverLogin");
	}

}
