/*
 * Shown on the UI thread when the version request or parsing throws. A non-cancelable alert offers
 * retry, which reruns checkVersion through RetryListener, and close, which finishes the app
 * through CloseListener. No listener code is sent until close is pressed, and retry can repeat
 * this cycle.
 */
package com.beldelin.platform.android;

import static com.beldelin.platform.android.BeldelinUpdateUtil.closeButtonText;
import static com.beldelin.platform.android.BeldelinUpdateUtil.mActivity;
import static com.beldelin.platform.android.BeldelinUpdateUtil.networkErrorMessage;
import static com.beldelin.platform.android.BeldelinUpdateUtil.retryButtonText;
import static com.beldelin.platform.android.BeldelinUpdateUtil.versionErrorTitle;

import android.app.AlertDialog;

final class VersionErrorDialog implements Runnable {
    @Override
    public final void run() {
        // 获取版本信息失败，提示重试或关闭。
        new AlertDialog.Builder(mActivity)
                .setTitle(versionErrorTitle)
                .setMessage(networkErrorMessage)
                .setCancelable(false)
                .setPositiveButton(retryButtonText,
                        new RetryListener())
                .setNegativeButton(closeButtonText,
                        new CloseListener())
                .create().show();
    }
}
