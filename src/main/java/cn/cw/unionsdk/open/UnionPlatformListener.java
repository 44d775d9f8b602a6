package cn.cw.unionsdk.open;

/**
 * Events of the channel's platform screen (UnionSdk.enterPlatform): a login made there, or a
 * UnionCode such as 107 (logout) or 111 (no platform screen).
 */
public interface UnionPlatformListener {
	void onSuccess(UnionLogin login);

	void callback(int code, String msg);
}
