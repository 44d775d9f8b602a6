package cn.cw.unionsdk.open;

/**
 * Result of UnionSdk.init (also 107 when the player logs out): a UnionCode and its text.
 */
public interface UnionInitListener {
	void callback(int code, String msg);
}
