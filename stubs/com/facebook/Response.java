package com.facebook;

import com.facebook.model.GraphObject;

/** Stand-in for the Facebook SDK 3's Response, which is not part of this project: a Request's reply or its error. */
public class Response {
	private final GraphObject graphObject;
	private final FacebookException error;

	Response(GraphObject graphObject, FacebookException error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
