package com.beldelin.platform.android;

import android.view.View;
import android.widget.LinearLayout;

final class BeldelinLoginAppDialog$32
	implements android.view.View.OnClickListener
{

	BeldelinLoginAppDialog$32(BeldelinLoginAppDialog loginDialog, LinearLayout linearlayout, int i)
	{
		super();
		dialog = loginDialog;
		layout = linearlayout;
		index = i;
	}

	/**
	 * Uses the layout and index fixed at construction, not the clicked view, for access$2100.
	 */
	public final void onClick(View view)
	{
		BeldelinLoginAppDialog.access$2100(dialog, layout, index);
	}

	private BeldelinLoginAppDialog dialog;
	private final LinearLayout layout;
	private final int index;
}
