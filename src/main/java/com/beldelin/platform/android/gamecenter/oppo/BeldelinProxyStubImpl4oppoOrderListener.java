/*
 * Handles the Beldelin server's answer to a nearme order request. It posts the oppo pay task with
 * the returned order id, or reports the server or parsing failure to the purchase dialog listener.
 */
package com.beldelin.platform.android.gamecenter.oppo;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;

final class BeldelinProxyStubImpl4oppoOrderListener
  implements Beldelin.GetOrderListener
{
  /**
   * Package-private so that BeldelinProxyStubImpl4oppoPayTask can reach the stub and its
   * beldelinProxy.
   */
  BeldelinProxyStubImpl4oppo stubImpl;
  private final Activity activity;
  private final Beldelin.PurchaseDialogListener purchaseDialogListener;
  private final int price;
  private final String itemName;
  private final int appRate;

  BeldelinProxyStubImpl4oppoOrderListener(BeldelinProxyStubImpl4oppo stubImpl, Activity activity, Beldelin.PurchaseDialogListener purchaseDialogListener, int price, String itemName, int appRate)
  {
    this.stubImpl = stubImpl;
    this.activity = activity;
    this.purchaseDialogListener = purchaseDialogListener;
    this.price = price;
    this.itemName = itemName;
    this.appRate = appRate;
  }
  
  @Override
  public final void onComplete(int code, String message, BeldelinDataEntity entity)
  {
    // Runs before the result is checked, so the dialog opened by purchase closes on success and on
    // failure alike.
    BeldelinToastUtil.hideProgressDialog();
    if (code == 0)
    {
      String data = entity.getData();
      try
      {
        // A JSONException, for example from a missing order_id, goes to the catch and reports -1.
        // The pay task is posted with runOnUiThread, so the SDK payment starts on the UI thread.
        String orderId = BeldelinUtil.parseJson(data).getString("order_id");
        this.activity.runOnUiThread(new BeldelinProxyStubImpl4oppoPayTask(this, this.activity, this.price, this.itemName, orderId, this.appRate, this.purchaseDialogListener));
      }
      catch (JSONException e)
      {
        BeldelinToastUtil.showMessage(this.activity, "生成订单失败，请稍后再试");
        this.purchaseDialogListener.onComplete(-1, "生成订单失败，请稍后再试");
      }
    }
    else
    {
      BeldelinToastUtil.showMessage(this.activity, message);
      // A non-zero server code is passed on unchanged, after its message has been shown as a
      // toast.
      this.purchaseDialogListener.onComplete(code, message);
    }
  }
}
