package cn.cw.unionsdk.open;

import cn.cw.unionsdk.model.Channel;
import cn.cw.unionsdk.util.SdkConfig;

/**
 * PPS channel adapter: like UnionCwSdk, the union server alone with no channel SDK, reported to the
 * server as the PPS channel.
 */
public class UnionPpsSdk extends UnionCwSdk {
	private static UnionPpsSdk instance = new UnionPpsSdk();

	private UnionPpsSdk() {
	}

	public static synchronized UnionPpsSdk getInstance() {
		if (instance == null) {
			instance = new UnionPpsSdk();
		}
		SdkConfig.channel = Channel.PPS;
		return instance;
	}
}
