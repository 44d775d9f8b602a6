package cn.cw.unionsdk.open;

/**
 * Result of UnionSdk.login: the union login, or a UnionCode (or the channel's code) and its text.
 */
public interface UnionLoginListener {
	void onSuccess(UnionLogin login);

	void onError(int code, String msg);
}
