/*
 * Retry button of the version-error dialog; it reruns checkVersion with the activity, app id and
 * listener already stored.
 */
package com.beldelin.platform.android;

import android.content.DialogInterface;

final class RetryListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BeldelinUpdateUtil.checkVersion();
    }
}
