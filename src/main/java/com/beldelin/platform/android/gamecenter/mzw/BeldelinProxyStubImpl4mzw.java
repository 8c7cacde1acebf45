/*
 * Connects the Beldelin entry points to the mzw SDK, with the work spread over several classes.
 * init must run first because it stores the shared BeldelinProxy in beldelinProxy, which doLogin,
 * reLogin and the pay callback all read. A purchase runs in stages. purchase asks the Beldelin
 * server for an order under the "mzw" key, and BeldelinProxyStubImpl4mzwOrderListener pulls out
 * the order id. BeldelinProxyStubImpl4mzwPayTask then runs on the UI thread and calls the static
 * pay here, and BeldelinProxyStubImpl4mzwPayCallback reports the SDK result. Login also has two
 * steps: an SDK login, whose token is then sent to the Beldelin server through thirdPartyLogin.
 */
package com.beldelin.platform.android.gamecenter.mzw;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.muzhiwan.sdk.login.MzwApiCallback;
import com.muzhiwan.sdk.login.MzwApiFactory;
import com.muzhiwan.sdk.pay.domain.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the game's Beldelin calls to the mzw channel SDK: login, pay, init and lifecycle. Each
 * lifecycle hook logs, and onDestroy also releases the SDK.
 */
public class BeldelinProxyStubImpl4mzw implements BeldelinProxyStub {

    /**
     * Stays null until init assigns it. BeldelinProxyStubImpl4mzwPayCallback reads
     * purchaseListener through this package-private field via its stubImpl reference.
     */
    BeldelinProxy beldelinProxy;

    /**
     * Called from BeldelinProxyStubImpl4mzwPayTask once the server order exists, with money
     * already divided by 100. The Beldelin order id goes into the order's extern field, so the SDK
     * order carries it through to the result.
     */
    static void pay(BeldelinProxyStubImpl4mzw stubImpl, Activity activity, String itemName, int money, String orderId,
            Beldelin.PurchaseDialogListener purchaseDialogListener) {
        Order order = new Order();
        order.setProductname(itemName);
        order.setMoney(money);
        order.setExtern(orderId);
        // The SDK result arrives in BeldelinProxyStubImpl4mzwPayCallback: code 1 is success, 4 is
        // cancel, anything else is failure.
        MzwApiFactory.getInstance().doPay(activity, order,
                new BeldelinProxyStubImpl4mzwPayCallback(stubImpl, orderId, purchaseDialogListener));
    }

    @Override
    public void doLogin(Activity activity, Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "login");
        MzwApiFactory.getInstance().doLogin(activity, new MzwApiCallback() {
            @Override
            public void onResult(int code, Object object) {
                // Only code 1 continues to the Beldelin server login. Every other code ends the
                // login here with a result for the caller.
                switch (code) {
                    case 1:
                        List<String> data = new ArrayList<String>();
                        // Entries are key":"value fragments for BeldelinUtil.listToJson. The token
                        // is the object the SDK returned, joined in as a string.
                        data.add("appid\":\"" + beldelinProxy.getMetaData().getString("MZWAPPKEY"));
                        data.add("token\":\"" + object);
                        // The appid and token fragments become the request body that
                        // thirdPartyLogin sends under the "mzw" channel key.
                        String jsonStr = BeldelinUtil.listToJson(data);
                        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
                        // The server login result is forwarded unchanged, so on this path the
                        // caller sees the Beldelin code rather than the SDK code.
                        Beldelin.thirdPartyLogin(activity, jsonStr, "mzw", Beldelin.DEBUG_MODE, new Beldelin.LoginListener() {

                            @Override
                            public void onComplete(int code, String message,
                                    BeldelinEntity data) {
                                loginListener.onComplete(code, message, data);
                            }
                        });

                        break;
                    // Some SDK codes are renumbered for the caller: 4 becomes -100, -1 becomes
                    // -101 and -2 becomes -102. The codes 2010, 2011, 2001 and 1005 pass through
                    // as they are.
                    case 4:
                        loginListener.onComplete(-100, "取消登录", null);
                        break;
                    case 2010:
                        loginListener.onComplete(2010, "token无效", null);
                        break;
                    case 2011:
                        loginListener.onComplete(2011, "token已过期", null);
                        break;
                    case 2001:
                        loginListener.onComplete(2001, "appkey无效", null);
                        break;
                    case 1005:
                        loginListener.onComplete(1005, "密码格式不正确", null);
                        break;
                    case -1:
                        loginListener.onComplete(-101, "用户名格式不正确", null);
                        break;
                    case -2:
                        loginListener.onComplete(-102, "用户名或密码错误", null);
                        break;
                    // Any other SDK code reaches the caller as 1 with a generic failure message.
                    // For example, an SDK code of 3 is reported as 1.
                    default:
                        loginListener.onComplete(1, "登录失败", null);
                }
            }

        });
    }

    @Override
    public void exit(Activity activity, Beldelin.ExitCallback cb) {
        // Every call ends in onNodialog, and no SDK call is made.
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "exit");

        // 如果没有退出对话框，则USER仅需调用该方法即可
        cb.onNodialog();
    }

    /**
     * Must run first: it sets beldelinProxy, which login, reLogin and payment rely on.
     */
    @Override
    public void init(Activity activity, Beldelin.initCallback callback) {
        beldelinProxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "init");

        // 横屏传1，竖屏传0
        int orientation;
        // Reads the Beldelin.mzw.isLandScape metadata flag. A missing or false flag gives portrait
        // (0).
        if (beldelinProxy.getMetaData().getBoolean(
                "Beldelin.mzw.isLandScape")) {
            orientation = 1;
        } else {
            orientation = 0;
        }
        // This dialog is hidden only inside the SDK init callback, so it stays on screen until the
        // SDK answers.
        BeldelinToastUtil.showProgressDialog(activity, "", "正在初始化资源");
        MzwApiFactory.getInstance().init(activity, orientation,
                new MzwApiCallback() {

                    @Override
                    public void onResult(int code, Object data) {
                        BeldelinToastUtil.hideProgressDialog();

                        // The SDK code is passed through as it is. String.valueOf turns a null
                        // data object into the text "null" instead of throwing.
                        callback.onComplete(code, String.valueOf(data));
                    }
                }
        );
        MzwApiFactory.getInstance().setError(activity);

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "onActivityResult: requestCode="
                + requestCode + ",resultCode=" + resultCode + ",data=" + data);
    }

    @Override
    public void onCreate(Application application) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "onDestroy");
        MzwApiFactory.getInstance().destroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "onResume");
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "onStop");
    }

    @Override
    public void purchase(final Activity activity, final String itemName,final int price,
            final int appRate, final String desc, final Beldelin.PurchaseDialogListener purchaseDialogListener) {

        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "purchase:" + itemName + "," + price
                + "," + appRate + "," + desc);

        // The description and dialog listener are handed over before any order exists. The
        // progress dialog shown next is hidden by BeldelinProxyStubImpl4mzwOrderListener when the
        // server answers, whatever the outcome.
        Beldelin.prepareSingleChannelPurchase(activity, desc,purchaseDialogListener);

        BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");

        // The listener copies item name, price and appRate into the pay task, which carries them
        // to the SDK payment.
        Beldelin.getOrder("mzw", new BeldelinProxyStubImpl4mzwOrderListener(this, activity, purchaseDialogListener,
                itemName, price, appRate));

    }


    @Override
    public void reLogin(Activity activity, Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "relogin");

        // The logout listener hears "reLogin" first. Then the SDK session is ended with doLogout,
        // and a fresh doLogin reports to the caller's listener through the usual mapping.
        if (beldelinProxy.logoutListener != null) {
            beldelinProxy.logoutListener.onLogout("reLogin");
        }
        MzwApiFactory.getInstance().doLogout(activity);
        doLogin(activity, loginListener);

    }

}
