/*
 * Turns the mzw SDK pay result for a single order into Beldelin listener calls, keeping the
 * Beldelin order id for the success report.
 */
package com.beldelin.platform.android.gamecenter.mzw;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.muzhiwan.sdk.login.MzwApiCallback;

final class BeldelinProxyStubImpl4mzwPayCallback
  implements MzwApiCallback {
	
	     private final String orderId;
	
	 private final Beldelin.PurchaseDialogListener purchaseDialogListener;
    private BeldelinProxyStubImpl4mzw stubImpl;
    
    
    BeldelinProxyStubImpl4mzwPayCallback(BeldelinProxyStubImpl4mzw stubImpl, String orderId, Beldelin.PurchaseDialogListener purchaseDialogListener) {
        this.stubImpl = stubImpl;
        this.orderId = orderId;
        this.purchaseDialogListener = purchaseDialogListener;
    }

	public final void onResult(int code, Object data)
	  {
	    // The raw SDK code and data are logged before any mapping, which helps when tracing
	    // unexpected codes.
	    BeldelinUtil.logd("KunlunProxyStubImpl4mzw", "doPay onResult code:" + code + ":data:" + data);
	    if (code == 1)
	    {
	      // Only success notifies the global purchaseListener, with 0 and the order id. That
	      // listener is optional and is skipped when it is unset.
	      if (stubImpl.beldelinProxy.purchaseListener != null) {
	        stubImpl.beldelinProxy.purchaseListener.onComplete(0, this.orderId);
	      }
	      this.purchaseDialogListener.onComplete(0, "mzw onPaymentCompleted");
	    }
	    else if (code == 4)
	    {
	      // The dialog listener gets -1 for cancel and -2 for every other non-success code. For
	      // example, SDK code 2 gives -2.
	      this.purchaseDialogListener.onComplete(-1, "mzw onPayment cancel");
	    }
	    else
	    {
	      this.purchaseDialogListener.onComplete(-2, "mzw onPayment Faild");
	    }
	  }
}
