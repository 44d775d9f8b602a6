package cn.galvevio.youxi.cache;

import android.content.Context;

import cn.galvevio.youxi.util.HttpRequester;
import cn.galvevio.youxi.util.ResponseListener;

/** Sends an ApiRequest as soon as it is made; the listener gets the answer on a worker thread. */
public class ApiRequestTask {

	public ApiRequestTask(Context context, ApiRequest request, ResponseListener listener) {
		new HttpRequester(context).request(request.url, request.params, listener);
	}
}
