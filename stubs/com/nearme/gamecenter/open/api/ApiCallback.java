// Stand-in for the nearme game center SDK's result callback, which is not part of this project.
package com.nearme.gamecenter.open.api;

public interface ApiCallback {
	void onSuccess(String response, int code);

	void onFailure(String error, int code);
}
