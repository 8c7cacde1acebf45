package com.beldelin.platform.android.gamecenter.zeyu;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.zeyu.sdk.ZeyuSDKPurchaseListener;

/**
 * Maps the fixedPurchase result to listener codes: success gives 0, cancel -1 and failure -2.
 */
final class BeldelinProxyStubImpl4zeyuPayCallback implements ZeyuSDKPurchaseListener
{
    private final Beldelin.PurchaseDialogListener purchaseDialogListener;

    BeldelinProxyStubImpl4zeyuPayCallback(Beldelin.PurchaseDialogListener purchaseDialogListener)
    {
        this.purchaseDialogListener = purchaseDialogListener;
    }

    public final void onPurchaseSuccess(String cpOrderId) {
        // The SDK returns the order id as it was given, with "___" and the product id after it.
        BeldelinProxy beldelinProxy = BeldelinProxy.getInstance();
        if (beldelinProxy.purchaseListener != null) {
            beldelinProxy.purchaseListener.onComplete(0, cpOrderId.split("___")[0]);
        }
        purchaseDialogListener.onComplete(0, "zeyu onPaymentCompleted");
    }

    public final void onPurchaseFail(int errorCode, String errorMsg) {
        purchaseDialogListener.onComplete(-2, "zeyu onPayment error");
    }

    public final void onPurchaseCanceled() {
        purchaseDialogListener.onComplete(-1, "zeyu onPayment cancel");
    }
}
