// Stand-in for the nearme game center SDK's settings, which are not part of this project.
package com.nearme.gamecenter.open.api;

public abstract class GameCenterSettings {
	public static boolean isDebugModel;
	public static boolean isOritationPort;
	/** The game currency per kebi, as text. */
	public static String rate;

	final String appKey;
	final String appSecret;

	public GameCenterSettings(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	/** The account center ended the session: the game must log in again. */
	public abstract void onForceReLogin();

	/** The user declined an upgrade that the game center requires. */
	public abstract void onForceUpgradeCancel();
}
