// Stand-in for the Lenovo pay SDK: a payment request signed with the game's key (MD5 over the
// parameters and the key), and the check of a signed result.
package com.lenovo.mpay.tools;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.channel.StandIn;

public class PayRequest {
    /** The merchant key the pay centre knows for the game (registered when it signs a request). */
    public static volatile String merchantKey;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void addParam(String name, Object value) {
        params.put(name, value);
    }

    public String genSignedUrlParamString(String key) {
        merchantKey = key;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        String sign = StandIn.md5(sb + key);
        return sb.append("sign=").append(sign).toString();
    }

    public static boolean isLegalSign(String sign, String info, String key) {
        return sign != null && info != null && sign.equals(StandIn.md5(info + key));
    }
}
