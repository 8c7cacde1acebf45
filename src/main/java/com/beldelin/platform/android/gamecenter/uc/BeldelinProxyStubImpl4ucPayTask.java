/*
 * Runnable that turns an order id and a price into a UC PaymentInfo, calls the SDK's pay and maps
 * the result code onto the purchase dialog listener. It reads the shared proxy through owner.impl
 * to get the server id, the optional role info and the purchase listener. On success the proxy's
 * purchaseListener is told about the order before the dialog listener.
 */
package com.beldelin.platform.android.gamecenter.uc;

import android.app.Activity;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.beldelin.platform.android.Beldelin;

final class BeldelinProxyStubImpl4ucPayTask implements Runnable {
    /**
     * Holds the instance whose impl field exposes the proxy to run.
     */
    private BeldelinProxyStubImpl4ucOrderListener owner;
    private final int price;
    private final Activity activity;
    private final String orderId;
    private final Beldelin.PurchaseDialogListener purchaseDialogListener;

    BeldelinProxyStubImpl4ucPayTask(BeldelinProxyStubImpl4ucOrderListener owner,
                               int price,
                               Activity activity,
                               String orderId,
                               Beldelin.PurchaseDialogListener listener) {
        this.owner = owner;
        this.price = price;
        this.activity = activity;
        this.orderId = orderId;
        purchaseDialogListener = listener;
    }

    @Override
    public final void run() {
        // The price is in hundredths, so 1999 becomes 19.99 through float division.
        float amount = price / 100.0F;
        final BeldelinProxyStubImpl4uc impl = owner.impl;
        PaymentInfo orderInfo = new PaymentInfo();
        orderInfo.setAllowContinuousPay(true);
        // The order id rides in the custom info field and is the same id later passed to
        // purchaseListener.
        orderInfo.setCustomInfo(orderId);
        orderInfo.setAmount(amount);
        orderInfo.setServerId(impl.beldelinProxy.getMetaData().getInt("Beldelin.uc.serverId"));
        // Role id, name and grade are set only when the proxy holds role info; otherwise they are
        // left unset.
        if (impl.beldelinProxy.roleInfo != null) {
            orderInfo.setRoleId(impl.beldelinProxy.roleInfo.getString("roleId"));
            orderInfo.setRoleName(impl.beldelinProxy.roleInfo.getString("roleName"));
            orderInfo.setGrade(impl.beldelinProxy.roleInfo.getString("roleLevel"));
        }
        try {
            UCGameSDK.defaultSDK().pay(activity, orderInfo, new UCCallbackListener() {
                @Override
                public final void callback(int code, Object data) {
                    // 0 means paid: purchaseListener, if set, gets 0 and the order id, then the
                    // dialog gets 0. -500 maps to -1 (cancel), and every other code maps to -2.
                    if (code == 0) {
                        if (impl.beldelinProxy.purchaseListener != null) {
                            impl.beldelinProxy.purchaseListener.onComplete(0, orderId);
                        }
                        purchaseDialogListener.onComplete(0, "uc onPaymentCompleted");
                    } else if (code == -500) {
                        purchaseDialogListener.onComplete(-1, "uc onPayment cancel");
                    } else {
                        purchaseDialogListener.onComplete(-2, "uc onPayment error");
                    }
                }
            });
        } catch (UCCallbackListenerNullException e) {
            // A null-listener exception is reported as -1, the same code as a user cancel.
            purchaseDialogListener.onComplete(-1, "uc pay error");
        }
    }
}
