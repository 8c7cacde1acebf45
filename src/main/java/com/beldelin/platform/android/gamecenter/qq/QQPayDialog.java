/*
 * Shows a full-screen purchase dialog for one product, fetches the account balance from a payment
 * server, and then either finishes the order from that balance or first launches a Unipay top-up
 * for the shortfall. All screen changes go through one main-looper handler, whose message codes
 * drive the flow. Background tasks on ThreadPool make the HTTP calls and post their results back
 * to that handler. A balance query fills the shared balance and token fields, and the pay path
 * refuses to run without a token. After a successful top-up the handler polls the balance up to
 * four times, five seconds apart.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.common.ThreadPool;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;

import org.json.JSONObject;

/**
 * Results reported to the listener are 0 for success, 1 for system error, 2 for cancelled or login
 * lost, and -1 for bad parameters. Subclasses build the server request through
 * createRequestBundle.
 */
public abstract class QQPayDialog extends Dialog {

	private Context mContext;

	private String productName;
	private String token;
	/**
	 * Shown to the user as price/100 元, so 600 displays as "6.0 元".
	 */
	private int price;
	/**
	 * In the same units as price, converted from the server's figure by dividing by rate/100.
	 */
	private int balance;
	private Beldelin.PurchaseDialogListener listener;
	private Handler handler = new MessageHandler(this,Looper.getMainLooper());
	/**
	 * Converts price units to the amount sent to the server as price*rate/100. For example, price
	 * 600 with rate 10 gives 60, with integer division truncating.
	 */
	private int rate;
    private TextView payButton,titleText,balanceText;

	public QQPayDialog(Context context, String productName, int price,int rate, Beldelin.PurchaseDialogListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		this.productName = productName;
		this.price = price;
		this.rate = rate;
		this.listener = listener;
		this.balance = 0;
	}

	private int dip2px(int dip) {
		// Adds 0.5 before truncating, so the result is rounded. For example, 15 dip at density
		// 2.75 gives 41.25+0.5, which becomes 41.
		return (int) (0.5F + dip * getContext().getResources().getDisplayMetrics().density);
	}

	private static GradientDrawable createRoundedDrawable(int radius,
			int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		if (radius > 0)
			drawable.setCornerRadius(radius);
		return drawable;
	}

	/**
	 * Called with the server amount, both from the handler's thread (launchPay) and from pool
	 * threads (the tasks). launchPay reads a UnipayGameRequest from its "request" entry, and
	 * OrderFinishTask adds "token" to the returned bundle.
	 */
	abstract Bundle createRequestBundle(int paramInt);

	public void dismiss() {
		// Drops every pending handler message with codes 0 to 7. This includes the periodic
		// refresh, the poll stages and the runnables posted through this handler, which also carry
		// code 0.
		for(int i = 0;i<8;i++){
			handler.removeMessages(i);
		}
		super.dismiss();
	}

	public void onBackPressed() {
		super.onBackPressed();
		BeldelinToastUtil.showMessage(getContext(), "取消购买");
		// A back press counts as a user cancel, code 2.
		listener.onComplete(2, "取消购买");
	}

	protected void onCreate(Bundle savedInstanceState) {
        // A blank name or a non-positive price skips building the layout. The error is reported
        // and the dialog dismissed 50 ms later through the handler.
        if(TextUtils.isEmpty(productName)||price<=0){
            final QQPayDialog dialog = this;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    BeldelinToastUtil.showMessage(getContext(), "参数错误");
                    listener.onComplete(-1, "参数错误");
                    dialog.dismiss();
                }
            },50);
           return;
        }
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setGravity(Gravity.CENTER);
		relativeLayout.setBackgroundColor(Color.BLACK);
		// Alpha 50 of 255 makes the full-screen black backdrop only a light dim.
		relativeLayout.getBackground().setAlpha(50);
		setContentView(relativeLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		relativeLayout.removeAllViews();
		LinearLayout panelLayout = new LinearLayout(getContext());
		panelLayout.setOrientation(LinearLayout.VERTICAL);
		panelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                dip2px(290),
				ViewGroup.LayoutParams.WRAP_CONTENT));
        panelLayout.setPadding(dip2px(15),dip2px(15),dip2px(15),0);
		panelLayout.setBackgroundDrawable(createRoundedDrawable(dip2px(3), Color.WHITE));
		relativeLayout.addView(panelLayout);
		// One params object is shared by all rows and the pay button, giving each a 12 dp bottom
		// margin.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.bottomMargin = dip2px(12);
        LinearLayout titleRow = new LinearLayout(getContext());
		panelLayout.addView(titleRow);
		titleRow.setLayoutParams(linearLayoutParams);
		titleRow.setGravity(Gravity.CENTER);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		titleText = new TextView(getContext());
		titleText.setText("购买商品");
		titleText.setTextColor(Color.parseColor("#567ea8"));
		titleText.setTextSize(24);
		titleRow.addView(titleText);
		LinearLayout nameRow = new LinearLayout(getContext());
		panelLayout.addView(nameRow);
		nameRow.setLayoutParams(linearLayoutParams);
		nameRow.setOrientation(LinearLayout.HORIZONTAL);
		TextView nameLabel = new TextView(getContext());
		nameLabel.setTextSize(18);
		nameLabel.setTextColor(Color.parseColor("#b8b8b8"));
		nameLabel.setText("商品名称：");
		nameRow.addView(nameLabel);
		TextView nameText = new TextView(getContext());
		nameText.setTextSize(18);
		nameText.setTextColor(Color.parseColor("#313131"));
		nameText.setText(productName);
		nameRow.addView(nameText);
		LinearLayout priceRow = new LinearLayout(getContext());
        panelLayout.addView(priceRow);
		priceRow.setLayoutParams(linearLayoutParams);
		priceRow.setOrientation(LinearLayout.HORIZONTAL);
		TextView priceLabel = new TextView(getContext());
		priceLabel.setTextSize(18);
		priceLabel.setTextColor(Color.parseColor("#b8b8b8"));
		priceLabel.setText("商品价格：");
		priceRow.addView(priceLabel);
		TextView priceText = new TextView(getContext());
		priceText.setTextSize(18);
		priceText.setTextColor(Color.parseColor("#313131"));
		priceText.setText(price/100f+" 元");
		priceRow.addView(priceText);
		LinearLayout balanceRow = new LinearLayout(getContext());
		panelLayout.addView(balanceRow);
		balanceRow.setLayoutParams(linearLayoutParams);
		balanceRow.setOrientation(LinearLayout.HORIZONTAL);
		TextView balanceLabel = new TextView(getContext());
		balanceLabel.setTextSize(18);
		balanceLabel.setTextColor(Color.parseColor("#b8b8b8"));
		balanceLabel.setText("账号余额：");
		balanceRow.addView(balanceLabel);
		balanceText = new TextView(getContext());
		balanceText.setTextSize(18);
		balanceText.setTextColor(Color.parseColor("#313131"));
        // The fixed width keeps the refresh link at the same place whatever the balance text
        // length is.
        balanceText.setWidth(dip2px(80));
		balanceText.setText("0 元");
        balanceRow.addView(balanceText);
        TextView refreshText = new TextView(getContext());
        refreshText.setTextSize(18);
        refreshText.setTextColor(Color.parseColor("#0000FF"));
        refreshText.setText("刷新余额");
        refreshText.setOnClickListener(new RefreshClickListener(this,refreshText));
        balanceRow.addView(refreshText);
        payButton = new TextView(getContext());
		payButton.setLayoutParams(linearLayoutParams);
        payButton.setGravity(Gravity.CENTER);
        payButton.setHeight(dip2px(42));
        payButton.setTextColor(Color.WHITE);
		payButton.setTextSize(22);
		payButton.setBackgroundDrawable(createRoundedDrawable(dip2px(2),Color.parseColor("#5d86b1")));
		payButton.setText("购买道具");
		payButton.setOnClickListener(new PayClickListener(this));
		panelLayout.addView(payButton);
		// Starts the first balance query. It carries no obj, unlike the five-minute refresh.
		handler.sendEmptyMessage(0);
	}

	// Messages: 0 query balance, 1 pay button, 2 balance received, 3 purchase done, 4-7 poll after payment
	private static final class MessageHandler extends Handler{
		private QQPayDialog dialog;

		MessageHandler(QQPayDialog dialog,Looper looper){
			super(looper);
			this.dialog = dialog;
		}

		@Override
		public final void handleMessage(Message msg) {
			BeldelinUtil.logd("beldelin.QQPayDialog", "msg.what:" + msg.what);
			if (msg.what == 0) {
				// Clearing the token first makes a pay tap fail with a refresh prompt until this
				// query returns a new token.
				dialog.token = "";
				BeldelinToastUtil.showProgressDialog(dialog.mContext, "",
                        "正在查询余额，请稍后...");
				ThreadPool.INSTANCE.addTask(new BalanceQueryTask(dialog,dialog.price * dialog.rate / 100,0));
			} else if (msg.what == 1) {
				// With no token, nothing is charged. With a shortfall, only the difference is
				// topped up, e.g. price 600, balance 450, rate 10 gives (150)*10/100 = 15.
				// Otherwise the order is finished from the balance.
				if (TextUtils.isEmpty(dialog.token)) {
					BeldelinToastUtil.showMessage(dialog.mContext, "获取余额失败，请刷新余额");
				} else if (dialog.balance < dialog.price) {
					int amt = (dialog.price - dialog.balance) * dialog.rate / 100;
					launchPay(dialog,amt);
				} else {
					BeldelinToastUtil.showProgressDialog(dialog.mContext, "",
                            "请稍后...");
					ThreadPool.INSTANCE.addTask(new OrderFinishTask(dialog,dialog.price * dialog.rate / 100));
				}
			} else if (msg.what == 2){
                // A received balance cancels any pending poll stage and any pending refresh, and
                // re-arms the periodic refresh for five minutes later while the dialog shows. The
                // refresh carries the dialog as obj, so the 3-second re-enables posted by the taps
                // (also what 0) stay queued.
                for(int i = 4;i<8;i++){
                    removeMessages(i);
                }
                removeMessages(0, dialog);
                if(dialog.isShowing()){
                    sendMessageDelayed(obtainMessage(0, dialog), 5 * 60 * 1000);
                }
				dialog.balanceText.setText(dialog.balance / 100f + " 元");
                if(dialog.balance<dialog.price){
                    dialog.payButton.setText("支付 " + (dialog.price - dialog.balance) / 100f + " 元购买");
                }else{
                    dialog.payButton.setText("确认购买");
                }
                BeldelinToastUtil.hideProgressDialog();
			} else if (msg.what == 3) {
				// Dismissing first clears pending polls and refreshes before success is reported.
				dialog.dismiss();
				dialog.listener.onComplete(0, "购买成功");
			} else if (msg.what > 3) {
				BeldelinToastUtil.showProgressDialog(dialog.mContext, "",
						"正在查询充值结果，请稍后...");
				ThreadPool.INSTANCE.addTask(new BalanceQueryTask(dialog,dialog.price * dialog.rate / 100,msg.what));
				if(msg.what<7){
					sendEmptyMessageDelayed(msg.what + 1, 5 * 1000);
				}
			}
		}
	}

	/**
	 * Binder callback from the Unipay plugin. It only toasts or posts to the handler, so the poll
	 * starts on the main looper.
	 */
	private static final class PayCallback extends IUnipayServiceCallBackPro.Stub{

		private QQPayDialog dialog;

		PayCallback(QQPayDialog dialog){
			this.dialog = dialog;
		}

		@Override
		public final void UnipayCallBack(UnipayResponse unipayResponse)
				throws RemoteException {
			BeldelinToastUtil.hideProgressDialog();
			// A null response is treated as code -1, which lands in the payment-failed branch.
			int resultCode = unipayResponse==null?-1:unipayResponse.resultCode;
			int payState = unipayResponse==null?-1:unipayResponse.payState;
			BeldelinUtil.logd("beldelin.QQPayDialog", "UnipayCallBack resultCode:" + resultCode + ":payState:" + payState);
			if (resultCode == 0 && payState == 0) {
				dialog.handler.sendEmptyMessage(4);
			} else if (resultCode==2){
				BeldelinToastUtil.showMessage(dialog.mContext, "取消支付");
			} else{
				BeldelinToastUtil.showMessage(dialog.mContext, "支付失败");
			}
		}

		@Override
		public final void UnipayNeedLogin() throws RemoteException {
			BeldelinUtil.logd("beldelin.QQPayDialog", "UnipayPlugAPI UnipayNeedLogin");
			BeldelinToastUtil.hideProgressDialog();
            BeldelinToastUtil.showMessage(dialog.mContext, "登录态失效，请重新登录");
            // Logs out of the platform and tells the host app's logout listener, if one is
            // registered. The dialog itself is not dismissed here.
            WGPlatform.WGLogout();
			if(BeldelinProxy.getInstance().logoutListener != null){
                BeldelinProxy.getInstance().logoutListener.onLogout("登录态失效，请重新登录");
            }
		}
	}
	private static final void launchPay(QQPayDialog dialog,int amt) {
		// A null context ends the purchase with code 1 instead of launching the plugin.
		if(dialog.mContext==null){
			dialog.dismiss();
			dialog.listener.onComplete(1, "系统错误");
		}else{
			UnipayPlugAPI unipayAPI = new UnipayPlugAPI(dialog.mContext);
			// The "Beldelin.qq.payTest" meta-data flag selects the test environment instead of
			// release.
			unipayAPI.setEnv(BeldelinProxy.getInstance().getMetaData().getBoolean("Beldelin.qq.payTest") ? "test" : "release");
			unipayAPI.setLogEnable(BeldelinProxy.getInstance().getMetaData().getBoolean("Beldelin.qq.payLogEnable"));
			Bundle requestBundle = dialog.createRequestBundle(amt);
			BeldelinUtil.logd("beldelin.QQPayDialog", "doPay param:" + requestBundle);
			// Throws ClassCastException if the subclass stores anything but a UnipayGameRequest
			// under "request".
			unipayAPI.LaunchPay((UnipayGameRequest) requestBundle.get("request"), new PayCallback(dialog));
		}
	}

	/**
	 * Runs on a pool thread. Stage 0 is a plain balance query, and stages 4 to 7 are the
	 * post-payment poll.
	 */
	private static final class BalanceQueryTask implements Runnable{

		private QQPayDialog dialog;
        private final int amount;
        private final int stage;

		BalanceQueryTask(QQPayDialog dialog,int amount,int stage){
			this.dialog = dialog;
            this.amount = amount;
            this.stage = stage;
		}

		@Override
		public final void run() {
			Bundle requestBundle = dialog.createRequestBundle(amount);
			BeldelinUtil.logd("beldelin.QQPayDialog", ":qqGetBalance:" + requestBundle);
			try{
				String result = BeldelinUtil.openUrl(Beldelin.QQ_PAYMENT_INTERFACE+"getbalance.php","POST",requestBundle,"");
				JSONObject json = BeldelinUtil.parseJson(result);
				int retcode = json.getInt("retcode");
				// The data object is read before retcode is checked, so a reply without one goes
				// to the catch block and shows the generic message.
				JSONObject data = json.getJSONObject("data");
				if(retcode==0){
					int balance = data.getInt("balance");
					// Converts the server balance back to price units. For example, with rate 10 a
					// server balance of 45 becomes 450, shown as 4.5 元.
					dialog.balance = balance * 100 / dialog.rate;
					dialog.token = data.getString("token");
					dialog.handler.sendEmptyMessage(2);
				}else if(retcode==10&&stage>0){
                    int balance = data.getInt("balance");
                    dialog.balance = balance * 100 / dialog.rate;
                    dialog.token = data.getString("token");
                    // The later poll stages are cancelled, so the order is finished only once.
                    for(int i = 4;i<8;i++){
                        dialog.handler.removeMessages(i);
                    }
                    BeldelinToastUtil.showProgressDialog(dialog.mContext, "",
                            "请稍后...");
                    ThreadPool.INSTANCE.addTask(new OrderFinishTask(dialog,dialog.price * dialog.rate / 100));
               } else {
                    WGPlatform.WGRefreshWXToken();
					// Only the plain query and the last poll stage report failure and hide the
					// progress dialog. Middle stages stay silent so the next stage can retry.
					if(stage==0||stage==7){
						BeldelinToastUtil.hideProgressDialog();
						BeldelinToastUtil.showMessage(dialog.mContext, "查询失败，" + json.get("msg"));
					}
				}
			}catch(Exception e){
				// Network or JSON errors follow the same silent-until-last-stage rule as server
				// failures.
				if(stage==0||stage==7){
					BeldelinToastUtil.hideProgressDialog();
					BeldelinToastUtil.showMessage(dialog.mContext, "查询失败，请稍后再试");
				}
			}
		}
	}

	/**
	 * Runs on a pool thread and asks the server to complete the purchase using the balance token.
	 */
	private static final class OrderFinishTask implements Runnable{
		private QQPayDialog dialog;
        private final int amount;
		OrderFinishTask(QQPayDialog dialog,int amount){
			this.dialog = dialog;
            this.amount = amount;
		}
		@Override
		public final void run() {
			Bundle requestBundle = dialog.createRequestBundle(amount);
			// The token comes from the latest balance query, and the pay button refuses to start
			// without one.
			requestBundle.putString("token",dialog.token);
			BeldelinUtil.logd("beldelin.QQPayDialog", ":finishOrder:" + requestBundle);
			try{
				String result = BeldelinUtil.openUrl(Beldelin.QQ_PAYMENT_INTERFACE+"payinterfacev3.php","POST",requestBundle,"");
				JSONObject json = BeldelinUtil.parseJson(result);
				int retcode = json.getInt("retcode");
				if(retcode==0){
					BeldelinToastUtil.showMessage(dialog.mContext, "购买成功");
					dialog.handler.sendEmptyMessage(3);
				}else if(retcode == 4){
					BeldelinToastUtil.showMessage(dialog.mContext, "登录信息失效，请重新登录");
					if(BeldelinProxy.getInstance().logoutListener != null){
                        BeldelinProxy.getInstance().logoutListener.onLogout("登录信息失效");
                    }
                    dialog.dismiss();
                    dialog.listener.onComplete(2, "登录信息失效");
				}else{
                    BeldelinToastUtil.showMessage(dialog.mContext, "购买失败，请稍后再试[" + json.get("retmsg") + "]");
                }
			}catch(Exception e){
				BeldelinUtil.logd("beldelin.QQPayDialog", ":finishOrder error:" + e.getMessage());
				BeldelinToastUtil.showMessage(dialog.mContext, "购买失败，请稍后再试");
			}
			// Runs on every path, including failures, so the progress dialog shown before this
			// task never stays up.
			BeldelinToastUtil.hideProgressDialog();
		}
	}

	/**
	 * Restores the refresh link's click and blue colour. It is posted with code 0 and no obj, so
	 * message 2's removeMessages(0, dialog) leaves it queued.
	 */
	private static final class ReenableTask implements Runnable{
		private final TextView view;
		ReenableTask(TextView view){
			this.view = view;
		}
		@Override
		public final void run() {
			view.setClickable(true);
			view.setTextColor(Color.parseColor("#0000FF"));
		}
	}

	private static final class PayClickListener implements View.OnClickListener{
		private QQPayDialog dialog;
		PayClickListener(QQPayDialog dialog){
			this.dialog = dialog;
		}
		@Override
		public final void onClick(View v) {
            // The pay button is greyed and unclickable for three seconds, so repeated taps can't
            // start several payments at once.
            dialog.payButton.setClickable(false);
            dialog.payButton.setTextColor(Color.parseColor("#D9D9D9"));
			final PayClickListener self = this;
			dialog.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					self.dialog.payButton.setClickable(true);
					self.dialog.payButton.setTextColor(Color.WHITE);
				}
			},3000);
			dialog.handler.sendEmptyMessage(1);
		}
	}

	private static final class RefreshClickListener implements View.OnClickListener{
		private final TextView view;
		private QQPayDialog dialog;
		RefreshClickListener(QQPayDialog dialog,TextView view){
			this.dialog = dialog;
			this.view = view;
		}
		@Override
		public final void onClick(View v) {
			this.view.setClickable(false);
			this.view.setTextColor(Color.GRAY);
			dialog.handler.postDelayed(new ReenableTask(this.view),3000);
			// A manual refresh reuses the initial query message, which also clears the token until
			// the reply arrives.
			dialog.handler.sendEmptyMessage(0);
		}
	}
}
