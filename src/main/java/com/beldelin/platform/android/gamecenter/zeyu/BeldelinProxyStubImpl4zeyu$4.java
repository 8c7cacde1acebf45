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

/**
 * Builds and shows the floating toolbar only once. Later login completions find it set and do
 * nothing until onDestroy clears it.
 */
final class BeldelinProxyStubImpl4zeyu$4 implements Runnable
{
  private final Activity activity;
  private BeldelinProxyStubImpl4zeyu stub;
  BeldelinProxyStubImpl4zeyu$4(BeldelinProxyStubImpl4zeyu stub, Activity activity)
  {
    this.stub = stub;
    this.activity = activity;
  }

  public final void run() {
    if (this.stub.toolBar == null)
    {
        this.stub.toolBar = new ToolBar(this.activity, 4);
        this.stub.toolBar.setZeyuSDKAccountSwitchListener(new ZeyuSDKAccountSwitchListener()
      {
        public void onAccountSwitched(ZeyuUserInfo user) {
          // An account switch first logs out the current user. It then runs the same third-party
          // login as doLogin with the new user's id and session.
          if (BeldelinProxyStubImpl4zeyu$4.this.stub.beldelinProxy.logoutListener != null) {
              BeldelinProxyStubImpl4zeyu$4.this.stub.beldelinProxy.logoutListener.onLogout(user);
          }
          List list = new ArrayList();
          list.add("uid\":\"" + user.getId());
          list.add("token\":\"" + user.getSessionId());
          String jsonStr = BeldelinUtil.listToJson(list);
          BeldelinToastUtil.showProgressDialog(BeldelinProxyStubImpl4zeyu$4.this.stub.mActivity, "", "加载中……");
          Beldelin.thirdPartyLogin(BeldelinProxyStubImpl4zeyu$4.this.stub.mActivity, jsonStr, "zeyu", Beldelin.DEBUG_MODE, new BeldelinProxyStubImpl4zeyu$3(BeldelinProxyStubImpl4zeyu$4.this.stub));
        }
      });
        this.stub.toolBar.show();
    }
  }
}
