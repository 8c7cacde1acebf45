/*
 * Turns the server's order reply for a uc purchase into a payment. The listener is called from
 * Beldelin.getOrder's pool thread. On retcode 0 it reads order_id from the reply's data and posts
 * a pay task to the UI thread. Otherwise it shows a message and reports the failure to the
 * purchase dialog listener.
 */
package com.beldelin.platform.android.gamecenter.uc;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;

/**
 * Receives the server's order for a uc purchase. It starts payment on the UI thread on success and
 * reports an error to the dialog listener otherwise.
 */
final class BeldelinProxyStubImpl4ucOrderListener implements Beldelin.GetOrderListener {
    final BeldelinProxyStubImpl4uc impl;
    private final Activity activity;
    private final Beldelin.PurchaseDialogListener purchaseDialogListener;
    private final int price;

    BeldelinProxyStubImpl4ucOrderListener(BeldelinProxyStubImpl4uc impl, Activity activity,
                               Beldelin.PurchaseDialogListener purchaseDialogListener, int price) {
        this.impl = impl;
        this.activity = activity;
        this.purchaseDialogListener = purchaseDialogListener;
        this.price = price;
    }

    @Override
    public final void onComplete(int code, String message, BeldelinDataEntity entity) {
        // Runs on every outcome, so the progress dialog is closed before payment starts or an
        // error shows.
        BeldelinToastUtil.hideProgressDialog();
        if (code == 0) {
            try {
                // If the data has no order_id, getString throws JSONException, and the catch below
                // reports the failure with -1.
                String orderId = BeldelinUtil.parseJson(entity.getData()).getString("order_id");
                // This callback runs on a pool thread, so payment is posted to the UI thread; the
                // task also gets this listener and the price.
                activity.runOnUiThread(new BeldelinProxyStubImpl4ucPayTask(this, price, activity, orderId, purchaseDialogListener));
            } catch (JSONException e) {
                BeldelinToastUtil.showMessage(activity, "\u751f\u6210\u8ba2\u5355\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                purchaseDialogListener.onComplete(-1, "\u751f\u6210\u8ba2\u5355\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
        } else {
            // Any non-zero code is passed on unchanged, including getOrder's -1 for a network
            // error.
            BeldelinToastUtil.showMessage(activity, message);
            purchaseDialogListener.onComplete(code, message);
        }
    }
}
