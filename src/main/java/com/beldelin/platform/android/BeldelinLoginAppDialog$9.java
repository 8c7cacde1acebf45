package com.beldelin.platform.android;

import android.view.View;
import android.widget.LinearLayout;

final class BeldelinLoginAppDialog$9 implements android.view.View.OnClickListener {
	private BeldelinLoginAppDialog beldelinLoginAppDialog;
	BeldelinLoginAppDialog$9(BeldelinLoginAppDialog loginDialog, LinearLayout linearlayout, int width) {
		this.beldelinLoginAppDialog = loginDialog;
		this.layout = linearlayout;
		this.width = width;
	}

	/**
	 * Uses the layout and width captured at construction, not the clicked view, when calling
	 * showRegisterForm.
	 */
	public final void onClick(View view) {
		BeldelinLoginAppDialog.showRegisterForm(this.beldelinLoginAppDialog, this.layout, this.width);
	}

	private final LinearLayout layout;
	private final int width;
}
