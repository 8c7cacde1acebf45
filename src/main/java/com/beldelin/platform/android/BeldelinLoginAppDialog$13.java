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
	 * Calls access$400 on the tapped view, then starts "googlePlusLogin".
	 */
	public final void onClick(View view)
	{
		BeldelinLoginAppDialog.access$400(dialog, view);
		dialog.thirdPartyLogin("googlePlusLogin");
	}

	private BeldelinLoginAppDialog dialog;
}
