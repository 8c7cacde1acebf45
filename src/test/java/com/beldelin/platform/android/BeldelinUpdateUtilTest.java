/*
 * Checks the update flow that compares the version the PlatformServer publishes with the app's
 * 1.0.0. An equal or older version shows no dialog, a newer one shows the server's notice, and
 * each choice in a dialog reaches the listener as a code. Each check publishes a version, resets
 * the shadow dialogs and calls checkUpdate. It then runs the looper until the listener answers or
 * a plain AlertDialog appears. ProgressDialog is excluded because it is itself an AlertDialog and
 * must not be taken for the answer dialog.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.beldelin.server.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The version check against the server stand-in's version reply; the app is 1.0.0. */
@RunWith(RobolectricTestRunner.class)
public class BeldelinUpdateUtilTest {
	private final PlatformServer server = TestSupport.server();
	private Activity activity;
	/**
	 * Null until the listener answers, then the code and the message.
	 */
	private Object[] result;

	@Before
	public void setUp() {
		activity = TestSupport.startApp().get();
	}

	private void check(String appId) {
		result = null;
		BeldelinUpdateUtil.checkUpdate(activity, appId, new BeldelinUpdateUtil.UpdateListener() {
			@Override
			public void onComplete(int code, String message) {
				result = new Object[] { code, message };
			}
		});
	}

	private AlertDialog dialogAfterCheck(String version, boolean force, int type, String url) {
		server.publish(version, force, type, url, "notice " + version);
		ShadowAlertDialog.reset();
		check("1001");
		TestSupport.await(() -> result != null || ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// Null when the listener answered without a dialog; otherwise the dialog for the test to
		// click.
		return result != null ? null : ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The listener answers only after the click, so the test waits for it.
		TestSupport.await(() -> result != null);
	}

	@Test
	public void newerVersionIsUpdatedInTheBrowser() {
		AlertDialog dialog = dialogAfterCheck("1.0.1", false, 2, server.base() + "download/page.html");
		assertEquals("notice 1.0.1", shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, result[0]);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.base() + "download/page.html", browser.getDataString());
	}

	@Test
	public void onlyANewerVersionShowsTheDialog() {
		// None of these counts as newer than 1.0.0: equal, a smaller first part, a shorter form,
		// and the empty string. Each still answers 0 with no dialog.
		for (String version : new String[] { "1.0.0", "0.10.0", "1.0", "" }) {
			assertNull(version, dialogAfterCheck(version, false, 2, ""));
			assertEquals(0, result[0]);
		}
		// Both are newer: a later third part, and an extra fourth part after an equal 1.0.0.
		assertTrue(dialogAfterCheck("1.0.10", false, 2, "") != null);
		assertTrue(dialogAfterCheck("1.0.0.1", false, 2, "") != null);
	}

	@Test
	public void ignoreGivesOneAndAForcedUpdateExits() {
		// Ignoring an optional update answers 1 and leaves the activity running. Declining a
		// forced one answers -3 and finishes the activity.
		click(dialogAfterCheck("2.0", false, 2, ""), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, result[0]);
		assertTrue(!activity.isFinishing());
		click(dialogAfterCheck("2.0", true, 2, ""), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-3, result[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void inAppUpdateDownloadsAndInstalls() {
		// Type 1 with an .apk url downloads the file and starts an install intent for
		// update_2.0.apk. The test waits for that started activity rather than for a listener
		// answer.
		dialogAfterCheck("2.0", false, 1, server.base() + "download/mobdig-2.0.apk").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("update_2.0.apk"));
	}

	@Test
	public void inAppUpdateOfAPageOpensTheBrowserInstead() {
		// Type 1 with a url to a page opens the browser instead, as type 2 does, and answers 0.
		click(dialogAfterCheck("2.0", false, 1, server.base() + "download/page.html"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, result[0]);
		assertEquals(server.base() + "download/page.html", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void serverErrorGivesTwoWithItsMessage() {
		// App id 42 is unknown to the server, whose error message reaches the listener with code
		// 2.
		check("42");
		TestSupport.await(() -> result != null);
		assertEquals(2, result[0]);
		assertEquals("Unknown appid 42", result[1]);
	}

	@Test
	public void unreachableServerAsksToRetryOrClose() {
		server.publish("1.0.0", false, 2, "", "");
		// Kept so the retry on the error dialog can reach the server again.
		String base = Beldelin.VERSION_URL;
		Beldelin.VERSION_URL = "http://127.0.0.1:9/version.php";
		// With the version url unreachable, the helper returns the error dialog, whose title is
		// versionErrorTitle.
		AlertDialog error = dialogAfterCheck("1.0.0", false, 2, "");
		assertEquals(BeldelinUpdateUtil.versionErrorTitle, shadowOf(error).getTitle().toString());
		Beldelin.VERSION_URL = base;
		// The retry reaches the server, which publishes 1.0.0, no update, so the answer is 0.
		click(error, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, result[0]);

		Beldelin.VERSION_URL = "http://127.0.0.1:9/version.php";
		// Closing the error dialog instead of retrying answers -1 and finishes the activity.
		click(dialogAfterCheck("1.0.0", false, 2, ""), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-1, result[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wordsFollowTheServiceLocation() {
		// Location tw gives the title and the exit button in Chinese, and en gives them in
		// English. The location is then set to cn.
		Beldelin.SERVICE_LOCATION = "tw";
		AlertDialog dialog = dialogAfterCheck("2.0", true, 2, "");
		assertEquals("版本更新提示", shadowOf(dialog).getTitle().toString());
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		Beldelin.SERVICE_LOCATION = "en";
		dialog = dialogAfterCheck("2.0", true, 2, "");
		assertEquals("Version Update Note", shadowOf(dialog).getTitle().toString());
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		Beldelin.SERVICE_LOCATION = "cn";
	}
}
