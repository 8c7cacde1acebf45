package com.beldelin.platform.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.beldelin.platform.android.common.ThreadPool;
import com.beldelin.platform.android.facebook.FBActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings, read from the application's meta-data when the SDK starts, and its calls to
 * the Beldelin platform server. Every server address derives from the meta-data
 * "Beldelin.serverUrl".
 */
public class Beldelin {
	public static Bundle metaData = new Bundle();
	public static String SERVICE_LOCATION = "cn";
	/** The platform server's base address. */
	public static String SERVER_URL = "";
	/** The version check's address. */
	public static String VERSION_URL = "";
	public static boolean DEBUG_MODE = false;
	public static String SERVER_ID = "";
	public static String PRODUCT_ID = "";
	/** The confirm and cancel words. */
	public static String NOTICE_CONFIRM = "确定";
	public static String NOTICE_CANCEL = "取消";
	public static String NEARME_PAYMENT_INTERFACE = "";
	public static String QQ_PAYMENT_INTERFACE = "";

	public static LoginListener BELDELIN_FACEBOOK_LOGIN_DIALOG_LISTENER;
	public static DialogListener BELDELIN_FACEBOOK_FEED_DIALOG_LISTENER;
	public static DialogListener BELDELIN_FACEBOOK_REQUEST_DIALOG_LISTENER;
	public static RequestListener FACEBOOK_GET_APP_FRIENDS_LISTENER;
	public static RequestListener FACEBOOK_GET_FRIENDS_LISTENER;
	public static RequestListener FACEBOOK_GET_FRIENDS_BY_NAME_PREFIX_LISTENER;

	/** The signed-in user, kept from the last successful login. */
	private static BeldelinEntity user = new BeldelinEntity();
	/** The game's payload for the next order. */
	private static String payload = "";

	public interface LoginListener {
		void onComplete(int code, String message, BeldelinEntity entity);
	}

	public interface PurchaseDialogListener {
		void onComplete(int code, String message);
	}

	public interface GetOrderListener {
		void onComplete(int code, String message, BeldelinDataEntity entity);
	}

	public interface initCallback {
		void onComplete(int code, String message);
	}

	public interface ExitCallback {
		void onNodialog();

		void onComplete();
	}

	public interface LogoutListener {
		void onLogout(Object data);
	}

	public interface DownloadListener {
		void onChangeStat(int ret, String message);
	}

	/** Facebook feed and request dialogs: 0 when posted or sent, -1 otherwise. */
	public interface DialogListener {
		void onComplete(int code, String message);
	}

	/** Facebook friend queries. */
	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onFileNotFoundException(FileNotFoundException e);

		void onMalformedURLException(MalformedURLException e);
	}

	/** Reads the application's meta-data into the settings. */
	public static void init(Context context) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			metaData = data == null ? new Bundle() : data;
		} catch (PackageManager.NameNotFoundException e) {
			metaData = new Bundle();
		}
		SERVER_URL = metaData.getString("Beldelin.serverUrl", "");
		SERVICE_LOCATION = metaData.getString("Beldelin.serviceLocation", "cn");
		DEBUG_MODE = metaData.getBoolean("Beldelin.debugMode");
		SERVER_ID = String.valueOf(metaData.get("Beldelin.serverId"));
		PRODUCT_ID = String.valueOf(metaData.get("Beldelin.productId"));
		VERSION_URL = SERVER_URL + "version.php";
		NEARME_PAYMENT_INTERFACE = SERVER_URL + "nearme/notify.php";
		QQ_PAYMENT_INTERFACE = SERVER_URL + "qq/";
		if (SERVICE_LOCATION.equals("tw")) {
			NOTICE_CONFIRM = "確定";
		} else if (!SERVICE_LOCATION.startsWith("cn")) {
			NOTICE_CONFIRM = "OK";
			NOTICE_CANCEL = "Cancel";
		}
	}

	public static String getUname() {
		return user.getUname();
	}

	/**
	 * Posts a login request on a pool thread. The listener gets the reply's retcode and entity,
	 * with the whole reply as message on success and its retmsg otherwise.
	 */
	private static void login(final String path, final Bundle params, final LoginListener listener) {
		ThreadPool.INSTANCE.addTask(new Runnable() {
			@Override
			public void run() {
				String reply = "";
				try {
					reply = BeldelinUtil.openUrl(SERVER_URL + path, "POST", params, "");
				} catch (IOException e) {
					BeldelinUtil.logd("Beldelin", path + ":" + e.getMessage());
				}
				BeldelinEntity entity = new BeldelinEntity(reply);
				if (entity.getRetCode() == 0)
					user = entity;
				listener.onComplete(entity.getRetCode(), entity.getRetCode() == 0 ? reply : entity.getRetMsg(), entity);
			}
		});
	}

	public static void thirdPartyLogin(Context context, String extension, String channel, boolean debug,
			LoginListener listener) {
		Bundle params = new Bundle();
		params.putString("channel", channel);
		params.putString("extension", extension);
		params.putString("debug", debug ? "1" : "0");
		params.putString("product_id", PRODUCT_ID);
		login("thirdlogin.php", params, listener);
	}

	/** Account login, or a new account when register is true. */
	static void accountLogin(String uname, String password, boolean register, LoginListener listener) {
		Bundle params = new Bundle();
		params.putString("uname", uname);
		params.putString("passwd", password);
		params.putString("product_id", PRODUCT_ID);
		login(register ? "register.php" : "login.php", params, listener);
	}

	/** The server's sign-in page for a web provider. */
	static String webLoginUrl(String type) {
		return SERVER_URL + "weblogin.php?type=" + Uri.encode(type);
	}

	/**
	 * Logs in with a Facebook token. FBActivity reports only failures, so a success also goes to
	 * BELDELIN_FACEBOOK_LOGIN_DIALOG_LISTENER. Results arrive on the activity's main thread.
	 */
	public static void facebookTokenLogin(final Activity activity, String token, final LoginListener listener) {
		List<String> extension = new ArrayList<String>();
		extension.add("token\":\"" + token);
		thirdPartyLogin(activity, BeldelinUtil.listToJson(extension), "facebook", DEBUG_MODE, new LoginListener() {
			@Override
			public void onComplete(final int code, final String message, final BeldelinEntity entity) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (code == 0 && BELDELIN_FACEBOOK_LOGIN_DIALOG_LISTENER != null)
							BELDELIN_FACEBOOK_LOGIN_DIALOG_LISTENER.onComplete(code, message, entity);
						listener.onComplete(code, message, entity);
					}
				});
			}
		});
	}

	private static void startFacebook(Context context, String act, Bundle params) {
		Intent intent = new Intent(context, FBActivity.class);
		intent.putExtras(params);
		intent.putExtra("act", act);
		context.startActivity(intent);
	}

	public static void facebookLogin(Context context, LoginListener listener) {
		BELDELIN_FACEBOOK_LOGIN_DIALOG_LISTENER = listener;
		startFacebook(context, "login", new Bundle());
	}

	public static void facebookFeed(Context context, Bundle params, DialogListener listener) {
		BELDELIN_FACEBOOK_FEED_DIALOG_LISTENER = listener;
		startFacebook(context, "feed", params);
	}

	public static void facebookRequest(Context context, Bundle params, DialogListener listener) {
		BELDELIN_FACEBOOK_REQUEST_DIALOG_LISTENER = listener;
		startFacebook(context, "request", params);
	}

	public static void facebookGetAppFriends(Context context, Bundle params, RequestListener listener) {
		FACEBOOK_GET_APP_FRIENDS_LISTENER = listener;
		startFacebook(context, "getAppFriends", params);
	}

	public static void facebookGetFriends(Context context, Bundle params, RequestListener listener) {
		FACEBOOK_GET_FRIENDS_LISTENER = listener;
		startFacebook(context, "getFriends", params);
	}

	public static void facebookGetFriendsByNamePrefix(Context context, Bundle params, RequestListener listener) {
		FACEBOOK_GET_FRIENDS_BY_NAME_PREFIX_LISTENER = listener;
		startFacebook(context, "getFriendsByNamePrefix", params);
	}

	/** Keeps the game's payload for the order that follows. */
	public static void prepareSingleChannelPurchase(Activity activity, String gamePayload,
			PurchaseDialogListener listener) {
		payload = gamePayload;
	}

	/**
	 * Asks the server for an order of the signed-in user, on a pool thread. The listener gets the
	 * reply's retcode and retmsg, and the reply, whose data holds the order_id.
	 */
	public static void getOrder(final String channel, final GetOrderListener listener) {
		final Bundle params = new Bundle();
		params.putString("channel", channel);
		params.putString("uid", user.getUserId());
		params.putString("KL_SSO", user.getKLSSO());
		params.putString("server_id", SERVER_ID);
		params.putString("product_id", PRODUCT_ID);
		params.putString("payload", payload);
		ThreadPool.INSTANCE.addTask(new Runnable() {
			@Override
			public void run() {
				try {
					String reply = BeldelinUtil.openUrl(SERVER_URL + "order.php", "POST", params, "");
					JSONObject json = BeldelinUtil.parseJson(reply);
					listener.onComplete(json.getInt("retcode"), json.getString("retmsg"), new BeldelinDataEntity(reply));
				} catch (Exception e) {
					listener.onComplete(-1, "Network error. Please try again.", new BeldelinDataEntity(""));
				}
			}
		});
	}

	/**
	 * Downloads the APK inside the app, showing its progress unless background is true, then
	 * starts its install. The listener gets 0 and the file, -101 when the address serves a page
	 * rather than a file (it can only be opened in a browser), or -1 when the download fails.
	 */
	public static void downloadApk(final Activity activity, final String version, final String url,
			boolean background, final DownloadListener listener) {
		final ProgressDialog progress = background ? null : new ProgressDialog(activity);
		if (progress != null) {
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setCancelable(false);
			progress.show();
		}
		ThreadPool.INSTANCE.addTask(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String message;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new IOException("HTTP " + conn.getResponseCode());
					String type = conn.getContentType();
					if (type != null && type.startsWith("text/html")) {
						code = -101;
						message = url;
					} else {
						File apk = new File(activity.getExternalFilesDir(null), "update_" + version + ".apk");
						InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(apk);
						byte[] buffer = new byte[8192];
						long total = conn.getContentLength(), done = 0;
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
							done += n;
							if (progress != null && total > 0)
								progress.setProgress((int) (done * 100 / total));
						}
						out.close();
						in.close();
						message = apk.getPath();
					}
					conn.disconnect();
				} catch (IOException e) {
					code = -1;
					message = String.valueOf(e.getMessage());
				}
				final int ret = code;
				final String result = message;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progress != null)
							progress.dismiss();
						if (ret == 0) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(install);
						}
						listener.onChangeStat(ret, result);
					}
				});
			}
		});
	}
}
