/*
 * Handles the update button of the notice dialog. An updateType of 1 starts an in-app download
 * whose outcome DownloadProgressListener reports later. Any other value opens the url in a
 * browser, finishes the app when the update is forced, and reports 0 right away.
 */
package com.beldelin.platform.android;

import static com.beldelin.platform.android.BeldelinUpdateUtil.mActivity;
import static com.beldelin.platform.android.BeldelinUpdateUtil.updateListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PositiveButtonListener implements
        DialogInterface.OnClickListener {
    private final int updateType;
    private final String version;
    private final String url;
    private final boolean forceUpdate;

    PositiveButtonListener(int updateType, String version, String url, boolean forceUpdate) {
        this.updateType = updateType;
        this.version = version;
        this.url = url;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) { // 更新提示框“更新”按钮回调

        // Only the value 1 selects the in-app download; 0, 2 or any other value takes the browser
        // path.
        if (updateType == 1) { // 应用内下载更新
            Beldelin.downloadApk(mActivity, version, url,
                    false, new DownloadProgressListener(url, forceUpdate));
        } else { // 浏览器打开新窗口更新
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);

            if (forceUpdate) { // 强制更新结束应用。
                mActivity.finish();
            }

            // Code 0 here means the browser was opened, not that the update finished.
            if (mActivity != null && updateListener != null) {
                mActivity.runOnUiThread(new ListenerCallback(0,""));
            }
        }
    }
}
