package com.beldelin.platform.android;

import android.view.View;
import android.widget.LinearLayout;

final class BeldelinLoginAppDialog$9 implements android.view.View.OnClickListener {
	private BeldelinLoginAppDialog beldelinLoginAppDialog;
	BeldelinLoginAppDialog$9(BeldelinLoginAppDialog loginDialog, LinearLayout linearlayout, int i) {
		this.beldelinLoginAppDialog = loginDialog;
		this.layout = linearlayout;
		this.index = i;
	}

	/**
	 * Uses the layout and index captured at construction, not the clicked view, when calling
	 * access$1900.
	 */
	public final void onClick(View view) {
		BeldelinLoginAppDialog.access$1900(this.beldelinLoginAppDialog, this.layout, this.index);
	}

	private final LinearLayout layout;
	private final int index;
}
