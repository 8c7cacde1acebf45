/*
 * Connects the Beldelin platform's channel calls to ZeyuSDK. A successful SDK login is exchanged
 * for a platform login through thirdPartyLogin, and each purchase first asks the platform for an
 * order before payment goes to the SDK. doLogin saves the activity and listener in fields that the
 * helper listener and toolbar task read later, so it has to run before those callbacks fire. init
 * has to run before reLogin or an account switch, because both read the proxy it caches. The
 * toolbar is created after login and recycled in onDestroy, while the other lifecycle hooks only
 * log.
 */
package com.beldelin.platform.android.gamecenter.zeyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.zeyu.sdk.ZeyuSDK;
import com.zeyu.sdk.ZeyuSDKLoginListener;
import com.zeyu.sdk.object.ZeyuUserInfo;
import com.zeyu.sdk.ui.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel adapter that routes Beldelin platform calls to ZeyuSDK. It keeps the current activity, the
 * login listener and the last role and server ids for later login and purchase calls.
 */
public class BeldelinProxyStubImpl4zeyu implements BeldelinProxyStub {

    /**
     * Activity from the latest doLogin, read by the login listener, the toolbar task and
     * setBeldelinServerId, and null until doLogin has run.
     */
    Activity mActivity;

    /**
     * Created by the toolbar task after a platform login completes, and null before that and again
     * after onDestroy.
     */
    ToolBar toolBar;

    /**
     * Assigned in init, and reLogin and the toolbar's account-switch handler dereference it, so
     * init must come first.
     */
    BeldelinProxy beldelinProxy;
    /**
     * Last values given to submitRoleInfo, and each stays null until a bundle carries its key.
     */
    Integer roleId, serverId;

    /**
     * Listener from the latest doLogin, which receives platform login results from the helper
     * listener.
     */
    Beldelin.LoginListener mLoginListener;

    public void onCreate(Application application) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "onCreate");

    }

    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "onStop");
    }

    public void onRestart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "onRestart");
    }

    public void onPause(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "onPause");
    }

    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "onResume");
    }

    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "onDestroy");
        // Clearing the field lets a later login build a new toolbar, since the task only creates
        // one when this is null.
        if (toolBar != null) {
            toolBar.recycle();
            toolBar = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
    }

    public void init(final Activity activity, final Beldelin.initCallback callback) {
        // Cached before any login so that logout notifications can reach the platform's logout
        // listener.
        beldelinProxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "init");
        ZeyuSDK.getInstance(activity).init(new BeldelinProxyStubImpl4zeyuInitListener(callback));

    }

    public void doLogin(Activity activity, final Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "login");
        // Saved before the SDK call because the success path and the helper listener read these
        // fields later, not the parameters.
        mActivity = activity;
        mLoginListener = loginListener;
        ZeyuSDK.getInstance(activity).login(new ZeyuSDKLoginListener() {
            public final void onLoginSuccess(ZeyuUserInfo user) {
                List<String> list = new ArrayList<String>();
                // Each entry holds the quote-colon-quote between key and value, so a user id 42
                // becomes the fragment uid":"42 handed to listToJson.
                list.add("uid\":\"" + user.getId());
                list.add("token\":\"" + user.getSessionId());
                String jsonStr = BeldelinUtil.listToJson(list);
                // This dialog stays up until the helper listener hides it when the platform login
                // answers.
                BeldelinToastUtil.showProgressDialog(mActivity, "", "加载中……");
                Beldelin.thirdPartyLogin(mActivity, jsonStr, "zeyu",
                        Beldelin.DEBUG_MODE, new BeldelinProxyStubImpl4zeyuLoginListener(BeldelinProxyStubImpl4zeyu.this));

            }

            public final void onLoginFail(int errorCode, String errorMsg) {
                BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "onLoginFail");
                // An SDK failure is reported as -101 with the SDK message, and the SDK's own
                // errorCode is not passed on.
                loginListener.onComplete(-101, errorMsg, null);
            }

            public final void onLoginCanceled() {
                BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "onLoginCanceled");
                // Cancelling maps to -102, so callers can tell it apart from a failure.
                loginListener.onComplete(-102, "登录取消", null);

            }
        });
    }

    public void submitRoleInfo(Activity activity, Bundle data) {
        // The value goes through toString, so an int extra and a numeric string both parse, while
        // a non-numeric value throws NumberFormatException.
        if (data.containsKey("roleId")) {
            roleId = Integer.valueOf(data.get("roleId").toString());
        }
        if (data.containsKey("serverId")) {
            serverId = Integer.valueOf(data.get("serverId").toString());
        }
    }

    public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "logout");
        // The game learns of the forced logout before the new login starts, and this needs init to
        // have set beldelinProxy.
        if (beldelinProxy.logoutListener != null) {
            beldelinProxy.logoutListener.onLogout("onForceReLogin");
        }
        doLogin(activity, loginListener);
    }

    public void purchase(Activity activity, String itemName, int price,
                         int appRate, String customInfo, Beldelin.PurchaseDialogListener purchaseDialogListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "purchase:" + itemName + "," + price + "," + appRate + "," + customInfo);

        Beldelin.prepareSingleChannelPurchase(activity, customInfo, purchaseDialogListener);

        // Hidden again by the order listener when the order request answers.
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");

        // Price, rate and item name travel with the order listener, which starts the SDK payment
        // once an order id comes back.
        Beldelin.getOrder("zeyu",
                new BeldelinProxyStubImpl4zeyuOrderListener(this, activity, purchaseDialogListener, price, appRate, itemName));

    }

    public void setBeldelinServerId(String serverId) {
        // serverId must be a decimal integer string or parseInt throws, and the SDK is fetched
        // with the activity saved by doLogin.
        ZeyuSDK.getInstance(mActivity).reportServerLogin(Integer.parseInt(serverId));
    }

    public void exit(Activity activity, final Beldelin.ExitCallback exitCallback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4zeyu", "exit");
        // Cancel just dismisses the dialog, and only confirm reaches the exit listener with the
        // activity and callback.
        AlertDialog exitDialog = new AlertDialog.Builder(activity)
                .setTitle("您确定要退出游戏吗？")
                .setNegativeButton(Beldelin.NOTICE_CANCEL, null)
                .setPositiveButton(Beldelin.NOTICE_CONFIRM, new BeldelinProxyStubImpl4zeyuExitListener(activity, exitCallback))
                .create();
        exitDialog.show();
    }
}
