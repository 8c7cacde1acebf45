package com.facebook;

/** Stand-in for the Facebook SDK 3's HttpMethod, which is not part of this project. */
public enum HttpMethod {
	GET
}
