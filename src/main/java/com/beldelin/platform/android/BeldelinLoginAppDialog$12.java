/*
 * Receives the result of a login attempt for the dialog and acts on it only while the dialog's
 * progress dialog is showing.
 */
package com.beldelin.platform.android;

final class BeldelinLoginAppDialog$12 implements Beldelin.LoginListener {
	BeldelinLoginAppDialog$12(BeldelinLoginAppDialog loginDialog) {
		this.dialog = loginDialog;
	}

	public final void onComplete(int errorCode, String content, BeldelinEntity entity) {
		// A result that arrives after the progress dialog is gone is dropped. Code 0 stores the
		// entity and content and posts 3 for the logged-in screen. Code 5 calls handleLoginError
		// with empty strings.
		if (this.dialog.progressDialog != null&&this.dialog.progressDialog.isShowing()) {
			this.dialog.progressDialog.dismiss();
			if (errorCode == 0) {
				this.dialog.loginEntity = entity;
				this.dialog.loginData = new BeldelinDataEntity(content);
				this.dialog.handler.sendEmptyMessage(3);
			}else if(errorCode==5)
				 BeldelinLoginAppDialog.handleLoginError(dialog.mContext,"","");
		}
	}
    private BeldelinLoginAppDialog dialog;
}
