/*
 * Close button of the version-error dialog. It finishes the activity, then reports code -1 with
 * the network error message to the update listener on the UI thread, if both the activity and the
 * listener are set.
 */
package com.beldelin.platform.android;

import static com.beldelin.platform.android.BeldelinUpdateUtil.mActivity;
import static com.beldelin.platform.android.BeldelinUpdateUtil.networkErrorMessage;
import static com.beldelin.platform.android.BeldelinUpdateUtil.updateListener;

import android.content.DialogInterface;

final class CloseListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {

        mActivity.finish(); // 结束应用
        // 仅在Activity和回调都不为空时通知

        if (mActivity != null && updateListener != null) {
            // UI更新需要在UI线程中操作，切换到UI线程执行任务
            mActivity.runOnUiThread(new ListenerCallback(-1,networkErrorMessage));
        }
    }
}
