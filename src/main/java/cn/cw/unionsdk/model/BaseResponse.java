package cn.cw.unionsdk.model;

/**
 * 服务器响应: what a successful union server answer hands to ResultCallback.onSuccess.
 */
public class BaseResponse {
}
