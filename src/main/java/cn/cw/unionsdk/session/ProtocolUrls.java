package cn.cw.unionsdk.session;

import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.StringUtil;

/**
 * URLs of the union server's protocols: 120032 login, 120033 pay and 120034 collect under the
 * protocol base (InitConfig.url, set by VersionCallback.applyInit, else SdkConfig.serverUrl);
 * any other protocol goes to SdkConfig.serverUrl.
 */
public class ProtocolUrls {
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getUrl(int protocolCode) {
        String base = StringUtil.isEmpty(baseUrl) ? SdkConfig.serverUrl : baseUrl;
        switch (protocolCode) {
        case 120032:
            return base + "/login";
        case 120033:
            return base + "/pay";
        case 120034:
            return base + "/collect";
        default:
            return SdkConfig.serverUrl;
        }
    }
}
