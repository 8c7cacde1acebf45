/*
 * Static helpers used by the channel stubs and tests: JSON parsing, debug logging, a blocking
 * form-encoded HTTP call, the app's version name, and a JSON object string built from pre-quoted
 * pairs.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class BeldelinUtil {

	public static JSONObject parseJson(String str) throws JSONException {
		return new JSONObject(str);
	}

	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Sends the Bundle as form fields, in the query of a GET or the body of a POST, and returns
	 * the reply. An empty userAgent keeps the default one.
	 */
	public static String openUrl(String url, String method, Bundle params, String userAgent) throws IOException {
		// Keys come in Bundle keySet order; each value goes through String.valueOf, so a null
		// value is sent as the text null.
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (String key : params.keySet()) {
				if (query.length() > 0)
					query.append('&');
				query.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
			}
		}
		// Only GET puts the fields in the URL, joined with & when it already has a query; a method
		// other than GET or POST sends no fields.
		if ("GET".equals(method) && query.length() > 0)
			url += (url.contains("?") ? "&" : "?") + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(method);
		if (!"".equals(userAgent))
			conn.setRequestProperty("User-Agent", userAgent);
		if ("POST".equals(method)) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		// Status 400 and above reads the error stream, so an HTTP error still returns its body
		// instead of throwing; a null stream gives an empty string.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		conn.disconnect();
		return body.toString("UTF-8");
	}

	/** The manifest's versionName. */
	public static String getApplicationVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives an empty string rather than null.
			return "";
		}
	}

	/**
	 * Joins entries of the form key":"value into one JSON object: {"key":"value",...}.
	 */
	public static String listToJson(List<String> list) {
		StringBuilder json = new StringBuilder("{");
		// Each entry already holds the inner quote-colon-quote, so wrapping it in quotes completes
		// the pair: a":"b becomes "a":"b". Nothing is escaped, and an empty list gives {}.
		for (String entry : list) {
			if (json.length() > 1)
				json.append(',');
			json.append('"').append(entry).append('"');
		}
		return json.append('}').toString();
	}
}
