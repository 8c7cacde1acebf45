/*
 * A Runnable that BeldelinProxyStubImpl4mzwOrderListener posts to the UI thread. It converts the
 * price and starts the mzw SDK payment with the server order id.
 */
package com.beldelin.platform.android.gamecenter.mzw;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;

final class BeldelinProxyStubImpl4mzwPayTask implements Runnable
{
   
    private BeldelinProxyStubImpl4mzwOrderListener orderCallback;
    private final Activity activity;
    private final String itemName;
    private final int appRate;
    private final Beldelin.PurchaseDialogListener purchaseDialogListener;
    private final int price;
    private final String orderId;
  
    BeldelinProxyStubImpl4mzwPayTask(BeldelinProxyStubImpl4mzwOrderListener orderCallback, Activity activity, String itemName, int price, int appRate, String orderId, Beldelin.PurchaseDialogListener purchaseDialogListener) {
        this.orderCallback = orderCallback;
        this.activity = activity;
        this.itemName = itemName;
        this.price = price;
        this.appRate = appRate;
        this.orderId = orderId;
        this.purchaseDialogListener = purchaseDialogListener;
    }
    
    @Override
    public final void run()
    {
        // The order listener is held only so the task can reach the stub through its stubImpl
        // field.
        BeldelinProxyStubImpl4mzw stubImpl = orderCallback.stubImpl;
        
        // 价格以分为单位，转换为元
        int money = price / 100;
        
        // The division above is integer division and drops any remainder: a price of 650 becomes 6
        // and a price of 99 becomes 0 before it reaches pay.
        BeldelinProxyStubImpl4mzw.pay(stubImpl, activity, itemName, money, orderId, purchaseDialogListener);
    }
}
