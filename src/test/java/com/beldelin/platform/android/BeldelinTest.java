/*
 * Drives the SDK's static login and order calls against the PlatformServer that TestSupport
 * starts, and checks the codes, messages and entities that reach the listeners. Each helper first
 * clears slot 0 of the shared result array. It then makes the asynchronous call, runs the main
 * looper until a listener fills that slot, and returns a copy. The last test builds BeldelinEntity
 * straight from raw reply strings to fix which replies count as whole.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logins and orders against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BeldelinTest {
	/**
	 * Shared by both listeners: code at index 0, message at 1, entity at 2. A null at index 0
	 * means no reply has come yet.
	 */
	private final Object[] result = new Object[3];

	private final Beldelin.LoginListener loginListener = new Beldelin.LoginListener() {
		@Override
		public void onComplete(int code, String message, BeldelinEntity entity) {
			result[1] = message;
			result[2] = entity;
			// The code is stored last because the helpers poll index 0, so once it is non-null the
			// other two slots already hold this reply.
			result[0] = code;
		}
	};

	@Before
	public void setUp() {
		TestSupport.startApp();
	}

	private Object[] login(String extension) {
		result[0] = null;
		Beldelin.thirdPartyLogin(RuntimeEnvironment.getApplication(), extension, "uc", false, loginListener);
		TestSupport.await(() -> result[0] != null);
		// A copy, so a later login or order cannot overwrite what the caller holds.
		return result.clone();
	}

	private Object[] order() {
		result[0] = null;
		Beldelin.getOrder("uc", new Beldelin.GetOrderListener() {
			@Override
			public void onComplete(int code, String message, BeldelinDataEntity entity) {
				result[1] = message;
				result[2] = entity;
				result[0] = code;
			}
		});
		TestSupport.await(() -> result[0] != null);
		return result.clone();
	}

	@Test
	public void loginReplyBecomesTheSignedInUserAndOrdersAreMadeForIt() throws Exception {
		Object[] first = login("{\"token\":\"sid-1\"}");
		assertEquals(0, first[0]);
		BeldelinEntity entity = (BeldelinEntity) first[2];
		assertEquals(entity.getUserId(), new JSONObject((String) first[1]).getJSONObject("data").getString("uid"));
		assertEquals(entity.getUname(), Beldelin.getUname());
		// A second login with the same token must give the same user id.
		assertEquals(entity.getUserId(), ((BeldelinEntity) login("{\"token\":\"sid-1\"}")[2]).getUserId());

		// Prepares the purchase whose order getOrder then asks for. The order id in the reply's
		// data must start with the channel passed to getOrder, here uc.
		Beldelin.prepareSingleChannelPurchase(null, "payload", null);
		Object[] order = order();
		assertEquals(0, order[0]);
		assertTrue(new JSONObject(((BeldelinDataEntity) order[2]).getData()).getString("order_id").startsWith("uc"));
	}

	@Test
	public void refusedLoginKeepsItsRetcodeAndRetmsg() {
		Object[] refused = login("{\"token\":\"\"}");
		assertEquals(5, refused[0]);
		assertEquals("Invalid login token", refused[1]);
		assertEquals("", ((BeldelinEntity) refused[2]).getUserId());
	}

	@Test
	public void orderNeedsALoginThatIsStillValid() {
		login("{\"token\":\"sid-2\"}");
		TestSupport.server().expireLogins();
		assertEquals(4, order()[0]);
	}

	@Test
	public void unreachableServerGivesANetworkError() {
		// Points the SDK at a loopback address where no server answers, so both login and order
		// end with code -1 and the network message.
		Beldelin.SERVER_URL = "http://127.0.0.1:9/";
		Object[] login = login("{\"token\":\"sid-3\"}");
		assertEquals(-1, login[0]);
		assertEquals("Network error. Please try again.", login[1]);
		assertEquals(-1, order()[0]);
	}

	@Test
	public void replyParsingSucceedsWholeOrNotAtAll() {
		assertEquals(-1, new BeldelinEntity("<html>").getRetCode());
		// A reply with retcode 0 whose data holds only a uid is rejected as a whole: code -1 and
		// the network message, not a partial success.
		BeldelinEntity noData = new BeldelinEntity("{\"retcode\":0,\"retmsg\":\"ok\",\"data\":{\"uid\":\"7\"}}");
		assertEquals(-1, noData.getRetCode());
		assertEquals("Network error. Please try again.", noData.getRetMsg());
		// A refusal without data keeps its own retcode and a non-empty message.
		BeldelinEntity refused = new BeldelinEntity("{\"retcode\":5,\"retmsg\":\"no\"}");
		assertEquals(5, refused.getRetCode());
		assertNotEquals("", refused.getRetMsg());
	}
}
