package com.beldelin.platform.android;

import android.view.View;
import android.widget.LinearLayout;

final class BeldelinLoginAppDialog$42
	implements android.view.View.OnClickListener
{

	BeldelinLoginAppDialog$42(BeldelinLoginAppDialog loginDialog, LinearLayout linearlayout, int i)
	{
		super();
		dialog = loginDialog;
		layout = linearlayout;
		index = i;
	}

	/**
	 * Uses the layout and index fixed at construction, not the clicked view, for access$1900.
	 */
	public final void onClick(View view)
	{
		BeldelinLoginAppDialog.access$1900(dialog, layout, index);
	}

	private BeldelinLoginAppDialog dialog;
	private final LinearLayout layout;
	private final int index;
}
