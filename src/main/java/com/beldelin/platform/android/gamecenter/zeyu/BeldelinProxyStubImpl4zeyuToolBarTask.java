/*
 * Runnable posted to the UI thread after a platform login that creates the Zeyu floating toolbar
 * once. It attaches an account-switch handler that tells the logout listener about the new user
 * and repeats the platform login with that user's uid and token.
 */
package com.beldelin.platform.android.gamecenter.zeyu;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.zeyu.sdk.ZeyuSDKAccountSwitchListener;
import com.zeyu.sdk.object.ZeyuUserInfo;
import com.zeyu.sdk.ui.view.ToolBar;

import java.util.ArrayList;
import java.util.List;

final class BeldelinProxyStubImpl4zeyuToolBarTask implements Runnable
{
  private final Activity activity;
  private BeldelinProxyStubImpl4zeyu stub;
  BeldelinProxyStubImpl4zeyuToolBarTask(BeldelinProxyStubImpl4zeyu stub, Activity activity)
  {
    this.stub = stub;
    this.activity = activity;
  }

  public final void run() {
    // Every login completion posts this task, and without this check each would build another
    // toolbar.
    if (this.stub.toolBar == null)
    {
        this.stub.toolBar = new ToolBar(this.activity, 4);
        this.stub.toolBar.setZeyuSDKAccountSwitchListener(new ZeyuSDKAccountSwitchListener()
      {
        public void onAccountSwitched(ZeyuUserInfo user) {
          // The logout listener gets the new ZeyuUserInfo, not a string reason as in reLogin.
          if (stub.beldelinProxy.logoutListener != null) {
              stub.beldelinProxy.logoutListener.onLogout(user);
          }
          List<String> list = new ArrayList<String>();
          list.add("uid\":\"" + user.getId());
          list.add("token\":\"" + user.getSessionId());
          String jsonStr = BeldelinUtil.listToJson(list);
          BeldelinToastUtil.showProgressDialog(stub.mActivity, "", "加载中……");
          // The repeated login's listener posts this task again, and the null check then keeps the
          // existing toolbar.
          Beldelin.thirdPartyLogin(stub.mActivity, jsonStr, "zeyu", Beldelin.DEBUG_MODE, new BeldelinProxyStubImpl4zeyuLoginListener(stub));
        }
      });
        this.stub.toolBar.show();
    }
  }
}
