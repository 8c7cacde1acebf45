/*
 * A UI-thread task starts a Zeyu fixed purchase for an order the Beldelin server has created. The
 * order listener queues it, and it hands the result to a pay callback that reports to the purchase
 * dialog listener.
 */
package com.beldelin.platform.android.gamecenter.zeyu;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.zeyu.sdk.ZeyuSDK;

final class BeldelinProxyStubImpl4zeyuPayTask implements Runnable
{
  private final Activity activity;
  private final String orderId;
  private final int price;
  private final int appRate;
  private final String itemName;
  private final Beldelin.PurchaseDialogListener purchaseDialogListener;
  /**
   * The order listener that queued this task, read only to reach the stub's serverId and roleId.
   */
  private BeldelinProxyStubImpl4zeyuOrderListener owner;

  BeldelinProxyStubImpl4zeyuPayTask(BeldelinProxyStubImpl4zeyuOrderListener owner, Activity activity, String orderId, int price, int appRate, String itemName, Beldelin.PurchaseDialogListener purchaseDialogListener)
  {
    this.owner = owner;
    this.activity = activity;
    this.orderId = orderId;
    this.price = price;
    this.appRate = appRate;
    this.itemName = itemName;
    this.purchaseDialogListener = purchaseDialogListener;
  }

    /**
     * Runs on the UI thread. The price is divided by 100 with integer division, so 650 is passed
     * as 6. The order id and product id are joined with three underscores.
     */
    public final void run()
    {
        // serverId and roleId are read from the stub when the task runs, not when it was queued.
        ZeyuSDK.getInstance(this.activity)
                .fixedPurchase(this.owner.stub.serverId,
                        this.orderId + "___" + Beldelin.PRODUCT_ID,
                        this.owner.stub.roleId, this.price / 100, this.appRate, 0,
                        this.itemName,
                        new BeldelinProxyStubImpl4zeyuPayCallback(this.purchaseDialogListener));

    }
}
