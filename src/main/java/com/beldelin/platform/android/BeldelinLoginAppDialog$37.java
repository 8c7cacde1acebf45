package com.beldelin.platform.android;

import android.view.View;
import android.widget.LinearLayout;

final class BeldelinLoginAppDialog$37
	implements android.view.View.OnClickListener
{

	BeldelinLoginAppDialog$37(BeldelinLoginAppDialog loginDialog, LinearLayout linearlayout, int width)
	{
		super();
		dialog = loginDialog;
		layout = linearlayout;
		this.width = width;
	}

	/**
	 * Uses the layout and width fixed at construction, not the clicked view, for showLoggedIn.
	 */
	public final void onClick(View view)
	{
		BeldelinLoginAppDialog.showLoggedIn(dialog, layout, width);
	}

	private BeldelinLoginAppDialog dialog;
	private final LinearLayout layout;
	private final int width;
}
