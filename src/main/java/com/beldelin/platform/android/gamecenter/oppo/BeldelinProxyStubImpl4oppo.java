/*
 * Connects the Beldelin entry points to the nearme GameCenterSDK. init must run first: it stores
 * the shared BeldelinProxy, sets the SDK's static settings from metadata and reports completion at
 * once. A purchase goes through a server order request under "nearme", then
 * BeldelinProxyStubImpl4oppoOrderListener, then BeldelinProxyStubImpl4oppoPayTask on the UI
 * thread, then the static pay here, and finally BeldelinProxyStubImpl4oppoPayCallback.
 * setmCurrentContext is called with the activity before login, before pay, on resume and on
 * reLogin.
 */
package com.beldelin.platform.android.gamecenter.oppo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.nearme.gamecenter.open.api.ApiCallback;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.nearme.gamecenter.open.api.PayInfo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the game's Beldelin calls to the nearme GameCenterSDK. Login and orders use the "nearme"
 * key.
 */
public class BeldelinProxyStubImpl4oppo implements BeldelinProxyStub {

    /**
     * Stays null until init assigns it. pay reads metadata through it, and
     * BeldelinProxyStubImpl4oppoPayCallback reads purchaseListener through it.
     */
    BeldelinProxy beldelinProxy;

    /**
     * The price reaches PayInfo exactly as received from the pay task, with no conversion.
     */
    static void pay(BeldelinProxyStubImpl4oppo stubImpl, Activity activity, int price, String itemName, String orderId,
            Beldelin.PurchaseDialogListener purchaseDialogListener) {
        GameCenterSDK.setmCurrentContext(activity);

        ApiCallback apiCallback = new BeldelinProxyStubImpl4oppoPayCallback(stubImpl, activity, purchaseDialogListener, orderId);

        String productDesc = itemName;
        String productName = itemName;
        // Every non-digit is stripped: "Pack 60" gives "60" and "a1b2" gives "12". A name with no
        // digits gives "", which selects the plain-name branch below.
        String beanNum = itemName.replaceAll("[^0-9]", "");
        // The configured product name is used only when its metadata key exists and the item name
        // contains at least one digit. Otherwise both name and description stay as itemName.
        if ((!stubImpl.beldelinProxy.getMetaData().containsKey("Beldelin.oppo.productName")) || (beanNum.equals("")))
        {
            productName = itemName;
            productDesc = itemName;
        }
        else
        {
            // 配置了Kunlun.oppo.productName且道具名含数字时，描述为数量加该名称
            BigInteger beanNumInt = new BigInteger(beanNum);

            productName = stubImpl.beldelinProxy.getMetaData().getString("Beldelin.oppo.productName");

            // BigInteger accepts a digit string of any length and drops leading zeros. For
            // example, "0060" with a configured name "Beans" gives the description "60Beans".
            productDesc = beanNumInt + productName;
        }

        // The second argument is the order id with "kebi_" in front. The callback URL comes from
        // Beldelin.NEARME_PAYMENT_INTERFACE.
        PayInfo payInfo = new PayInfo(orderId, "kebi_" + orderId, price);
        payInfo.setProductName(productName);
        payInfo.setProductDesc(productDesc);
        payInfo.setCallbackUrl(Beldelin.NEARME_PAYMENT_INTERFACE);

        // 判断是否存在充值中心组件
        String packageName = "com.nearme.atlas";
        try
        {
            // getPackageInfo throws when the package is not installed. Any exception here is
            // reported to the dialog listener as -2, and the payment is not launched.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (Exception e)
        {
            // 不存在充值中心组件
            BeldelinUtil.logd("KunlunProxyStubImpl4oppo", packageName + " not found");

            purchaseDialogListener.onComplete(-2, "oppo onPaymentError");
            return;
        }
        // Reached only when the package lookup above succeeded.
        GameCenterSDK.getInstance().doKebiPay(apiCallback, payInfo, activity);
    }

    @Override
    public void doLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "login");
        GameCenterSDK.setmCurrentContext(activity);

        GameCenterSDK.getInstance().doLogin(new ApiCallback() {
            @Override
            public void onSuccess(String response, int code) {
                String nearmeToken = "";
                try {
                    // optString gives an empty string for a missing key, so a response without
                    // either field still builds the oauth string with empty values. Only a
                    // JSONException ends the login, with -102.
                    JSONObject json = BeldelinUtil.parseJson(GameCenterSDK.getInstance().doGetAccessToken());
                    nearmeToken = "oauth_token=" + json.optString("oauth_token")
                            + "&oauth_token_secret="
                            + json.optString("oauth_token_secret");
                } catch (JSONException e) {
                    loginListener.onComplete(-102, "token error", null);
                    return;
                }
                List<String> data = new ArrayList<String>();
                data.add("appid\":\"" + beldelinProxy.getMetaData().getString("Beldelin.oppo.appKey"));
                // uid is sent with an empty value; appid repeats the app key that init passed to
                // the SDK settings.
                data.add("uid\":\"");
                data.add("token\":\"" + nearmeToken);
                String jsonStr = BeldelinUtil.listToJson(data);
                BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
                // The server result is forwarded unchanged, under the "nearme" channel key.
                Beldelin.thirdPartyLogin(activity, jsonStr, "nearme", Beldelin.DEBUG_MODE, new Beldelin.LoginListener() {

                    @Override
                    public void onComplete(int code, String message, BeldelinEntity data) {
                        loginListener.onComplete(code, message, data);
                    }

                });
            }

            @Override
            public void onFailure(String error, int code) {
                // SDK failures reach the caller as -101, with the SDK error text in brackets; the
                // SDK code is not passed on.
                loginListener.onComplete(-101, "["+error+"]", null);
            }

        }, activity);

    }

    @Override
    public void exit(Activity activity, Beldelin.ExitCallback cb) {
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "exit");

        //如果没有退出对话框，则USER仅需调用该方法即可
        cb.onNodialog();
    }

    @Override
    public void init(final Activity activity, final Beldelin.initCallback initCallback) {
        beldelinProxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "init");

        String appKey = beldelinProxy.getMetaData().getString("Beldelin.oppo.appKey");
        String appSecret = beldelinProxy.getMetaData().getString("Beldelin.oppo.appSecret");
        GameCenterSettings settings = new GameCenterSettings(appKey, appSecret) {

            @Override
            public void onForceReLogin() {
                // A forced re-login from the SDK only notifies the logout listener; no new login
                // starts here.
                if (beldelinProxy.logoutListener != null) {
                    beldelinProxy.logoutListener.onLogout("onForceReLogin");
                }
            }

            @Override
            public void onForceUpgradeCancel() {
                // Declining a forced upgrade finishes the activity and then ends the whole process
                // with exit status 0.
                activity.finish();
                System.exit(0);

            }

        };

        // Both static flags are set before GameCenterSDK.init is called. isOritationPort is the
        // negation of the landscape flag, so a false flag means portrait.
        GameCenterSettings.isDebugModel = beldelinProxy.getMetaData().getBoolean(
                "Beldelin.oppo.isDebug");

        GameCenterSettings.isOritationPort = !beldelinProxy.getMetaData().getBoolean(
                "Beldelin.oppo.isLandScape");

        GameCenterSDK.init(settings, activity);

        // Completion is reported with code 0 as soon as GameCenterSDK.init returns, without
        // waiting for any SDK result.
        initCallback.onComplete(0, "finish");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onActivityResult: requestCode="
                + requestCode + ",resultCode=" + resultCode + ",data=" + data);
    }

    @Override
    public void onCreate(Application application) {
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onDestroy");
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onPause");
        // The sprite is dismissed here and shown again in onResume.
        GameCenterSDK.getInstance().doDismissSprite(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onResume");
        GameCenterSDK.setmCurrentContext(activity);
        // The current context is first reset to the resumed activity, and only then is the sprite
        // shown on it.
        GameCenterSDK.getInstance().doShowSprite(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "onStop");
    }

    
	@Override
	public void purchase(final Activity activity, final String itemName,final int price,
			final int appRate, final String desc, final Beldelin.PurchaseDialogListener purchaseDialogListener) {

		BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "purchase:" + itemName + "," + price + "," + appRate + "," + desc);
	
		// appRate is written as text into the static GameCenterSettings.rate before the order
		// request. That value stays in place for later payments until the next purchase overwrites
		// it.
		GameCenterSettings.rate = appRate + "";
		Beldelin.prepareSingleChannelPurchase(activity, desc,purchaseDialogListener);
		
    	BeldelinToastUtil.showProgressDialog(activity,"","加载中……");
    	
    	// The progress dialog shown above is hidden by the order listener when the server replies.
    	Beldelin.getOrder("nearme", new BeldelinProxyStubImpl4oppoOrderListener(this, activity, purchaseDialogListener,
    			price, itemName, appRate));

	}	
	
    @Override
    public void reLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4oppo", "logout");

        // Reports the same "onForceReLogin" reason that the SDK-forced path uses. It sets the
        // context and starts a fresh login, with no SDK logout call.
        if (beldelinProxy.logoutListener != null) {
            beldelinProxy.logoutListener.onLogout("onForceReLogin");
        }
        GameCenterSDK.setmCurrentContext(activity);
        doLogin(activity, loginListener);

    }

}
