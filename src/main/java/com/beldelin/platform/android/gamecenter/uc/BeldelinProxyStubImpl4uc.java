/*
 * Adapts the UC game SDK to the BeldelinProxyStub interface. init reads the cp, game and server
 * ids plus debug and orientation flags from the proxy's metadata, registers a logout notifier and
 * starts the SDK. doLogin sends the UC session id and game id to Beldelin.thirdPartyLogin, and
 * purchase requests an order through Beldelin.getOrder before handing off to an order listener.
 * The beldelinProxy field filled by init is shared state: the pay task also reads it through
 * owner.impl. exit and onDestroy remove the SDK float button, and the other lifecycle hooks only
 * log.
 */
package com.beldelin.platform.android.gamecenter.uc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinProxyStub;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BeldelinProxyStubImpl4uc implements BeldelinProxyStub {

    /**
     * Package-private so that BeldelinProxyStubImpl4ucPayTask can reach the metadata, roleInfo and
     * purchaseListener through impl.beldelinProxy.
     */
    BeldelinProxy beldelinProxy;

    /**
     * runOnUiThread runs the removal at once when already on the UI thread and otherwise queues
     * it, so SDK callbacks on any thread can call this.
     */
    private static void destroyFloatButton(final Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                UCGameSDK.defaultSDK().destoryFloatButton(activity);
            }
        });
    }

    @Override
    public void doLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "login");
        try {
            UCGameSDK.defaultSDK().login(activity, new UCCallbackListener() {
                @Override
                public final void callback(int what, Object extraData) {
                    switch (what) {
                        case 0:
                            // The UC session id is sent to the Beldelin login as the token field.
                            String sid = UCGameSDK.defaultSDK().getSid();
                            List<String> params = new ArrayList<>();
                            // Each entry holds the key, the quote-colon-quote separator and the
                            // value, but no outer quotes. The resulting JSON shape depends on
                            // BeldelinUtil.listToJson.
                            params.add("appid\":\"" + beldelinProxy.getMetaData().getInt("Beldelin.uc.gameId"));
                            params.add("token\":\"" + sid);
                            String paramJson = BeldelinUtil.listToJson(params);
                            BeldelinToastUtil.showProgressDialog(activity, "", "\u52a0\u8f7d\u4e2d\u2026\u2026");
                            // The wrapping listener receives the result of the "uc" channel login
                            // and is given both the caller's listener and the activity.
                            Beldelin.thirdPartyLogin(activity, paramJson, "uc", Beldelin.DEBUG_MODE, new BeldelinProxyStubImpl4ucLoginListener(loginListener, activity));
                            break;
                        default:
                            if (UCGameSDK.defaultSDK().getSid() == null || UCGameSDK.defaultSDK().getSid().equals("")) {
                                loginListener.onComplete(-103, "\u53d6\u6d88\u767b\u5f55", null);
                                break;
                            }
                    }
                }
            });
        } catch (UCCallbackListenerNullException e) {
            // The SDK throws this when the listener it was handed is null. The failure is reported
            // as -104, with the exception message appended to the text.
            loginListener.onComplete(-104, "\u767b\u5f55\u9519\u8bef\uff1a" + e.getMessage(), null);
        }
    }

    @Override
    public void exit(final Activity activity, final Beldelin.ExitCallback beldelinExitCallback) {
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "exit");
        // The exit flow is driven entirely by the SDK's callback code, and nothing is reported to
        // the caller synchronously.
        UCGameSDK.defaultSDK().exitSDK(activity, new UCCallbackListener() {
            @Override
            public final void callback(int what, Object extraData) {
                // Only code -702 finishes the exit. Any other code leaves the game running and
                // never calls beldelinExitCallback.
                if (-702 == what) {
                    BeldelinProxyStubImpl4uc.destroyFloatButton(activity);
                    beldelinExitCallback.onComplete();
                    // The process ends right after onComplete returns, so any work the callback
                    // queues for later may never run.
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void init(final Activity activity, final Beldelin.initCallback callback) {
        // beldelinProxy is assigned only here. doLogin, reLogin's error path and purchase all
        // dereference it, so init must run first.
        beldelinProxy = BeldelinProxy.getInstance();
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "init");
        GameParamInfo gpi = new GameParamInfo();
        gpi.setCpId(beldelinProxy.getMetaData().getInt("Beldelin.uc.cpId"));
        gpi.setGameId(beldelinProxy.getMetaData().getInt("Beldelin.uc.gameId"));
        gpi.setServerId(beldelinProxy.getMetaData().getInt("Beldelin.uc.serverId"));
        boolean isDebug = beldelinProxy.getMetaData().getBoolean("Beldelin.uc.isDebug");
        // The same isDebug flag selects the log level and is also passed to initSDK as its debug
        // switch.
        UCLogLevel logLevel = isDebug ? UCLogLevel.DEBUG : UCLogLevel.ERROR;
        boolean isLandscape = beldelinProxy.getMetaData().getBoolean("Beldelin.uc.isLandscape");
        try {
            UCGameSDK.defaultSDK().setOrientation(isLandscape ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
            // The logout notifier is registered before initSDK. On logout it removes the float
            // button and forwards the data, cast to String, to the proxy's logoutListener when one
            // is set.
            UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener() {
                @Override
                public final void callback(int what, Object data) {
                    String username = (String) data;
                    UCGameSDK.defaultSDK().destoryFloatButton(activity);
                    if (beldelinProxy.logoutListener != null) {
                        beldelinProxy.logoutListener.onLogout(username);
                    }
                }
            });
            UCGameSDK.defaultSDK().initSDK(activity, logLevel, isDebug, gpi, new UCCallbackListener() {
                @Override
                public final void callback(int what, Object data) {
                    // Reports success for code 0 only; a failure from initSDK is reported as -1.
                    callback.onComplete(what == 0 ? 0 : -1, what == 0 ? "success" : "error:" + data);
                }
            });
        } catch (UCCallbackListenerNullException e) {
            // The user sees a message, and the caller also gets -1, the same code that an initSDK
            // failure produces.
            BeldelinToastUtil.showMessage(activity, "\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u91cd\u542f\u6e38\u620f");
            callback.onComplete(-1, "error:" + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only logs here; no result is forwarded to the UC SDK.
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
    }

    @Override
    public void onCreate(Application application) {
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "onDestroy");
        // Float-button removal is posted to the UI thread and is not performed inline.
        BeldelinProxyStubImpl4uc.destroyFloatButton(activity);
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "onResume");
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "onStop");
    }

    @Override
    public void purchase(final Activity activity, String name, int price, int count, String cpOrderId, Beldelin.PurchaseDialogListener purchaseDialogListener) {
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "purchase:" + name + "," + price + "," + count + "," + cpOrderId);
        // Order of steps: prepare the single-channel purchase, show progress, then request an
        // order for the "uc" channel. The order listener is given this instance, the activity, the
        // dialog listener and the price.
        Beldelin.prepareSingleChannelPurchase(activity, cpOrderId, purchaseDialogListener);
        BeldelinToastUtil.showProgressDialog(activity, "", "\u52a0\u8f7d\u4e2d\u2026\u2026");
        Beldelin.getOrder("uc", new BeldelinProxyStubImpl4ucOrderListener(this, activity, purchaseDialogListener, price));
    }

    @Override
    public void reLogin(final Activity activity, final Beldelin.LoginListener loginListener) {
        // A failure to log out notifies logoutListener with "error". In either case doLogin then
        // starts a fresh login.
        BeldelinUtil.logd("KunlunProxyStubImpl4uc", "logout");
        try {
            UCGameSDK.defaultSDK().logout();
        } catch (UCCallbackListenerNullException e) {
            if (beldelinProxy.logoutListener != null) {
                beldelinProxy.logoutListener.onLogout("error");
            }
        }
        this.doLogin(activity, loginListener);
    }

    /**
     * Each of roleId, roleName and roleLevel is copied as a string only when its key is present.
     * The object is then submitted under "loginGameRole", and any exception is printed and
     * swallowed without being reported.
     */
    public void submitRoleInfo(Activity activity, Bundle roleInfo) {
        try {
            JSONObject gameRoleInfoJson = new JSONObject();
            if (roleInfo.containsKey("roleId"))
                gameRoleInfoJson.put("roleId", roleInfo.get("roleId").toString());
            if (roleInfo.containsKey("roleName"))
                gameRoleInfoJson.put("roleName", roleInfo.get("roleName").toString());
            if (roleInfo.containsKey("roleLevel"))
                gameRoleInfoJson.put("roleLevel", roleInfo.get("roleLevel").toString());

            // Without serverId, zoneId falls back to Beldelin.SERVER_ID, and zoneName becomes "s"
            // plus that id; for example, 3 gives "s3".
            if (roleInfo.containsKey("serverId"))
                gameRoleInfoJson.put("zoneId", roleInfo.get("serverId").toString());
            else
                gameRoleInfoJson.put("zoneId", Beldelin.SERVER_ID);
            // Without serverName, the zone name is built from Beldelin.SERVER_ID, not from the
            // serverId in the bundle.
            if (roleInfo.containsKey("serverName"))
                gameRoleInfoJson.put("zoneName", roleInfo.get("serverName").toString());
            else
                gameRoleInfoJson.put("zoneName", "s" + Beldelin.SERVER_ID);

            // zoneId and zoneName are always present in the submitted object, since each one has a
            // fallback.
            UCGameSDK.defaultSDK().submitExtendData("loginGameRole", gameRoleInfoJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
