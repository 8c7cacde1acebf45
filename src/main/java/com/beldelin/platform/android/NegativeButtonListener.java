/*
 * Handles the left button of the update notice dialog, which is labelled exit when the update is
 * forced and ignore otherwise. A forced update finishes the activity and reports -3. A non-forced
 * one reports 1 and leaves the app running. Both report cancelUpdateText.
 */
package com.beldelin.platform.android;

import static com.beldelin.platform.android.BeldelinUpdateUtil.cancelUpdateText;
import static com.beldelin.platform.android.BeldelinUpdateUtil.mActivity;
import static com.beldelin.platform.android.BeldelinUpdateUtil.updateListener;

import android.content.DialogInterface;

final class NegativeButtonListener implements DialogInterface.OnClickListener {
    /**
     * Taken from the server's force_update flag through UpdateNoticeDialog.
     */
    private final boolean forceUpdate;

    NegativeButtonListener(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) { // 更新提示框“忽略/退出”按钮回调

        if (forceUpdate) { // 强制更新
            mActivity.finish(); // 结束应用
            // 仅在Activity和回调都不为空时通知
            if (mActivity != null && updateListener != null) {
                // UI更新需要在UI线程中操作，切换到UI线程执行任务
                mActivity.runOnUiThread(new ListenerCallback(-3,cancelUpdateText));
            }
        } else { // 非强制更新
            // 仅在Activity和回调都不为空时通知
            if (mActivity != null && updateListener != null) {
                // UI更新需要在UI线程中操作，切换到UI线程执行任务
                mActivity.runOnUiThread(new ListenerCallback(1,cancelUpdateText));
            }
        }
    }
}
