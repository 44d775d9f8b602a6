package cn.cw.unionsdk.open;

/**
 * Result of UnionSdk.logout: a UnionCode and its text.
 */
public interface UnionLogoutListener {
	void callback(int code, String msg);
}
