/*
 * Receives status from the in-app download started by PositiveButtonListener and turns it into a
 * browser fallback, an app exit or listener codes. Status -101 opens the update url in a browser,
 * as the non-in-app path does, and reports 0. Other negative statuses are failures: a forced
 * update finishes the app and reports -4, otherwise it reports 2.
 */
package com.beldelin.platform.android;

import static com.beldelin.platform.android.BeldelinUpdateUtil.TAG;
import static com.beldelin.platform.android.BeldelinUpdateUtil.mActivity;
import static com.beldelin.platform.android.BeldelinUpdateUtil.updateFailedText;
import static com.beldelin.platform.android.BeldelinUpdateUtil.updateListener;

import android.content.Intent;
import android.net.Uri;

final class DownloadProgressListener implements Beldelin.DownloadListener {
    private final String url;
    private final boolean forceUpdate;

    DownloadProgressListener(String url, boolean forceUpdate) {
        this.url = url;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public final void onChangeStat(int ret, String message) {
        BeldelinUtil.logd(TAG, "downloadApk onChangeStat:" + ret + "|" + message);
        // -101 must be tested before the generic ret < 0 branch, since it is negative too and
        // would otherwise count as a failure.
        if (ret == -101) { // 在新窗口打开连接下载。
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);

            if (forceUpdate) { // 强制更新结束应用。
                mActivity.finish();
            }

            if (mActivity != null && updateListener != null) {
                mActivity.runOnUiThread(new ListenerCallback(0,""));
            }
        } else if (ret < 0) { // 下载失败时通知更新状态
            if (forceUpdate) { // 强制更新结束应用。
                mActivity.finish(); // 结束应用
                // 仅在Activity和回调都不为空时通知
                if (mActivity != null && updateListener != null) {
                    // UI更新需要在UI线程中操作，切换到UI线程执行任务
                    mActivity.runOnUiThread(new ListenerCallback(-4,updateFailedText));
                }
            } else {
                // 仅在Activity和回调都不为空时通知
                if (mActivity !=null && updateListener !=null) {
                    // UI更新需要在UI线程中操作，切换到UI线程执行任务
                    mActivity.runOnUiThread(new ListenerCallback(2,updateFailedText));
                }
            }
        }

    }
}
