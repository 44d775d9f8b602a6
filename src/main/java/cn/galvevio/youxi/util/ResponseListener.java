package cn.galvevio.youxi.util;

/**
 * Receives the result of an asynchronous request, on the request's own thread.
 */
public interface ResponseListener {

	void onComplete(String response);

	void onFail(Exception e);
}
