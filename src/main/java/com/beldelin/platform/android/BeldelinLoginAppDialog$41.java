/*
 * Makes the view it holds clickable again when run. Any delay comes from whoever schedules it.
 */
package com.beldelin.platform.android;

import android.view.View;

final class BeldelinLoginAppDialog$41
	implements Runnable
{

	BeldelinLoginAppDialog$41(View view)
	{
		super();
		targetView = view;
	}

	public final void run()
	{
		targetView.setClickable(true);
	}

	private final View targetView;
}
