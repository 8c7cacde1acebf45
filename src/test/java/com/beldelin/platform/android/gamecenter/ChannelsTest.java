/*
 * Runs each of five channel stubs through BeldelinProxy. start writes the stub's class name and
 * the channel keys into the app's meta-data, restarts the app so a new proxy is built from it, and
 * clears what was heard. Every listener appends to the shared heard list. next records the list's
 * size before a call and waits for it to grow, so a call's first answer is read even when it
 * arrives from another thread. Static switches on the channel SDK classes decide whether logins
 * are cancelled, payments made or uc init fails, and reset turns them off after each test.
 */
package com.beldelin.platform.android.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.TestSupport;
import com.kaopu.supersdk.api.KPSuperSDK;
import com.muzhiwan.sdk.login.MzwApiFactory;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.zeyu.sdk.ZeyuSDK;
import com.zeyu.sdk.ui.view.ToolBar;

import cn.uc.gamesdk.UCGameSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The five channel stubs, started from the meta-data and called through BeldelinProxy. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
	/**
	 * Indexes line up with SERVER_CHANNELS, where oppo appears as nearme.
	 */
	private static final String[] CHANNELS = { "kaopu", "mzw", "oppo", "uc", "zeyu" };
	/** The channel each one logs in and orders under on the server. */
	private static final String[] SERVER_CHANNELS = { "kaopu", "mzw", "nearme", "uc", "zeyu" };
	/**
	 * Copy-on-write, because answers may be added from other threads while the test thread reads
	 * the list.
	 */
	private final List<Object[]> heard = new CopyOnWriteArrayList<>();
	private final Beldelin.LoginListener login = (code, msg, entity) -> heard.add(new Object[] { code, msg, entity });
	private final Beldelin.PurchaseDialogListener pay = (code, msg) -> heard.add(new Object[] { code, msg });
	private final Beldelin.ExitCallback exit = new Beldelin.ExitCallback() {
		public void onNodialog() {
			heard.add(new Object[] { "onNodialog" });
		}

		public void onComplete() {
			heard.add(new Object[] { "onComplete" });
		}
	};
	private Activity app;
	private BeldelinProxy proxy;

	@After
	public void reset() {
		// The switches are static and outlive a test, so they are turned off for the next one.
		cancelLogins(false);
		payAll(false);
		UCGameSDK.setInitFailed(false);
	}

	private static void cancelLogins(boolean on) {
		KPSuperSDK.setLoginCanceled(on);
		MzwApiFactory.setLoginCanceled(on);
		GameCenterSDK.setLoginCanceled(on);
		UCGameSDK.setLoginCanceled(on);
		ZeyuSDK.setLoginCanceled(on);
	}

	private static void payAll(boolean on) {
		KPSuperSDK.setPaid(on);
		MzwApiFactory.setPaid(on);
		GameCenterSDK.setPaid(on);
		UCGameSDK.setPaid(on);
		ZeyuSDK.setPaid(on);
	}

	private void start(String channel) {
		Bundle meta = TestSupport.metaData();
		// For example, uc gives the class gamecenter.uc.BeldelinProxyStubImpl4uc in this test's
		// package.
		meta.putString("Beldelin.proxyStub", getClass().getPackage().getName() + "." + channel + ".BeldelinProxyStubImpl4" + channel);
		// The keys of every channel are put in at each start, whichever stub runs.
		meta.putInt("KAOPU_APPID", 5001);
		meta.putFloat("KAOPU_APPVERSION", 1.0f);
		meta.putString("MZWAPPKEY", "mzw-app");
		meta.putString("Beldelin.oppo.appKey", "oppo-app");
		meta.putString("Beldelin.oppo.appSecret", "oppo-secret");
		app = TestSupport.startApp().get();
		proxy = BeldelinProxy.getInstance();
		// Cleared after start-up, so next counts only answers from here on.
		heard.clear();
	}

	/** Makes the call and waits for the first answer that a listener hears after it. */
	private Object[] next(Runnable call) {
		// The index of the first answer the call adds.
		int n = heard.size();
		call.run();
		TestSupport.await(() -> heard.size() > n);
		return heard.get(n);
	}

	private BeldelinEntity login() {
		Object[] answer = next(() -> proxy.doLogin(app, login));
		// The message is used as the assertion text, so a failed login shows why.
		assertEquals(answer[1].toString(), 0, answer[0]);
		return (BeldelinEntity) answer[2];
	}

	private Object[] purchase() {
		return next(() -> proxy.purchase(app, "60 gems", 600, 10, "payload", pay));
	}

	@Test
	public void channelLoginReachesTheServer() {
		for (int i = 0; i < CHANNELS.length; i++) {
			start(CHANNELS[i]);
			BeldelinEntity user = login();
			assertEquals(0, user.getRetCode());
			// The server user name is the server channel, an underscore and the user id; for oppo
			// it starts with nearme_.
			assertEquals(SERVER_CHANNELS[i] + "_" + user.getUserId(), user.getUname());
		}
	}

	@Test
	public void cancelledChannelLoginGetsTheChannelsCode() {
		// The code for a cancelled login, in CHANNELS order: kaopu -1, mzw -100, oppo -101, uc
		// -103, zeyu -102.
		int[] codes = { -1, -100, -101, -103, -102 };
		cancelLogins(true);
		for (int i = 0; i < CHANNELS.length; i++) {
			start(CHANNELS[i]);
			assertEquals(CHANNELS[i], codes[i], next(() -> proxy.doLogin(app, login))[0]);
		}
	}

	/** Installs oppo's pay centre, com.nearme.atlas, which its purchases need. */
	private void installAtlas() {
		PackageInfo atlas = new PackageInfo();
		atlas.packageName = "com.nearme.atlas";
		// The shadow package manager then reports com.nearme.atlas as installed.
		shadowOf(app.getPackageManager()).installPackage(atlas);
	}

	@Test
	public void unpaidPurchaseIsCancelled() {
		for (String channel : CHANNELS) {
			start(channel);
			installAtlas();
			login();
			Object[] answer = purchase();
			assertEquals(channel, -1, answer[0]);
			// With payment switched off, every channel answers -1, with a message starting with
			// the channel name and a space.
			assertTrue(answer[1].toString(), answer[1].toString().startsWith(channel + " "));
		}
	}

	@Test
	public void oppoWithoutItsPayCentreFailsOnceAndPaysNothing() {
		GameCenterSDK.setPaid(true);
		start("oppo");
		login();
		heard.clear();
		// Without com.nearme.atlas the purchase answers -2 although payment is on. heard was
		// cleared, so the count of 1 covers only this purchase.
		assertEquals(-2, purchase()[0]);
		assertEquals(1, heard.size());
	}

	@Test
	public void failedUcInitIsReported() {
		start("uc");
		UCGameSDK.setInitFailed(true);
		int[] code = { 0 };
		// The code is read straight after init without waiting, so the failure is reported during
		// the call.
		proxy.init(app, (c, message) -> code[0] = c);
		assertEquals(-1, code[0]);
	}

	@Test
	public void paidPurchaseGivesTheServersOrderId() {
		payAll(true);
		for (int i = 0; i < CHANNELS.length; i++) {
			start(CHANNELS[i]);
			installAtlas();
			List<String> orders = new CopyOnWriteArrayList<>();
			// The proxy's purchase listener gets the server's order id, the server channel
			// followed by digits, once per paid purchase.
			proxy.purchaseListener = (code, orderId) -> orders.add(code + " " + orderId);
			login();
			assertEquals(CHANNELS[i], 0, purchase()[0]);
			assertEquals(1, orders.size());
			assertTrue(orders.get(0), orders.get(0).matches("0 " + SERVER_CHANNELS[i] + "\\d+"));
		}
	}

	@Test
	public void reLoginTellsTheGameAndLogsInAgain() {
		for (String channel : CHANNELS) {
			String[] uids = uidsAround(channel, () -> proxy.reLogin(app, login));
			// reLogin logs the same account back in, so the user id is unchanged.
			assertEquals(channel, uids[0], uids[1]);
		}
	}

	/**
	 * Logs in, then the event logs the user out or switches the account: the game is told once,
	 * then gets the new login. Gives the user ids before and after.
	 */
	private String[] uidsAround(String channel, Runnable event) {
		start(channel);
		String uid = login().getUserId();
		List<Object> logouts = new CopyOnWriteArrayList<>();
		// Counts how often the game is told of a logout; uidsAround expects exactly one.
		proxy.logoutListener = logouts::add;
		Object[] answer = next(event);
		assertEquals(channel + ": " + answer[1], 0, answer[0]);
		assertEquals(channel, 1, logouts.size());
		return new String[] { uid, ((BeldelinEntity) answer[2]).getUserId() };
	}

	@Test
	public void exitWithoutDialogLeavesItToTheGame() {
		// These three channels show no exit dialog and leave it to the game through onNodialog.
		for (String channel : new String[] { "kaopu", "mzw", "oppo" }) {
			start(channel);
			assertEquals(channel, "onNodialog", next(() -> proxy.exit(app, exit))[0]);
		}
	}

	/** Makes the call, which must end the process with status 0; the exit is caught. */
	private static void assertExits(Runnable call) {
		// A manager whose checkExit throws turns System.exit into an exception the test can catch,
		// while every other check passes. The old manager is put back in finally.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			call.run();
			// Reached only if the call returned without trying to exit.
			fail("no System.exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}

	@Test
	public void ucExitCompletesAndEndsTheProcess() {
		start("uc");
		assertExits(() -> proxy.exit(app, exit));
		// onComplete is heard before the process exit is attempted.
		assertEquals("onComplete", heard.get(0)[0]);
	}

	@Test
	public void oppoDeclinedForcedUpgradeFinishesAndEndsTheProcess() {
		start("oppo");
		login();
		assertExits(GameCenterSDK::cancelForcedUpgrade);
		// Declining oppo's forced upgrade also finishes the activity.
		assertTrue(app.isFinishing());
	}

	@Test
	public void oppoForcedReLoginTellsTheGame() {
		start("oppo");
		login();
		List<Object> logouts = new CopyOnWriteArrayList<>();
		proxy.logoutListener = logouts::add;
		GameCenterSDK.forceReLogin();
		// The game is told once, with the value onForceReLogin.
		assertEquals(List.of("onForceReLogin"), logouts);
	}

	@Test
	public void kaopuFloatViewSwitchLogsInTheOtherAccount() {
		String[] uids = uidsAround("kaopu", () -> KPSuperSDK.floatViewSwitch("kaopu_other"));
		// Switching to kaopu_other from the float view gives a different user id.
		assertNotEquals(uids[0], uids[1]);
	}

	@Test
	public void kaopuFloatViewLogoutLogsInAgain() {
		String[] uids = uidsAround("kaopu", KPSuperSDK::floatViewLogout);
		// Logging out from the float view logs the same account back in.
		assertEquals(uids[0], uids[1]);
	}

	@Test
	public void zeyuToolBarSwitchLogsInTheOtherAccount() {
		String[] uids = uidsAround("zeyu", () -> {
			// the toolbar is shown on the main thread once the login has completed
			TestSupport.await(() -> !ShadowLog.getLogsForTag("ToolBar").isEmpty());
			ToolBar.switchAccount(70002);
		});
		// The toolbar switch logs in another account, so the user id differs.
		assertNotEquals(uids[0], uids[1]);
	}

	@Test
	public void zeyuExitDialogConfirms() {
		start("zeyu");
		proxy.exit(app, exit);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// zeyu shows its own exit dialog, and nothing is heard until its positive button is
		// clicked.
		assertTrue(heard.isEmpty());
		assertEquals("onComplete", next(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick())[0]);
	}

	@Test
	public void ucPaysWithTheSubmittedRoleLevel() {
		start("uc");
		login();
		Bundle role = new Bundle();
		role.putString("roleId", "7");
		role.putString("roleName", "Hero");
		role.putString("roleLevel", "12");
		proxy.submitRoleInfo(app, role);
		purchase();
		// The grade of the last uc payment is the roleLevel submitted before the purchase.
		assertEquals("12", UCGameSDK.defaultSDK().getLastPayment().getGrade());
	}

	@Test
	public void zeyuPaysForTheSubmittedRoleAndReportsTheServer() {
		start("zeyu");
		login();
		Bundle role = new Bundle();
		role.putInt("roleId", 7);
		role.putString("serverId", "3");
		proxy.submitRoleInfo(app, role);
		// The SDK's server id becomes 5 here, while the purchase text names server 3 and role 7
		// from the submitted role info.
		proxy.setBeldelinServerId("5");
		assertEquals(5, ZeyuSDK.getInstance(app).getServerId());
		purchase();
		assertTrue(ZeyuSDK.getInstance(app).getLastPurchase().startsWith("server 3, role 7, "));
	}
}
