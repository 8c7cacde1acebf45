// Stand-in for the UC game SDK's screen orientations, which are not part of this project.
package cn.uc.gamesdk;

public enum UCOrientation {
	PORTRAIT, LANDSCAPE
}
