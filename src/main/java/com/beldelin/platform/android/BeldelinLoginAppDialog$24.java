/*
 * Tap listener that returns the dialog to its main screen by posting message 1 to the dialog's
 * handler.
 */
package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$24
	implements android.view.View.OnClickListener
{

	BeldelinLoginAppDialog$24(BeldelinLoginAppDialog loginDialog)
	{
		super();
		dialog = loginDialog;
	}

	public final void onClick(View view)
	{
		dialog.handler.sendEmptyMessage(1);
	}

	private BeldelinLoginAppDialog dialog;
}
