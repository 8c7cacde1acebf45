/*
 * Launches the app under Robolectric and checks the launch in steps: the package's launch intent
 * must name UnityPlayerActivity, TestSupport starts that activity, and the test waits for the
 * SDK's init result before checking the lifecycle calls logged under KunlunProxyStubImpl4uc, first
 * after start and again after pause, stop and destroy.
 */
package com.beldelin.www.mobdig;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.beldelin.platform.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start, as Android does it; README's start command runs it and prints what it did. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Keeps only the message text of each entry ShadowLog captured under the tag, so whole lists
	 * compare with assertEquals.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void launcherActivityStartsTheSdkAndTheUcStub() {
		ShadowLog.stream = System.out;
		System.out.println("Platform server stand-in listening on " + TestSupport.server().base());
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(UnityPlayerActivity.class.getName(),
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

		ActivityController<UnityPlayerActivity> activity = TestSupport.startApp();
		// Waits until the SparkSDK log holds the init result, so the assertions below run only
		// after init has reported.
		TestSupport.await(() -> logs("SparkSDK").contains("init onComplete:0|success"));
		assertEquals(Arrays.asList("onCreate", "init", "onResume"), logs("KunlunProxyStubImpl4uc"));
		activity.pause().stop().destroy();
		assertEquals(Arrays.asList("onCreate", "init", "onResume", "onPause", "onStop", "onDestroy"),
				logs("KunlunProxyStubImpl4uc"));
		// ShadowLog.stream is static, so resetting it stops later tests from echoing their logs to
		// standard output.
		ShadowLog.stream = null;
	}
}
