/*
 * Runnable that hands a fixed code and message to the shared updateListener; callers post it with
 * runOnUiThread after checking that the listener is not null.
 */
package com.beldelin.platform.android;

import static com.beldelin.platform.android.BeldelinUpdateUtil.updateListener;

final class ListenerCallback implements Runnable {
    private final int code;
    private final String message;

    ListenerCallback(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        updateListener.onComplete(code, message);
    }
}
