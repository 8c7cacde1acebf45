package com.facebook;

/** Stand-in for the Facebook SDK 3's FacebookException, which is not part of this project. */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
