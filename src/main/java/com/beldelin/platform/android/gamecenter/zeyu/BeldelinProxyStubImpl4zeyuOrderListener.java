/*
 * Handles the platform's answer to an order request by reading order_id and posting the SDK
 * payment task to the UI thread, or by reporting failure to the purchase listener.
 */
package com.beldelin.platform.android.gamecenter.zeyu;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;

final class BeldelinProxyStubImpl4zeyuOrderListener implements Beldelin.GetOrderListener
{
    BeldelinProxyStubImpl4zeyu stub;
  private final Activity activity;
  private final Beldelin.PurchaseDialogListener purchaseDialogListener;
  private final int price;
  private final int appRate;
  private final String itemName;

  BeldelinProxyStubImpl4zeyuOrderListener(BeldelinProxyStubImpl4zeyu stub, Activity activity, Beldelin.PurchaseDialogListener purchaseDialogListener, int price, int appRate, String itemName)
  {
    this.stub = stub;
    this.activity = activity;
    this.purchaseDialogListener = purchaseDialogListener;
    this.price = price;
    this.appRate = appRate;
    this.itemName = itemName;
  }

  public final void onComplete(int code, String msg, BeldelinDataEntity data)
  {
    // Hides the dialog shown by purchase, before either branch can show a message.
    BeldelinToastUtil.hideProgressDialog();
    if (code == 0)
    {
      String jsonStr = data.getData();
      try
      {
        // A reply such as {"order_id":"A1"} yields A1, and a missing key makes getString throw,
        // which lands in the catch below.
        String orderId = BeldelinUtil.parseJson(jsonStr).getString("order_id");
        // Posted to the UI thread because this callback may arrive on another thread and the pay
        // task opens SDK payment UI.
        this.activity.runOnUiThread(new BeldelinProxyStubImpl4zeyuPayTask(this, this.activity, orderId, this.price, this.appRate, this.itemName, this.purchaseDialogListener));
      }
      catch (JSONException e) {
        BeldelinToastUtil.showMessage(this.activity, "生成订单失败，请稍后再试");
        // A bad order reply is reported as -1 with the same text as the toast.
        this.purchaseDialogListener.onComplete(-1, "生成订单失败，请稍后再试");
      }
    } else {
      BeldelinToastUtil.showMessage(this.activity, msg);
      // A non-zero platform code and its message are passed to the purchase listener unchanged.
      this.purchaseDialogListener.onComplete(code, msg);
    }
  }
}
