/*
 * Tests the qq channel stub: login and re-login through BeldelinProxy, and its pay dialog. The
 * dialog reads the QQ balance, pays a shortfall through UnipayPlugAPI, buys from the balance on
 * the server and refreshes the balance on a timer. Before each test the stub's class name goes
 * into the meta-data, the app restarts, and the proxy's logout listener is pointed at logouts.
 * Purchase codes collect in codes. The dialog is driven by finding its pay button and refresh link
 * by their text, and its message handling is counted from its log lines.
 */
package com.beldelin.platform.android.gamecenter.qq;

import static com.beldelin.platform.android.TestSupport.await;
import static com.beldelin.platform.android.TestSupport.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.TestSupport;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQChannelTest {
	private Activity activity;
	private BeldelinProxy proxy;
	/**
	 * What the proxy passes to the game on each logout, in order.
	 */
	private final List<Object> logouts = new ArrayList<>();
	/**
	 * The codes the purchase listener gets, in order.
	 */
	private final List<Integer> codes = new ArrayList<>();

	@Before
	public void start() {
		TestSupport.metaData().putString("Beldelin.proxyStub", BeldelinProxyStubImpl4qq.class.getName());
		activity = TestSupport.startApp().get();
		proxy = BeldelinProxy.getInstance();
		proxy.logoutListener = logouts::add;
	}

	private BeldelinEntity login(boolean again) {
		BeldelinEntity[] got = new BeldelinEntity[1];
		// A failed login is stored as an empty entity so the wait still ends.
		Beldelin.LoginListener listener = (code, msg, entity) -> got[0] = code == 0 ? entity : new BeldelinEntity();
		if (again)
			proxy.reLogin(activity, listener);
		else
			proxy.doLogin(activity, listener);
		await(() -> got[0] != null);
		return got[0];
	}

	/** Logs in, buys at rate 10 and waits for the dialog's balance. */
	private Dialog buy(String name, int price) {
		login(false);
		// At rate 10, price 600 costs 60 from the balance, which balanceCoversThePrice checks.
		proxy.purchase(activity, name, price, 10, "payload", (code, msg) -> codes.add(code));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A refused purchase never gets a balance, so the wait is skipped for it.
		if (price > 0 && !name.isEmpty())
			await(() -> payButton(dialog.getWindow().getDecorView()) != null);
		return dialog;
	}

	/** The pay button, once the balance has arrived: "确认购买" or "支付 x 元购买". */
	private static TextView payButton(View v) {
		if (v instanceof TextView && ((TextView) v).getText().toString().endsWith("购买"))
			return (TextView) v;
		// Depth-first over the view tree; the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = payButton(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private static void pay(Dialog dialog) {
		payButton(dialog.getWindow().getDecorView()).performClick();
	}

	private static String openid() {
		return WGPlatform.WGGetLoginRecord().openid;
	}

	@Test
	public void loginThenReLoginAsAnotherSignIn() {
		BeldelinEntity first = login(false);
		assertTrue(first.getUname().startsWith("qq_"));
		BeldelinEntity second = login(true);
		assertEquals(1, logouts.size());
		assertTrue(second.getUname().startsWith("qq_"));
		assertNotEquals(first.getUserId(), second.getUserId());
	}

	@Test
	public void exitLeavesItToTheGame() {
		boolean[] nodialog = { false };
		proxy.exit(activity, new Beldelin.ExitCallback() {
			public void onNodialog() {
				nodialog[0] = true;
			}

			public void onComplete() {
			}
		});
		assertTrue(nodialog[0]);
	}

	@Test
	public void balanceCoversThePrice() {
		login(false);
		// Credits 60, so the balance covers price 600 at rate 10 and must drop by exactly 60.
		server().credit(openid(), 60);
		int before = server().balance(openid());
		Dialog dialog = buy("金币", 600);
		pay(dialog);
		await(() -> !codes.isEmpty());
		assertEquals(List.of(0), codes);
		// Success shows the 购买成功 toast and closes the dialog.
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 60, server().balance(openid()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shortfallIsPaidAndUnpaidFails() {
		// Other tests may leave up to 60 on this user's balance.
		Dialog dialog = buy("金币", 60000);
		// At rate 10, price 60000 is 6000, beyond the balance, so the click pays the shortfall. No
		// payment is made, so the 支付失败 toast shows, the dialog stays open and the game gets no
		// code.
		pay(dialog);
		await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(codes.isEmpty());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void paidShortfallIsPolledThenBought() {
		// The pay plug-in now reports a payment. Once the server credit below lands, a later
		// balance query turns the button into 确认购买 and the second click buys.
		UnipayPlugAPI.setPaying(true);
		try {
			Dialog dialog = buy("金币", 60000);
			pay(dialog);
			server().credit(openid(), 6000); // what the payment adds to the QQ balance
			await(() -> "确认购买".equals(payButton(dialog.getWindow().getDecorView()).getText().toString()));
			pay(dialog);
			await(() -> !codes.isEmpty());
			assertEquals(List.of(0), codes);
		} finally {
			UnipayPlugAPI.setPaying(false);
		}
	}

	/** How often the dialog has handled the given message, 0 being a balance query. */
	private static long handled(int what) {
		// Counts the dialog's log lines of the form msg.what: followed by the number.
		return ShadowLog.getLogsForTag("beldelin.QQPayDialog").stream().filter(log -> log.msg.equals("msg.what:" + what)).count();
	}

	private static TextView refreshLink(Dialog dialog) {
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, "刷新余额", View.FIND_VIEWS_WITH_TEXT);
		return (TextView) found.get(0);
	}

	@Test
	public void balanceIsRefreshedEveryFiveMinutesWhileTheDialogShows() {
		Dialog dialog = buy("金币", 600);
		refreshLink(dialog).performClick();
		await(() -> handled(2) == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds after the refresh, the link is clickable again.
		assertTrue(refreshLink(dialog).isClickable());
		long queries = handled(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// Five minutes of looper time bring exactly one more balance query.
		assertEquals(queries + 1, handled(0));

		// The user backs out while a refresh is on its way: it must not start the refreshes again.
		await(() -> handled(2) == 3);
		synchronized (WGPlatform.class) { // holds the refresh before its query
			refreshLink(dialog).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			dialog.onBackPressed();
		}
		await(() -> handled(2) == 4);
		// After the held refresh is handled, the closed dialog makes no further timed query.
		queries = handled(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(queries, handled(0));
	}

	@Test
	public void emptyNameOrNoPriceIsRefused() {
		buy("", 600);
		buy("金币", 0);
		// Both refused purchases answer -1; 50 ms of looper time lets the answers arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(List.of(-1, -1), codes);
	}

	@Test
	public void backKeyCancels() {
		Dialog dialog = buy("金币", 600);
		// A full back key press, down then up, answers 2 and closes the dialog.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of(2), codes);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void expiredLoginIsReported() {
		login(false);
		server().credit(openid(), 60);
		Dialog dialog = buy("金币", 600);
		// Expired after the dialog has its balance, so the payment finds the login invalid: code
		// 2, logout with 登录信息失效, and the dialog closes.
		server().expireLogins();
		pay(dialog);
		await(() -> !codes.isEmpty());
		assertEquals(List.of(2), codes);
		assertEquals(List.of("登录信息失效"), logouts);
		assertFalse(dialog.isShowing());
	}
}
