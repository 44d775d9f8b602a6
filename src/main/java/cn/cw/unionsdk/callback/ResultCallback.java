package cn.cw.unionsdk.callback;

import cn.cw.unionsdk.model.BaseResponse;

/**
 * Result of a union server request, on the main thread. onSuccess hands the response on to
 * onResult, so a caller may override either.
 */
public abstract class ResultCallback {

    public void onSuccess(BaseResponse response) {
        onResult(response);
    }

    public void onResult(BaseResponse response) {
    }

    /** errorCode: the server's error code (e.g. 1012), or -1 when there was no valid answer. */
    public abstract void onFail(int errorCode, String msg);
}
