package com.facebook;

/** Stand-in for the Facebook SDK 3's SessionState, which is not part of this project: the states a Session passes through. */
public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
