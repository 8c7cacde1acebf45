package com.beldelin.platform.android.gamecenter.uc;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * Receives the Beldelin server's answer to the uc login. It is handled on the UI thread: 0 goes to
 * BeldelinProxy as a succeeded login, any other code is shown and passed to the game's listener.
 */
final class BeldelinProxyStubImpl4ucLoginListener implements Beldelin.LoginListener {
    private final Beldelin.LoginListener loginListener;
    private final Activity activity;

    BeldelinProxyStubImpl4ucLoginListener(Beldelin.LoginListener loginListener, Activity activity) {
        this.loginListener = loginListener;
        this.activity = activity;
    }

    @Override
    public final void onComplete(final int code, final String msg, final BeldelinEntity entity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    BeldelinProxy.getInstance().onBeldelinInnerLoginSucceed(msg, entity);
                } else {
                    BeldelinToastUtil.showMessage(activity, msg);
                    loginListener.onComplete(code, msg, entity);
                }
                BeldelinToastUtil.hideProgressDialog();
            }
        });
    }
}
