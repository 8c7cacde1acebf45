/*
 * Checks a server for a newer app version and drives the update prompts that follow. checkUpdate
 * stores the activity, app id and listener in static fields and picks the UI strings from
 * Beldelin.SERVICE_LOCATION. It then calls checkVersion, which queries the version endpoint on a
 * background thread and posts an update dialog, an error dialog or a ListenerCallback to the UI
 * thread. The helper dialog and listener classes read these same static fields, so checkUpdate
 * must run before any of them. Results reach UpdateListener.onComplete as the integer codes listed
 * on the interface.
 */
package com.beldelin.platform.android;

import android.app.Activity;

import org.json.JSONObject;

public class BeldelinUpdateUtil {
    static String TAG = BeldelinUpdateUtil.class.getName();
    /**
     * Shared with every helper class through static imports; replaced on each checkUpdate call and
     * used both for the UI thread and for finishing the app.
     */
    static Activity mActivity;
    private static String mAppId;
    /**
     * Default strings, kept as they are when the service location starts with "cn"; checkUpdate
     * overwrites them for other locations.
     */
    private static String checkingMessage = "版本检查中...";
    static String networkErrorMessage = "网络请求失败，请检查网络";
    static String updateDialogTitle = "版本更新提示";
    static String ignoreButtonText = "忽略";
    static String exitButtonText = "退出";
    static String updateButtonText = "更新";
    static String cancelUpdateText = "取消更新";
    static String updateFailedText = "更新失败";
    static String versionErrorTitle = "获取版本信息失败";
    static String retryButtonText = "重试";
    static String closeButtonText = "关闭";
    static UpdateListener updateListener;

    public static void checkUpdate(Activity mainActivity, String appId, UpdateListener mUpdateListener) {
        mActivity = mainActivity;
        updateListener = mUpdateListener;
        mAppId = appId;
        // Only an exact "tw" selects the first set. Any other value that does not begin with "cn"
        // selects English. Values beginning with "cn" reassign nothing, so the fields keep
        // whatever they last held.
        if (Beldelin.SERVICE_LOCATION.equals("tw")) {
            checkingMessage = "版本檢查中...";
            networkErrorMessage = "網絡請求失敗，請檢查網絡";
            updateDialogTitle = "版本更新提示";
            ignoreButtonText = "忽略";
            exitButtonText = "退出";
            updateButtonText = "更新";
            cancelUpdateText = "取消更新";
            updateFailedText = "更新失敗";
            versionErrorTitle = "獲取版本信息失敗";
            retryButtonText = "重試";
            closeButtonText = "關閉";
        } else if (!Beldelin.SERVICE_LOCATION.startsWith("cn")) {
            checkingMessage = "Version checking...";
            networkErrorMessage = "Connect network failure.";
            updateDialogTitle = "Version Update Note";
            ignoreButtonText = "Cancel";
            exitButtonText = "Exit";
            updateButtonText = "Update";
            cancelUpdateText = "Update Cancel";
            updateFailedText = "Update Error";
            versionErrorTitle = "Get version information failed";
            retryButtonText = "Retry";
            closeButtonText = "Off";
        }
        // The strings must be chosen first, because checkVersion shows checkingMessage right away.
        checkVersion();
    }

    /**
     * Also re-entered from RetryListener, reusing the activity, app id and listener stored by the
     * last checkUpdate.
     */
    static void checkVersion() {
        BeldelinToastUtil.showProgressDialog(mActivity, "", checkingMessage);
        // The request runs off the main thread, since Android does not allow network calls there.
        // All UI work below is therefore posted back with runOnUiThread.
        new Thread() {
            @Override
            public final void run() {
                try {
                    String domainUrl = Beldelin.VERSION_URL + "?appid=" + mAppId; // 拼接上产品ID。
                    String response = BeldelinUtil.openUrl(domainUrl, "GET", null, "");
                    JSONObject jsonObject = BeldelinUtil.parseJson(response);
                    // getInt and getString throw if a key is missing, which lands in the catch
                    // block and shows the retry dialog.
                    int retcode = jsonObject.getInt("retcode");
                    String retmsg = jsonObject.getString("retmsg");
                    // The success and server-error paths hide the progress dialog here; the
                    // exception path hides it separately in the catch block.
                    BeldelinToastUtil.hideProgressDialog();
                    if (retcode == 0) { // 获取版本信息成功
                        JSONObject ret = jsonObject.getJSONObject("data");

                        // All five data fields are required. A single missing key throws and ends
                        // in the error dialog instead of the update prompt.
                        String version = ret.getString("last_version");
                        boolean forceUpdate = ret.getBoolean("force_update"); // 是否强制更新
                        int updateType = ret.getInt("update_type"); // 1:在线更新；其他:浏览器打开新窗口下载
                        String url = ret.getString("update_url");
                        String notice = ret.getString("update_notice");

                        if (isNewerVersion(version)) { // 判断是否是新版本
                            // 弹出更新提示窗体，是否进行更新
                            mActivity.runOnUiThread(new UpdateNoticeDialog(notice, forceUpdate, updateType, version, url));
                        } else { // 当前是新版本,没有更新。

                            // 提示当前是新版本，无需更新
                            // 仅在Activity和回调都不为空时通知
                            if (mActivity != null && updateListener != null) {
                                // UI更新需要在UI线程中操作，切换到UI线程执行任务
                                mActivity.runOnUiThread(new ListenerCallback(0,""));
                            }
                        }

                    } else { // 获取版本信息异常
                        // A nonzero retcode shows no dialog; it only reports code 2 with the
                        // server's retmsg.
                        if (mActivity != null && updateListener != null) {
                            // UI更新需要在UI线程中操作，切换到UI线程执行任务
                            mActivity.runOnUiThread(new ListenerCallback(2, retmsg)); // 服务端返回错误
                        }
                    }
                } catch (Exception e) {
                    // Reached on any failure in the request or parsing, such as no network or
                    // malformed JSON.
                    BeldelinToastUtil.hideProgressDialog();
                    BeldelinUtil.logd(TAG, ":onException:" + e.getMessage());
                    mActivity.runOnUiThread(new VersionErrorDialog());
                }
            }
        }.start();
    }

    /**
     * Compares dot-separated numeric parts from left to right and returns true only when the
     * remote version is higher. For current "1.2" and remote "1.2.1", len is 3, and the third part
     * gives 1 > 0, so the result is true. For "1.9" against remote "1.10", the parts compare as 10
     * > 9, so the result is true. Equal versions return false.
     */
    private static boolean isNewerVersion(String version) {
        String curversion = BeldelinUtil.getApplicationVersion(mActivity);
        // An absent or empty remote version is never treated as newer.
        if (version == null || "".equals(version)) {
            return false;
        }
        // The dot is escaped because split takes a regex, and an unescaped "." would match every
        // character.
        String[] curV = curversion.split("\\.");
        String[] v = version.split("\\.");
        // Walks the longer of the two lists, and a side that has run out of parts counts as 0.
        int len = curV.length > v.length ? curV.length : v.length;
        try {
            for (int i = 0; i < len; ++i) {
                int curvt = 0;
                int vt = 0;

                if (i < curV.length) {
                    curvt = Integer.parseInt(curV[i]);
                }
                if (i < v.length) {
                    vt = Integer.parseInt(v[i]);
                }

                if (vt > curvt) {
                    return true;
                } else if (vt < curvt) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * onComplete is invoked through ListenerCallback, which is always posted with runOnUiThread,
     * so it runs on the UI thread.
     */
    public interface UpdateListener {
        void onComplete(int code, String message); // 0: 无新版本或已打开浏览器更新；1: 玩家取消更新操作; 2：请求或更新失败; -1：网络请求失败并退出
        // -3：玩家取消更新并且退出游戏；-4: 强制更新失败并退出游戏；
    }
}
