package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$23
	implements android.view.View.OnClickListener
{

	BeldelinLoginAppDialog$23(BeldelinLoginAppDialog loginDialog)
	{
		super();
		dialog = loginDialog;
	}

	public final void onClick(View view)
	{
		BeldelinLoginAppDialog.blockRepeatTaps(dialog, view);
		// A true "Beldelin.facebookWebLogin" metadata flag selects the web Facebook login. Otherwise
		// the app login is used.
		if (Beldelin.metaData.getBoolean("Beldelin.facebookWebLogin"))
			dialog.thirdPartyLogin("facebookWebLogin");
		else
			dialog.thirdPartyLogin("facebookAppLogin");
	}

	private BeldelinLoginAppDialog dialog;
}
