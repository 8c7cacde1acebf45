package com.facebook;

/** Stand-in for the Facebook SDK 3's FacebookOperationCanceledException, which is not part of this project: the user cancelled. */
public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
