/*
 * Takes the platform login result after a Zeyu SDK login or account switch, hides the progress
 * dialog and forwards the result to the listener saved on the stub.
 */
package com.beldelin.platform.android.gamecenter.zeyu;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

final class BeldelinProxyStubImpl4zeyuLoginListener implements Beldelin.LoginListener
{
    private BeldelinProxyStubImpl4zeyu stub;

    BeldelinProxyStubImpl4zeyuLoginListener(BeldelinProxyStubImpl4zeyu stub)
    {
      this.stub = stub;
    }

    public final void onComplete(int code, String msg, BeldelinEntity entity) {
        BeldelinToastUtil.hideProgressDialog();
        if (this.stub.mLoginListener != null) {
          this.stub.mLoginListener.onComplete(code, msg, entity);
        }
        // show the floating toolbar once the login has completed
        final Activity activity = this.stub.mActivity;
        if (activity != null) {
          activity.runOnUiThread(new BeldelinProxyStubImpl4zeyuToolBarTask(this.stub, activity));
        }
    }
}
