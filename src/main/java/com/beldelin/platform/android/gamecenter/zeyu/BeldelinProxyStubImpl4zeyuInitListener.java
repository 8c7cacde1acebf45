package com.beldelin.platform.android.gamecenter.zeyu;

import com.beldelin.platform.android.Beldelin;
import com.zeyu.sdk.ZeyuSDKInitListener;

/**
 * Passes the ZeyuSDK init result to the game: 0 on success, -1 with the SDK's message otherwise.
 */
final class BeldelinProxyStubImpl4zeyuInitListener implements ZeyuSDKInitListener
{
    private final Beldelin.initCallback callback;

    BeldelinProxyStubImpl4zeyuInitListener(Beldelin.initCallback callback)
    {
        this.callback = callback;
    }

    public final void onInitSuccess() {
        callback.onComplete(0, "success");
    }

    public final void onInitFail(int errorCode, String errorMsg) {
        callback.onComplete(-1, errorMsg);
    }
}
