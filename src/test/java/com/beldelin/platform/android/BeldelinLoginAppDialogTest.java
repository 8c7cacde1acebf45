/*
 * Robolectric tests drive BeldelinLoginAppDialog through its view tree. Each test starts the app
 * with no channel stub, so doLogin opens the built-in login dialog. It then clicks views found by
 * their text or hint and checks the code, message and entity that the game's listener receives.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.beldelin.platform.android.facebook.FBActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class BeldelinLoginAppDialogTest {
	private Activity activity;
	private BeldelinLoginAppDialog dialog;
	private Integer code;
	private String message;
	private BeldelinEntity entity;

	/** Starts the app without a channel stub and lets the game ask for a login. */
	private void open(int loginViewType) {
		Bundle meta = TestSupport.metaData();
		meta.remove("Beldelin.proxyStub");
		meta.putInt("Beldelin.loginViewType", loginViewType);
		activity = TestSupport.startApp().get();
		// open runs four times in eachLoginViewTypeShowsItsButtons, so the result from an earlier
		// dialog is cleared first.
		code = null;
		BeldelinProxy.getInstance().doLogin(activity, (c, m, e) -> {
			code = c;
			message = m;
			entity = e;
		});
		// The cast relies on doLogin having opened a BeldelinLoginAppDialog as the latest dialog;
		// the await waits until 用户登录 is in its view tree.
		dialog = (BeldelinLoginAppDialog) ShadowDialog.getLatestDialog();
		TestSupport.await(() -> find("用户登录") != null);
	}

	private View find(String text) {
		return find(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search that matches a TextView's text or its hint, so EditText fields are found
	 * by their placeholder; it returns the first match or null.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
				|| text.equals(String.valueOf(((TextView) view).getHint()))))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private void click(String text) {
		find(text).performClick();
		// Drains the main looper, so tasks queued by the click have run before the caller looks
		// again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the account form that the button opens and submits it. */
	private void submit(String form, String button, String uname, String password) {
		// The form's fields are looked up only after this click, so they need to exist once it has
		// run.
		click(form);
		((EditText) find("请输入账号")).setText(uname);
		((EditText) find("请输入密码")).setText(password);
		click(button);
	}

	/** Waits for the logged-in screen, enters the game and checks what the game gets. */
	private void enterGame(String uname) throws Exception {
		// Login finishes asynchronously, so the test polls for 进入游戏 rather than checking at once.
		TestSupport.await(() -> find("进入游戏") != null);
		assertNotNull(find("当前账号：" + uname));
		click("进入游戏");
		assertEquals(Integer.valueOf(0), code);
		assertEquals(uname, entity.getUname());
		// The message is the server's raw JSON reply, and its data.uname must match the entity.
		assertEquals(uname, new JSONObject(message).getJSONObject("data").getString("uname"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void eachLoginViewTypeShowsItsButtons() {
		// Row i lists the buttons expected for loginViewType i+1; only type 4 shows Naver
		// directly, while types 1 and 2 reveal it behind 更多登录方式.
		String[][] buttons = { { "Facebook 登录", "VMG 登录", "更多登录方式" }, { "新浪微博登录", "更多登录方式" },
				{ "Google 登录", "Facebook 登录", "Yahoo 登录" }, { "Facebook 登录", "Google 登录", "Yahoo 登录", "Naver 登录" } };
		for (int type = 1; type <= 4; type++) {
			open(type);
			assertTrue(dialog.isShowing());
			assertNotNull(find("账号登录"));
			assertNotNull(find("注册账号"));
			assertNull(find("返回当前账号"));
			for (String button : buttons[type - 1])
				assertNotNull(type + button, find(button));
			assertEquals(type == 4, find("Naver 登录") != null);
			if (type <= 2) {
				click("更多登录方式");
				assertNotNull(find("Naver 登录"));
			}
		}
	}

	@Test
	public void registerEntersTheLoggedInScreen() throws Exception {
		open(1);
		String uname = "new" + System.nanoTime();
		submit("注册账号", "注册", uname, "secret");
		enterGame(uname);
		assertTrue(entity.getIsNewUser());
	}

	@Test
	public void accountLogin() throws Exception {
		String uname = "old" + System.nanoTime();
		Bundle account = new Bundle();
		account.putString("uname", uname);
		account.putString("passwd", "secret");
		// Registers the account straight through the server's register.php, so this test covers
		// only the login form.
		BeldelinUtil.openUrl(TestSupport.server().base() + "register.php", "POST", account, "");
		open(2);
		submit("账号登录", "登录", uname, "secret");
		enterGame(uname);
		assertFalse(entity.getIsNewUser());
	}

	@Test
	public void wrongPasswordShowsTheErrorDialog() {
		open(3);
		submit("账号登录", "登录", "nobody" + System.nanoTime(), "wrong");
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "登录失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals("账号或密码错误，请重新输入", String.valueOf(shadowOf(error).getMessage()));
		// A failed login must also close the dialog's progress indicator and leave the login form
		// in place, with no result sent to the game.
		assertFalse(dialog.progressDialog.isShowing());
		assertNotNull(find("登录"));
		assertNull(code);
	}

	@Test
	public void googleLoginThroughTheWebSignIn() throws Exception {
		open(3);
		click("Google 登录");
		WebView webView = (WebView) webView(dialog.getWindow().getDecorView());
		assertEquals(TestSupport.server().base() + "weblogin.php?type=googlePlusLogin", shadowOf(webView).getLastLoadedUrl());
		// The test performs the sign-in request itself, adding user=ann, and keeps the redirect's
		// Location instead of following it.
		HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl() + "&user=ann").openConnection();
		signIn.setInstanceFollowRedirects(false);
		String result = signIn.getHeaderField("Location");
		// The dialog's WebViewClient must claim the redirect URL; feeding the same URL to
		// onPageStarted then leads to the logged-in screen.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, result));
		shadowOf(webView).getWebViewClient().onPageStarted(webView, result, null);
		TestSupport.await(() -> find("进入游戏") != null);
		String uname = dialog.loginEntity.getUname();
		// The user name is expected to start with the provider type taken from the URL.
		assertTrue(uname.startsWith("googlePlusLogin_"));
		enterGame(uname);
	}

	private static View webView(View view) {
		if (view instanceof WebView)
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void switchAccountAndBack() throws Exception {
		open(4);
		String uname = "sw" + System.nanoTime();
		submit("注册账号", "注册", uname, "secret");
		TestSupport.await(() -> find("切换账号") != null);
		click("切换账号");
		assertNotNull(find("Naver 登录"));
		click("返回当前账号");
		enterGame(uname);
	}

	@Test
	public void backKeyCancels() {
		open(1);
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(-1), code);
		assertNull(entity);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void facebookAppLoginThroughFBActivity() throws Exception {
		open(1);
		click("Facebook 登录");
		assertTrue(dialog.progressDialog.isShowing());
		// The Facebook button starts an activity with act=login, and the test builds that
		// FBActivity from the same Intent so that its result reaches the dialog.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("login", started.getStringExtra("act"));
		Robolectric.buildActivity(FBActivity.class, started).setup();
		TestSupport.await(() -> find("进入游戏") != null);
		assertTrue(dialog.loginEntity.getUname().startsWith("facebook_"));
		enterGame(dialog.loginEntity.getUname());
	}
}
