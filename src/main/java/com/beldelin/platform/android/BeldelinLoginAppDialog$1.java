/*
 * Runs messages posted to the login dialog's handler on the thread of the Looper it was built
 * with, mapping each what code to one dialog action. -1 cancels, 0 finishes the login and reports
 * it, and 1 to 5 draw a screen into mContent at mWidth. Any other code is ignored.
 */
package com.beldelin.platform.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class BeldelinLoginAppDialog$1 extends Handler {
    private BeldelinLoginAppDialog dialog;
	BeldelinLoginAppDialog$1(BeldelinLoginAppDialog loginDialog, Looper handler) {
		super(handler);
		this.dialog = loginDialog;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case -1:
			BeldelinLoginAppDialog.cancel(dialog);
			break;
		case 0:
			BeldelinLoginAppDialog.logEnterGame(dialog);
			dialog.dismiss();
			// The dialog is dismissed before onComplete is called. loginData and loginEntity must
			// both be set before message 0 is posted.
			dialog.mLoginListener.onComplete(0, dialog.loginData.getContent() ,dialog.loginEntity);
			break;
		case 1:
			// Only loginViewType values 1, 2 and 3 pick a special layout. Any other value, 0
			// included, gets the default screen.
			if(dialog.loginViewType==1)
				BeldelinLoginAppDialog.showMainScreen1(dialog, dialog.mContent, dialog.mWidth);
			else if(dialog.loginViewType==2)
				BeldelinLoginAppDialog.showMainScreen2(dialog, dialog.mContent, dialog.mWidth);
			else if(dialog.loginViewType==3)
				BeldelinLoginAppDialog.showMainScreen3(dialog, dialog.mContent, dialog.mWidth);
			else 
				BeldelinLoginAppDialog.showDefaultMainScreen(dialog, dialog.mContent, dialog.mWidth);
			break;
		case 2:
			BeldelinLoginAppDialog.showRegisterForm(dialog, dialog.mContent, dialog.mWidth);
			break;
		case 3:
			BeldelinLoginAppDialog.showLoggedIn(dialog, dialog.mContent, dialog.mWidth);
			break;
		case 4:
			BeldelinLoginAppDialog.showLoginForm(dialog, dialog.mContent, dialog.mWidth);
			break;
		case 5:
			BeldelinLoginAppDialog.showWebLogin(dialog, dialog.mContent, dialog.mWidth);
			break;
		}
	
	}
}
