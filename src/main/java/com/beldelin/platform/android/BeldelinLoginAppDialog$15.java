/*
 * Click listener bound to one login dialog. It sends a tap on the Yahoo button into the dialog's
 * third-party login path, after the dialog's repeat-tap guard.
 */
package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$15
	implements android.view.View.OnClickListener
{

	BeldelinLoginAppDialog$15(BeldelinLoginAppDialog loginDialog)
	{
		super();
		dialog = loginDialog;
	}

	/**
	 * Calls blockRepeatTaps on the tapped view, then starts "yahooWebLogin".
	 */
	public final void onClick(View view)
	{
		BeldelinLoginAppDialog.blockRepeatTaps(dialog, view);
		dialog.thirdPartyLogin("yahooWebLogin");
	}

	private BeldelinLoginAppDialog dialog;
}
