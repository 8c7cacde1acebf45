// Stand-in for the UC game SDK's log levels, which are not part of this project.
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG, ERROR
}
