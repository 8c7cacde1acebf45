/*
 * Watches an input field and shows or hides a layout to match its text. The layout appears as soon
 * as the field holds any text.
 */
package com.beldelin.platform.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

final class BeldelinLoginAppDialog$16
	implements TextWatcher
{

	BeldelinLoginAppDialog$16(LinearLayout linearlayout)
	{
		super();
		layout = linearlayout;
	}

	/**
	 * Shows the layout while the field has any text and hides it when empty.
	 */
	public final void afterTextChanged(Editable editable)
	{
		if (editable.toString().length() > 0)
		{
			layout.setVisibility(View.VISIBLE);
			return;
		} else
		{
			// GONE rather than INVISIBLE, so the hidden layout also gives up its space.
			layout.setVisibility(View.GONE);
			return;
		}
	}

	/**
	 * Only the final text matters here, so the before and during hooks stay empty.
	 */
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	private final LinearLayout layout;
}
