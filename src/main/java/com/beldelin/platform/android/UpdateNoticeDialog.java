/*
 * Runnable that checkVersion posts to the UI thread when the server reports a newer version; it
 * builds and shows the update prompt there. It keeps the parsed reply fields and passes them on to
 * the two button listeners. The negative button is labelled exit for a forced update and ignore
 * otherwise, while the positive button starts the update.
 */
package com.beldelin.platform.android;

import static com.beldelin.platform.android.BeldelinUpdateUtil.exitButtonText;
import static com.beldelin.platform.android.BeldelinUpdateUtil.ignoreButtonText;
import static com.beldelin.platform.android.BeldelinUpdateUtil.mActivity;
import static com.beldelin.platform.android.BeldelinUpdateUtil.updateButtonText;
import static com.beldelin.platform.android.BeldelinUpdateUtil.updateDialogTitle;

import android.app.AlertDialog;

final class UpdateNoticeDialog implements Runnable {
    private final String notice;
    private final boolean forceUpdate;
    private final int updateType;
    private final String version;
    private final String url;

    UpdateNoticeDialog(String notice, boolean forceUpdate, int updateType, String version, String url) {
        this.notice = notice;
        this.forceUpdate = forceUpdate;
        this.updateType = updateType;
        this.version = version;
        this.url = url;
    }

    @Override
    public final void run() {
        // The dialog is non-cancelable, so the back key and outside taps do not dismiss it. It
        // closes only through one of its two buttons, which send the listener codes.
        new AlertDialog.Builder(mActivity)
                .setTitle(updateDialogTitle)
                .setMessage(notice)
                .setCancelable(false)
                .setNegativeButton(forceUpdate ? exitButtonText : ignoreButtonText,
                        new NegativeButtonListener(forceUpdate))
                .setPositiveButton(updateButtonText,
                        new PositiveButtonListener(updateType, version, url, forceUpdate))
                .create().show();
    }
}
