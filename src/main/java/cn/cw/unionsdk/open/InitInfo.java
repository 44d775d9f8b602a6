/*
 * Holds the values a caller hands to UnionSdk.init: an app id, a sign key, an int debug mode and a
 * packet id. It has only the implicit no-arg constructor, so each field is set through its setter.
 */
package cn.cw.unionsdk.open;

/**
 * 初始化信息
 */
public class InitInfo {
	private String appId;
	private String signKey;
	private int debugMode;
	private String packetid;
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getSignKey() {
		return signKey;
	}
	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}
	public int getDebugMode() {
		return debugMode;
	}
	public void setDebugMode(int debugMode) {
		this.debugMode = debugMode;
	}
	public String getPacketid() {
		return packetid;
	}
	public void setPacketid(String packetid) {
		this.packetid = packetid;
	}
}
