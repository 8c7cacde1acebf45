package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK 3's Session, which is not part of this project: Facebook's sign-in
 * is not rebuilt. Opening signs in the stand-in's user with a token (kept in one token cache) unless
 * a test made the next open fail. State changes reach the callbacks, registered at that moment,
 * through the main looper.
 */
public class Session {
	/** The signed-in user's id. */
	public static final String USER_ID = "100001";
	private static final String SAVED_STATE = "com.facebook.Session.state";
	private static final String SAVED_TOKEN = "com.facebook.Session.token";
	private static Session activeSession;
	private static String cachedToken;
	private static boolean nextOpenFails;

	private final Set<StatusCallback> callbacks = new LinkedHashSet<StatusCallback>();
	private SessionState state;
	private String token;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		/** The stand-in grants every permission asked for. */
		public OpenRequest setPermissions(String[] permissions) {
			return this;
		}
	}

	public Session(Context context) {
		state = cachedToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	/** Makes the next sign-in fail (CLOSED_LOGIN_FAILED), as when the user refuses it. */
	public static void failNextOpen() {
		nextOpenFails = true;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
			StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED)
			session.openForRead(new OpenRequest(activity).setCallback(callback)
					.setPermissions(permissions.toArray(new String[0])));
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			bundle.putString(SAVED_STATE, session.state.name());
			bundle.putString(SAVED_TOKEN, session.token);
		}
	}

	/** The session saved in the bundle, or null; the stand-in keeps one token cache and ignores the one given. */
	public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
		if (bundle.getString(SAVED_STATE) == null)
			return null;
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(SAVED_STATE));
		session.token = bundle.getString(SAVED_TOKEN);
		session.addCallback(callback);
		return session;
	}

	/**
	 * A cached token opens at once; otherwise the sign-in finishes on the main looper, as a login
	 * screen would.
	 */
	public void openForRead(OpenRequest request) {
		if (request.callback != null)
			addCallback(request.callback);
		setState(SessionState.OPENING);
		if (cachedToken != null) {
			token = cachedToken;
			setState(SessionState.OPENED);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (nextOpenFails) {
					nextOpenFails = false;
					setState(SessionState.CLOSED_LOGIN_FAILED);
				} else {
					token = cachedToken = "token-" + USER_ID;
					setState(SessionState.OPENED);
				}
			}
		});
	}

	/** The stand-in starts no login screen, so no activity result belongs to it. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		cachedToken = null;
		token = null;
		if (!isClosed())
			setState(SessionState.CLOSED);
	}

	public void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return token;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	private void setState(final SessionState newState) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<StatusCallback> current;
				synchronized (callbacks) {
					current = new ArrayList<StatusCallback>(callbacks);
				}
				for (StatusCallback callback : current)
					callback.call(Session.this, newState, null);
			}
		});
	}
}
