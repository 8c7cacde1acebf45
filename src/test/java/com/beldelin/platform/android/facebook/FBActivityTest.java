/*
 * Tests the Facebook entry points of Beldelin, each of which starts an FBActivity from the game
 * activity: login, logout, feed and request dialogs, and FQL friend queries. The run helper takes
 * the started intent, builds and sets up the FBActivity with it, and lets the test act on its
 * dialog. It then waits until the activity finishes and takes it through pause, stop and destroy.
 * Every listener callback lands in the one got list, so tests read the number and order of answers
 * from it. Session and Request are used through hooks such as failNextOpen, addFriend and
 * getLastParameters.
 */
package com.beldelin.platform.android.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.TestSupport;
import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBActivityTest {
	/**
	 * The launcher activity, from which each Facebook call starts an FBActivity.
	 */
	private Activity game;
	/** What the game's listeners got: code and message, or the friends reply. */
	private final List<String> got = new ArrayList<>();
	/**
	 * The entity of the last login answer; it stays null if no login answered.
	 */
	private BeldelinEntity entity;
	private final Listener listener = new Listener();

	/**
	 * One object serves as the login, dialog and request listener. The request exceptions are
	 * recorded by their toString.
	 */
	private class Listener implements Beldelin.LoginListener, Beldelin.DialogListener, Beldelin.RequestListener {
		public void onComplete(int code, String message, BeldelinEntity e) {
			got.add(code + " " + message);
			entity = e;
		}

		public void onComplete(int code, String message) {
			got.add(code + " " + message);
		}

		public void onComplete(String response) {
			got.add(response);
		}

		public void onIOException(IOException e) {
			got.add(e.toString());
		}

		public void onFileNotFoundException(FileNotFoundException e) {
			got.add(e.toString());
		}

		public void onMalformedURLException(MalformedURLException e) {
			got.add(e.toString());
		}
	}

	@Before
	public void setUp() {
		// Closes any session left by an earlier test, so each test starts logged out.
		FBActivity.logout();
		game = TestSupport.startApp().get();
	}

	/** Runs the FBActivity the starter started, as Android does, until it finishes and is destroyed. */
	private void run(Runnable user) {
		// getNextStartedActivity also removes the intent from the queue, so each run consumes
		// exactly one started FBActivity.
		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<FBActivity> fb = Robolectric.buildActivity(FBActivity.class, intent).setup();
		user.run();
		TestSupport.await(() -> fb.get().isFinishing());
		// Taken through the rest of its lifecycle after finishing, so the next run starts with a
		// new activity.
		fb.pause().stop().destroy();
	}

	private void click(int button) {
		// button1 and button2 are Android's ids for the positive and negative dialog buttons.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void loginGivesTheServersEntityOnceAndLogoutClosesTheSession() {
		Beldelin.facebookLogin(game, listener);
		run(() -> {});
		// Exactly one answer: code 0 with the server's reply as the message, and the uid in that
		// reply is the entity's user id.
		assertEquals(1, got.size());
		assertTrue(got.get(0), got.get(0).startsWith("0 {"));
		assertEquals(0, entity.getRetCode());
		assertTrue(got.get(0).contains("\"uid\":\"" + entity.getUserId() + "\""));
		FBActivity.logout();
		// Logout must leave the active session closed and without a token.
		assertTrue(Session.getActiveSession().isClosed());
		assertNull(Session.getActiveSession().getAccessToken());
	}

	@Test
	public void failedLoginReportsFail() {
		// The next session open fails, so the only answer is -1 Facebook Login fail and no entity
		// is set.
		Session.failNextOpen();
		Beldelin.facebookLogin(game, listener);
		run(() -> {});
		assertEquals("[-1 Facebook Login fail]", got.toString());
		assertNull(entity);
	}

	@Test
	public void feedAndRequestReportPostedSentOrCancelled() {
		Bundle params = new Bundle();
		params.putString("message", "Come and dig");
		Beldelin.facebookFeed(game, params, listener);
		// button1 posts or sends and button2 cancels; each run adds one answer.
		run(() -> click(android.R.id.button1));
		Beldelin.facebookFeed(game, params, listener);
		run(() -> click(android.R.id.button2));
		Beldelin.facebookRequest(game, params, listener);
		run(() -> click(android.R.id.button1));
		Beldelin.facebookRequest(game, params, listener);
		run(() -> click(android.R.id.button2));
		assertEquals(4, got.size());
		// A post id is the user id, an underscore and digits. A request id is digits. Cancelling
		// either gives -1 Fail.
		assertTrue(got.get(0), got.get(0).matches("0 Publish success\\.postId:" + Session.USER_ID + "_\\d+"));
		assertEquals("-1 Fail", got.get(1));
		assertTrue(got.get(2), got.get(2).matches("0 Request sent\\.requestId:\\d+"));
		assertEquals("-1 Fail", got.get(3));
	}

	/** Runs a friends query and returns the names in its reply. */
	private String names(String query) throws Exception {
		// Cleared so the first entry is this query's reply.
		got.clear();
		run(() -> {});
		// The q parameter of the last request carries the FQL text.
		assertEquals(query, Request.getLastParameters().getString("q"));
		JSONArray data = new JSONObject(got.get(0)).getJSONArray("data");
		List<String> names = new ArrayList<>();
		for (int i = 0; i < data.length(); i++)
			names.add(data.getJSONObject(i).getString("name"));
		return names.toString();
	}

	@Test
	public void friendQueriesSendTheirFqlAndHandTheReplyToTheirListener() throws Exception {
		String friends = "SELECT uid, name, pic_square FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me())";
		Bundle params = new Bundle();
		params.putBoolean("isAppUser", true);
		Beldelin.facebookGetAppFriends(game, params, listener);
		// isAppUser true adds is_app_user = 1. Without limit and offset no limit clause is added.
		assertEquals("[John Smith, Mary Jones]", names(friends + " AND is_app_user = 1"));
		params.putInt("limit", 1);
		params.putInt("offset", 1);
		Beldelin.facebookGetAppFriends(game, params, listener);
		// Offset and limit become "limit offset, limit": offset 1 and limit 1 give limit 1, 1, the
		// second of the two app users.
		assertEquals("[Mary Jones]", names(friends + " AND is_app_user = 1 limit 1, 1"));
		params.remove("isAppUser");
		params.putInt("limit", 2);
		Beldelin.facebookGetAppFriends(game, params, listener);
		// Without isAppUser the filter is is_app_user = 0. Offset 1 and limit 2 skip the first
		// such friend and leave Peter Chan.
		assertEquals("[Peter Chan]", names(friends + " AND is_app_user = 0 limit 1, 2"));
		params.putInt("offset", -1);
		Beldelin.facebookGetFriends(game, params, listener);
		// With a negative offset no limit clause is added, and getFriends adds no app-user filter,
		// so all four friends come back.
		assertEquals("[John Smith, Joanna Lee, Mary Jones, Peter Chan]", names(friends));
		params.putInt("offset", 0);
		params.putString("namePrefix", "Jo");
		Beldelin.facebookGetFriendsByNamePrefix(game, params, listener);
		// The prefix is lower-cased into a strpos test on lower(name), so Jo matches John and
		// Joanna. Offset 0 and limit 2 give limit 0, 2.
		assertEquals("[John Smith, Joanna Lee]", names(friends + " and strpos(lower(name),\"jo\") = 0 limit 0, 2"));
		Request.addFriend("100009", "Al \"Ace\" Ray", true);
		params.putString("namePrefix", "AL \"a");
		Beldelin.facebookGetFriendsByNamePrefix(game, params, listener);
		// A prefix with a double quote is lower-cased, and the quote is escaped with a backslash
		// inside the FQL string literal.
		assertEquals("[Al \"Ace\" Ray]", names(friends + " and strpos(lower(name),\"al \\\"a\") = 0 limit 0, 2"));
	}
}
