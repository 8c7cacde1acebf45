/*
 * Unlike the Facebook SDK's Request, which sends its call to Facebook's Graph API over the
 * network, this stub answers locally: it accepts only GET /fql with a q parameter, evaluates a
 * small FQL subset (the friend list, is_app_user, strpos on name, limit) against its in-memory
 * user table, and throws FacebookException for anything else.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Facebook SDK 3's Request, which is not part of this project: it answers FQL
 * queries (GET /fql, parameter q) on the user table the stand-in holds (the signed-in user and
 * friends), evaluating the query's conditions and limit. The reply comes through the main looper.
 */
public class Request {
	private static final Pattern SELECT = Pattern.compile("(?i)\\s*SELECT\\s+(\\w+(?:\\s*,\\s*\\w+)*)\\s+FROM\\s+user\\s+WHERE\\s+");
	private static final Pattern FRIENDS = Pattern.compile("(?i)uid\\s+IN\\s+\\(\\s*SELECT\\s+uid2\\s+FROM\\s+friend\\s+WHERE\\s+uid1\\s*=\\s*me\\(\\)\\s*\\)");
	private static final Pattern APP_USER = Pattern.compile("(?i)is_app_user\\s*=\\s*([01])");
	private static final Pattern STRPOS = Pattern.compile("(?i)strpos\\(\\s*(lower\\(\\s*name\\s*\\)|name)\\s*,\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*\\)\\s*=\\s*(-?\\d+)");
	private static final Pattern AND = Pattern.compile("(?i)\\s+AND\\s+");
	private static final Pattern LIMIT = Pattern.compile("(?i)\\s+limit\\s+(\\d+)(?:\\s*,\\s*(\\d+))?\\s*");
	/** The user table: uid, name, is_app_user. The first row is the signed-in user, the others are friends. */
	private static final List<String[]> users = new ArrayList<String[]>();
	private static Bundle lastParameters;

	static {
		users.add(new String[] { Session.USER_ID, "Alex Brown", "1" });
		addFriend("100002", "John Smith", true);
		addFriend("100003", "Joanna Lee", false);
		addFriend("100004", "Mary Jones", true);
		addFriend("100005", "Peter Chan", false);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = new Bundle(parameters);
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/** Adds a friend of the signed-in user. */
	public static synchronized void addFriend(String uid, String name, boolean appUser) {
		users.add(new String[] { uid, name, appUser ? "1" : "0" });
	}

	/** The parameters of the last request sent. */
	public static Bundle getLastParameters() {
		return lastParameters;
	}

	/**
	 * Returns nothing here, whereas the SDK's executeAsync returns the RequestAsyncTask it runs.
	 */
	public void executeAsync() {
		lastParameters = parameters;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response;
				try {
					response = new Response(new GraphObject(execute()), null);
				} catch (FacebookException e) {
					response = new Response(null, e);
				}
				callback.onCompleted(response);
			}
		});
	}

	private JSONObject execute() {
		String q = parameters.getString("q");
		if (session == null || !session.isOpened())
			throw new FacebookException("An open session is required");
		if (!"/fql".equals(graphPath) || httpMethod != HttpMethod.GET || q == null)
			throw new FacebookException("Unsupported request: " + httpMethod + " " + graphPath);
		Matcher m = match(SELECT, q, 0);
		if (m == null)
			throw parseError(q, 0);
		String[] fields = m.group(1).split("\\s*,\\s*");
		List<String[]> rows;
		synchronized (Request.class) {
			rows = new ArrayList<String[]>(users);
		}
		int pos = m.end();
		while (true) {
			if ((m = match(FRIENDS, q, pos)) != null) {
				for (Iterator<String[]> it = rows.iterator(); it.hasNext();)
					if (it.next()[0].equals(Session.USER_ID))
						it.remove();
			} else if ((m = match(APP_USER, q, pos)) != null) {
				for (Iterator<String[]> it = rows.iterator(); it.hasNext();)
					if (!it.next()[2].equals(m.group(1)))
						it.remove();
			} else if ((m = match(STRPOS, q, pos)) != null) {
				String needle = m.group(2).replaceAll("\\\\(.)", "$1");
				for (Iterator<String[]> it = rows.iterator(); it.hasNext();) {
					String name = it.next()[1];
					if (m.group(1).toLowerCase().startsWith("lower"))
						name = name.toLowerCase();
					if (name.indexOf(needle) != Integer.parseInt(m.group(3)))
						it.remove();
				}
			} else {
				throw parseError(q, pos);
			}
			pos = m.end();
			Matcher and = match(AND, q, pos);
			if (and == null)
				break;
			pos = and.end();
		}
		if ((m = match(LIMIT, q, pos)) != null) {
			int offset = m.group(2) == null ? 0 : Integer.parseInt(m.group(1));
			int count = Integer.parseInt(m.group(m.group(2) == null ? 1 : 2));
			rows = rows.subList(Math.min(offset, rows.size()), Math.min(offset + count, rows.size()));
			pos = m.end();
		}
		if (pos != q.length())
			throw parseError(q, pos);
		try {
			JSONArray data = new JSONArray();
			for (String[] row : rows) {
				JSONObject item = new JSONObject();
				for (String field : fields) {
					if (field.equals("uid"))
						item.put("uid", Long.parseLong(row[0]));
					else if (field.equals("name"))
						item.put("name", row[1]);
					else if (field.equals("pic_square"))
						item.put("pic_square", "https://127.0.0.1/pic/" + row[0] + ".jpg");
					else if (field.equals("is_app_user"))
						item.put("is_app_user", row[2].equals("1"));
					else
						throw new FacebookException("(#602) " + field + " is not a member of the user table.");
				}
				data.put(item);
			}
			return new JSONObject().put("data", data);
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}

	private static Matcher match(Pattern pattern, String q, int pos) {
		Matcher m = pattern.matcher(q).region(pos, q.length());
		return m.lookingAt() ? m : null;
	}

	private static FacebookException parseError(String q, int pos) {
		return new FacebookException("(#601) Parser error: unexpected '" + q.substring(pos) + "'");
	}
}
