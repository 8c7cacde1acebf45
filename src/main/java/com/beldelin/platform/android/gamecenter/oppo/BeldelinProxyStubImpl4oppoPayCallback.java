/*
 * Turns nearme kebi pay results for a single order into a toast and a dialog listener call. On
 * success it also notifies the global purchase listener.
 */
package com.beldelin.platform.android.gamecenter.oppo;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.nearme.gamecenter.open.api.ApiCallback;

final class BeldelinProxyStubImpl4oppoPayCallback
  implements ApiCallback
{
	
  private final Activity activity;
  private final Beldelin.PurchaseDialogListener purchaseDialogListener;
  private final String orderId;
  private BeldelinProxyStubImpl4oppo stubImpl;
  BeldelinProxyStubImpl4oppoPayCallback(BeldelinProxyStubImpl4oppo stubImpl, Activity activity, Beldelin.PurchaseDialogListener purchaseDialogListener, String orderId){
	  this.stubImpl = stubImpl;
	  this.activity = activity;
	  this.purchaseDialogListener = purchaseDialogListener;
	  this.orderId = orderId;
  }
  
  /**
   * The SDK message is shown in brackets and the SDK code is ignored; every failure is reported to
   * the dialog listener as -1.
   */
  public final void onFailure(String message, int code)
  {
    BeldelinToastUtil.showMessage(this.activity, "[" + message + "]");
    
    this.purchaseDialogListener.onComplete(-1, "oppo onPaymentFailure");
  }
  
  public final void onSuccess(String message, int code)
  {
    // The optional global purchaseListener gets 0 and the Beldelin order id before the dialog
    // listener hears of the success.
    if (this.stubImpl.beldelinProxy.purchaseListener != null) {
      this.stubImpl.beldelinProxy.purchaseListener.onComplete(0, this.orderId);
    }
    BeldelinToastUtil.showMessage(this.activity, "充值完成");
    this.purchaseDialogListener.onComplete(0, "oppo onPaymentCompleted");
  }
}
