package com.beldelin.platform.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.beldelin.server.PlatformServer;
import com.beldelin.www.mobdig.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in and the app as Android does, and waits for the SDK's threads. */
public final class TestSupport {
	private static PlatformServer server;

	/** The platform server stand-in, started once on a free port of 127.0.0.1. */
	public static synchronized PlatformServer server() {
		try {
			if (server == null)
				server = new PlatformServer(0, "1.0.0");
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The app's meta-data as its package holds it, pointed at the server stand-in. A test changes
	 * it before the app starts.
	 */
	public static Bundle metaData() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putString("Beldelin.serverUrl", server().base());
		return meta;
	}

	/** Starts the launcher activity as Android does, with a new BeldelinProxy. */
	public static ActivityController<UnityPlayerActivity> startApp() {
		metaData();
		try {
			Field instance = BeldelinProxy.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
