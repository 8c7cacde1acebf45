/*
 * Runs the platform's login flow inside one dialog. onCreate builds a dimmed full-screen backdrop
 * around a white rounded panel, then posts message 1 so the handler draws the first screen.
 * Buttons and callbacks post further messages, and each show* helper redraws the panel starting
 * with addTitle, which clears it first. Account, register and web sign-in all call Beldelin's
 * server logins with the same result listener ($12), showing progressDialog while the request
 * runs, while the Facebook app path goes through Beldelin.facebookLogin. Once loginEntity is set,
 * the main screens offer a way back to that login and the logged-in screen shows its name.
 */
package com.beldelin.platform.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's own login dialog, opened by BeldelinProxy.doLogin when no channel stub is set.
 * Each screen is drawn into mContent by the message handler ($1): 1 main screen (chosen by the
 * meta-data "Beldelin.loginViewType"), 2 register, 3 logged in, 4 account login, 5 web sign-in,
 * 0 enter the game, -1 cancel. The listener gets 0 with the login reply, or -1 when cancelled.
 */
public class BeldelinLoginAppDialog extends Dialog {

	/**
	 * The context the dialog was built with, handed to Beldelin.facebookLogin and ErrorTask rather
	 * than getContext().
	 */
	Context mContext;
	Beldelin.LoginListener mLoginListener;
	/** The reply of the login that succeeded. */
	BeldelinDataEntity loginData;
	/**
	 * Null until a login is held; mainScreen offers the back button only when it is set, and
	 * showLoggedIn and logEnterGame read its uname, so they need it non-null.
	 */
	BeldelinEntity loginEntity;
	/**
	 * Bundle.getInt gives 0 when the key is absent, which selects the default main screen.
	 */
	int loginViewType;
	/** The panel each screen is drawn into. */
	LinearLayout mContent;
	/**
	 * 290dp, which is the 320dp panel less its 15dp left and right padding, so buttons and fields
	 * fill the panel's width.
	 */
	int mWidth;
	/**
	 * Not cancelable, so the user cannot start a second login while one runs; webLoginResult also
	 * reads isShowing as its "login under way" flag.
	 */
	ProgressDialog progressDialog;
	/**
	 * Bound to the main looper, so messages sent from pool threads and the delayed task in
	 * blockRepeatTaps run on the UI thread.
	 */
	Handler handler = new BeldelinLoginAppDialog$1(this, Looper.getMainLooper());
	/** The provider that the web sign-in screen opens. */
	private String webLoginType = "";

	/**
	 * Reads Beldelin.metaData, so Beldelin.init must have run first; before that the bundle is
	 * empty and loginViewType is 0.
	 */
	public BeldelinLoginAppDialog(Context context, Beldelin.LoginListener loginListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		mLoginListener = loginListener;
		loginViewType = Beldelin.metaData.getInt("Beldelin.loginViewType");
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在登录，请稍候...");
		progressDialog.setCancelable(false);
	}

	/**
	 * Adds 0.5 before truncating, so the value rounds to nearest: 3dp at density 1.5 gives 4.5,
	 * plus 0.5 is 5.0, so 5 pixels.
	 */
	private int dip2px(int dip) {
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
	 * super is not called, so the back key never dismisses the dialog directly; dismissal goes
	 * through the handler's -1 path, which reports cancel.
	 */
	public void onBackPressed() {
		handler.sendEmptyMessage(-1);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// requestWindowFeature has to come before setContentView, because window features cannot
		// be requested once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setGravity(Gravity.CENTER);
		relativeLayout.setBackgroundColor(Color.BLACK);
		// Alpha 50 of 255 leaves the black backdrop about a fifth opaque, so the game shows
		// through.
		relativeLayout.getBackground().setAlpha(50);
		setContentView(relativeLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mWidth = dip2px(290);
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		mContent.setLayoutParams(new LinearLayout.LayoutParams(dip2px(320),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mContent.setPadding(dip2px(15), dip2px(15), dip2px(15), dip2px(3));
		mContent.setBackgroundDrawable(createRoundedDrawable(dip2px(3), Color.WHITE));
		relativeLayout.addView(mContent);
		// Posted rather than drawn here, so the first screen goes through the same handler path as
		// every later switch.
		handler.sendEmptyMessage(1);
	}

	/** Starts account login: the account form. */
	void accountLogin() {
		handler.sendEmptyMessage(4);
	}

	/** The Facebook app login goes through FBActivity; every other provider through its web sign-in. */
	void thirdPartyLogin(String type) {
		BeldelinUtil.logd("beldelin.BeldelinLoginAppDialog", "thirdPartyLogin:" + type);
		// Only this exact string takes the FBActivity route; any other provider name, including an
		// unknown one, opens the web sign-in screen.
		if ("facebookAppLogin".equals(type)) {
			progressDialog.show();
			Beldelin.facebookLogin(mContext, new BeldelinLoginAppDialog$12(this));
		} else {
			// Set before message 5 because showWebLogin builds its address from it and
			// webLoginResult sends it as the login channel.
			webLoginType = type;
			handler.sendEmptyMessage(5);
		}
	}

	/** Shows a login error; empty words give the default ones. Pool threads call it too. */
	static void handleLoginError(Context context, String title, String message) {
		// Posting to a main-looper handler builds the alert on the main thread whichever thread
		// calls; a null or empty title or message falls back to the defaults.
		new Handler(Looper.getMainLooper()).post(new ErrorTask(context,
				TextUtils.isEmpty(title) ? "登录失败" : title,
				TextUtils.isEmpty(message) ? "账号或密码错误，请重新输入" : message));
	}

	/** Cancel (the back key): the listener gets -1. */
	static void cancel(BeldelinLoginAppDialog dialog) {
		dialog.dismiss();
		// The entity is null here, so listeners must check the code before touching it.
		dialog.mLoginListener.onComplete(-1, "取消登录", null);
	}

	/** The view takes no clicks for a second, against double taps. */
	static void blockRepeatTaps(BeldelinLoginAppDialog dialog, View view) {
		view.setClickable(false);
		// The view stays unclickable until the handler runs the task 1000 ms later.
		dialog.handler.postDelayed(new BeldelinLoginAppDialog$41(view), 1000);
	}

	static void logEnterGame(BeldelinLoginAppDialog dialog) {
		BeldelinUtil.logd("beldelin.BeldelinLoginAppDialog", "enter game:" + dialog.loginEntity.getUname());
	}

	/** Main screen, loginViewType 1. */
	static void showMainScreen1(BeldelinLoginAppDialog dialog, LinearLayout content, int width) {
		// mainScreen takes the account, register and back listeners in that order; screens 1 and 2
		// share the back listener $32, screen 3 and the default screen share $37.
		dialog.mainScreen(content, width, new BeldelinLoginAppDialog$4(dialog),
				new BeldelinLoginAppDialog$3(dialog, content, width),
				new BeldelinLoginAppDialog$32(dialog, content, width));
		// Extra buttons must follow mainScreen, since its addTitle clears the panel; they are
		// stacked below the shared ones.
		dialog.addButton(content, width, "Facebook 登录", "#3b5998", new BeldelinLoginAppDialog$2(dialog));
		dialog.addButton(content, width, "VMG 登录", "#f39800", new BeldelinLoginAppDialog$5(dialog));
		dialog.addButton(content, width, "更多登录方式", "#999999", new BeldelinLoginAppDialog$6(dialog, content, width));
	}

	/** Main screen, loginViewType 2. */
	static void showMainScreen2(BeldelinLoginAppDialog dialog, LinearLayout content, int width) {
		dialog.mainScreen(content, width, new BeldelinLoginAppDialog$8(dialog),
				new BeldelinLoginAppDialog$7(dialog, content, width),
				new BeldelinLoginAppDialog$32(dialog, content, width));
		dialog.addButton(content, width, "新浪微博登录", "#e6162d", new BeldelinLoginAppDialog$11(dialog));
		dialog.addButton(content, width, "更多登录方式", "#999999", new BeldelinLoginAppDialog$43(dialog, content, width));
	}

	/** Main screen, loginViewType 3. */
	static void showMainScreen3(BeldelinLoginAppDialog dialog, LinearLayout content, int width) {
		dialog.mainScreen(content, width, new BeldelinLoginAppDialog$10(dialog),
				new BeldelinLoginAppDialog$9(dialog, content, width),
				new BeldelinLoginAppDialog$37(dialog, content, width));
		dialog.addButton(content, width, "Google 登录", "#dd4b39", new BeldelinLoginAppDialog$13(dialog));
		dialog.addButton(content, width, "Facebook 登录", "#3b5998", new BeldelinLoginAppDialog$14(dialog));
		dialog.addButton(content, width, "Yahoo 登录", "#720e9e", new BeldelinLoginAppDialog$15(dialog));
	}

	/** Main screen for any other loginViewType, and the "more" screen. */
	static void showDefaultMainScreen(BeldelinLoginAppDialog dialog, LinearLayout content, int width) {
		dialog.mainScreen(content, width, new BeldelinLoginAppDialog$45(dialog),
				new BeldelinLoginAppDialog$42(dialog, content, width),
				new BeldelinLoginAppDialog$37(dialog, content, width));
		dialog.addButton(content, width, "Facebook 登录", "#3b5998", new BeldelinLoginAppDialog$23(dialog));
		dialog.addButton(content, width, "Google 登录", "#dd4b39", new BeldelinLoginAppDialog$34(dialog));
		dialog.addButton(content, width, "Yahoo 登录", "#720e9e", new BeldelinLoginAppDialog$44(dialog));
		dialog.addButton(content, width, "Naver 登录", "#2db400", new BeldelinLoginAppDialog$46(dialog));
	}

	/** Register form. */
	static void showRegisterForm(BeldelinLoginAppDialog dialog, LinearLayout content, int width) {
		dialog.accountForm(content, width, "注册新账号", "注册", true);
	}

	/** Logged in: the account, Enter game and Switch account. */
	static void showLoggedIn(BeldelinLoginAppDialog dialog, LinearLayout content, int width) {
		dialog.addTitle(content, "登录成功");
		TextView unameText = new TextView(dialog.getContext());
		unameText.setTextSize(18);
		unameText.setTextColor(Color.parseColor("#313131"));
		// Needs loginEntity set, or this throws.
		unameText.setText("当前账号：" + dialog.loginEntity.getUname());
		unameText.setPadding(0, 0, 0, dialog.dip2px(12));
		content.addView(unameText);
		dialog.addButton(content, width, "进入游戏", "#5d86b1", new EnterGameListener(dialog));
		dialog.addButton(content, width, "切换账号", "#999999", new BeldelinLoginAppDialog$24(dialog));
	}

	/** Account login form. */
	static void showLoginForm(BeldelinLoginAppDialog dialog, LinearLayout content, int width) {
		dialog.accountForm(content, width, "账号密码登录", "登录", false);
	}

	/** Web sign-in: the server's sign-in page for the provider chosen. */
	static void showWebLogin(BeldelinLoginAppDialog dialog, LinearLayout content, int width) {
		dialog.addTitle(content, "第三方账号登录");
		WebView webView = new WebView(dialog.getContext());
		// A fixed 260dp height inside the panel, as wide as the buttons.
		webView.setLayoutParams(new LinearLayout.LayoutParams(width, dialog.dip2px(260)));
		// The client is attached before loadUrl so the first page and every redirect pass through
		// webLoginResult.
		webView.setWebViewClient(new WebLoginClient(dialog));
		content.addView(webView);
		dialog.addButton(content, width, "返回", "#999999", new BeldelinLoginAppDialog$24(dialog));
		webView.loadUrl(Beldelin.webLoginUrl(dialog.webLoginType));
	}

	/** What the main screens share: the title, account and register, and back to a held login. */
	private void mainScreen(LinearLayout content, int width, View.OnClickListener account,
			View.OnClickListener register, View.OnClickListener back) {
		addTitle(content, "用户登录");
		// With no held login, the screen shows only the account and register buttons after the
		// title.
		if (loginEntity != null)
			addButton(content, width, "返回当前账号", "#5d86b1", back);
		addButton(content, width, "账号登录", "#5d86b1", account);
		addButton(content, width, "注册账号", "#5d86b1", register);
	}

	private void accountForm(LinearLayout content, int width, String title, String submit, boolean register) {
		addTitle(content, title);
		EditText uname = addField(content, width, "请输入账号", false);
		EditText password = addField(content, width, "请输入密码", true);
		// The listener keeps the EditText views and reads their text only at click time.
		addButton(content, width, submit, "#5d86b1", new SubmitListener(this, uname, password, register));
		addButton(content, width, "返回", "#999999", new BeldelinLoginAppDialog$24(this));
	}

	/** Empties the panel and starts it with a title. */
	private void addTitle(LinearLayout content, String title) {
		// Every screen begins with addTitle, so this removal is what replaces the previous screen.
		content.removeAllViews();
		TextView titleText = new TextView(getContext());
		titleText.setText(title);
		titleText.setTextColor(Color.parseColor("#567ea8"));
		titleText.setTextSize(24);
		titleText.setGravity(Gravity.CENTER);
		titleText.setPadding(0, 0, 0, dip2px(12));
		content.addView(titleText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private TextView addButton(LinearLayout content, int width, String text, String color,
			View.OnClickListener listener) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, dip2px(42));
		params.bottomMargin = dip2px(12);
		TextView button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setTextSize(20);
		button.setBackgroundDrawable(createRoundedDrawable(dip2px(2), Color.parseColor(color)));
		button.setText(text);
		button.setOnClickListener(listener);
		content.addView(button, params);
		return button;
	}

	/** A field row: the EditText, and a clear button shown while there is text. */
	private EditText addField(LinearLayout content, int width, String hint, boolean password) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, dip2px(42));
		params.bottomMargin = dip2px(12);
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundDrawable(createRoundedDrawable(dip2px(2), Color.parseColor("#eeeeee")));
		content.addView(row, params);
		EditText editText = new EditText(getContext());
		editText.setHint(hint);
		editText.setSingleLine(true);
		editText.setTextSize(18);
		editText.setBackgroundDrawable(null);
		// The password variation masks input only combined with TYPE_CLASS_TEXT.
		editText.setInputType(password ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
				: InputType.TYPE_CLASS_TEXT);
		// Width 0 with weight 1 gives the field the row's width less the 36dp clear button.
		row.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		LinearLayout clearLayout = new LinearLayout(getContext());
		clearLayout.setGravity(Gravity.CENTER);
		clearLayout.setVisibility(View.GONE);
		clearLayout.setOnClickListener(new BeldelinLoginAppDialog$17(editText));
		TextView clearText = new TextView(getContext());
		clearText.setText("×");
		clearText.setTextSize(20);
		clearText.setTextColor(Color.parseColor("#b8b8b8"));
		clearLayout.addView(clearText);
		row.addView(clearLayout, new LinearLayout.LayoutParams(dip2px(36), ViewGroup.LayoutParams.MATCH_PARENT));
		editText.addTextChangedListener(new BeldelinLoginAppDialog$16(clearLayout));
		return editText;
	}

	/**
	 * When the sign-in page reaches the server's result address, logs in with the token it
	 * carries. Both callbacks may see the same address, so a login under way is not repeated.
	 */
	private boolean webLoginResult(String url) {
		// A prefix match, so the result address matches with any query string after it; every
		// other address returns false and loads normally.
		if (url == null || !url.startsWith(Beldelin.SERVER_URL + "weblogin_result.php"))
			return false;
		// A second sighting of the result address while progressDialog shows skips the request, so
		// one sign-in sends one login.
		if (!progressDialog.isShowing()) {
			String token = Uri.parse(url).getQueryParameter("token");
			List<String> extension = new ArrayList<String>();
			// A missing token is sent as an empty string rather than stopping the login, so the
			// server decides the failure.
			extension.add("token\":\"" + (token == null ? "" : token));
			progressDialog.show();
			Beldelin.thirdPartyLogin(mContext, BeldelinUtil.listToJson(extension), webLoginType,
					Beldelin.DEBUG_MODE, new BeldelinLoginAppDialog$12(this));
		}
		// True even when the login was already started, so the WebView never renders the result
		// address.
		return true;
	}

	private static final class WebLoginClient extends WebViewClient {
		private final BeldelinLoginAppDialog dialog;

		WebLoginClient(BeldelinLoginAppDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the result address itself.
			return dialog.webLoginResult(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Also covers loads that do not pass through shouldOverrideUrlLoading, such as the
			// page loadUrl starts; stopLoading halts the result address there.
			if (dialog.webLoginResult(url))
				view.stopLoading();
			else
				super.onPageStarted(view, url, favicon);
		}
	}

	/** Login or Register: sends the account to the server. */
	private static final class SubmitListener implements View.OnClickListener {
		private final BeldelinLoginAppDialog dialog;
		private final EditText uname;
		private final EditText password;
		private final boolean register;

		SubmitListener(BeldelinLoginAppDialog dialog, EditText uname, EditText password, boolean register) {
			this.dialog = dialog;
			this.uname = uname;
			this.password = password;
			this.register = register;
		}

		@Override
		public final void onClick(View view) {
			// Blocks the button before the request starts, so a fast second tap cannot send the
			// same account twice.
			blockRepeatTaps(dialog, view);
			dialog.progressDialog.show();
			// The account name is trimmed but the password is not, so spaces in a password are
			// kept.
			Beldelin.accountLogin(uname.getText().toString().trim(), password.getText().toString(), register,
					new BeldelinLoginAppDialog$12(dialog));
		}
	}

	private static final class EnterGameListener implements View.OnClickListener {
		private final BeldelinLoginAppDialog dialog;

		EnterGameListener(BeldelinLoginAppDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View view) {
			dialog.handler.sendEmptyMessage(0);
		}
	}

	private static final class ErrorTask implements Runnable {
		private final Context context;
		private final String title;
		private final String message;

		ErrorTask(Context context, String title, String message) {
			this.context = context;
			this.title = title;
			this.message = message;
		}

		@Override
		public final void run() {
			// The button has no listener, so it only closes the alert; its word follows the
			// service location set by Beldelin.init.
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(Beldelin.NOTICE_CONFIRM, null)
					.create().show();
		}
	}
}
