/*
 * Clears the EditText it was built with and puts focus back on it when the attached view is
 * tapped.
 */
package com.beldelin.platform.android;

import android.view.View;
import android.widget.EditText;

final class BeldelinLoginAppDialog$17
	implements android.view.View.OnClickListener
{

	BeldelinLoginAppDialog$17(EditText edittext)
	{
		super();
		editText = edittext;
	}

	public final void onClick(View view)
	{
		editText.setText("");
		editText.requestFocus();
	}

	private final EditText editText;
}
