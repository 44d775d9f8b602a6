package cn.cw.unionsdk.open;

/**
 * Result of UnionSdk.pay: a UnionCode and its text.
 */
public interface UnionPayListener {
	void callback(int code, String msg);
}
