/*
 * Click listener bound to one login dialog. It sends a tap on the Google+ button into the dialog's
 * third-party login path, after the dialog's repeat-tap guard.
 */
package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$13
	implements android.view.View.OnClickListener
{

	BeldelinLoginAppDialog$13(BeldelinLoginAppDialog loginDialog)
	{
		super();
		dialog = loginDialog;
	}

	/**
	 * Calls blockRepeatTaps on the tapped view, then starts "googlePlusLogin".
	 */
	public final void onClick(View view)
	{
		BeldelinLoginAppDialog.blockRepeatTaps(dialog, view);
		dialog.thirdPartyLogin("googlePlusLogin");
	}

	private BeldelinLoginAppDialog dialog;
}
