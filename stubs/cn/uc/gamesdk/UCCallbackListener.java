// Stand-in for the UC game SDK's result listener, which is not part of this project.
package cn.uc.gamesdk;

public interface UCCallbackListener {
	void callback(int code, Object data);
}
