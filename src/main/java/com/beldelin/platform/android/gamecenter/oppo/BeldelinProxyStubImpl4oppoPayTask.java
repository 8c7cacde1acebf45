/*
 * A Runnable that BeldelinProxyStubImpl4oppoOrderListener posts to the UI thread to start the oppo
 * kebi payment for a server order.
 */
package com.beldelin.platform.android.gamecenter.oppo;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;

final class BeldelinProxyStubImpl4oppoPayTask

  implements Runnable 
{

  private BeldelinProxyStubImpl4oppoOrderListener orderCallback;
  private final Activity activity;
  private final int price;
  private final String itemName;
  private final String orderId;
  private final int appRate;
  private final Beldelin.PurchaseDialogListener purchaseDialogListener;
  
  BeldelinProxyStubImpl4oppoPayTask(BeldelinProxyStubImpl4oppoOrderListener orderCallback, Activity activity, int price, String itemName, String orderId, int appRate, Beldelin.PurchaseDialogListener purchaseDialogListener){
	  this.orderCallback = orderCallback;
	  this.activity = activity;
	  this.price = price;
	  this.itemName = itemName;
	  this.orderId = orderId;
	  this.appRate = appRate;
	  this.purchaseDialogListener = purchaseDialogListener;
  }

  @Override
  public final void run()
  {
    // The order listener serves only as the path to the stub that owns beldelinProxy.
    BeldelinProxyStubImpl4oppo stubImpl = orderCallback.stubImpl;
    
    // The price is forwarded without conversion, and appRate is not passed to pay.
    BeldelinProxyStubImpl4oppo.pay(stubImpl, this.activity, this.price, this.itemName, this.orderId, this.purchaseDialogListener);
  }
}
