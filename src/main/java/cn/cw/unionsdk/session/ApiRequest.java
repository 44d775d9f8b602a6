/*
 * Builds and sends the SDK's server requests: device activation, update check, login report,
 * payment and data collection. Each public method fills a string map with a protocol code and
 * request fields, then passes it with a callback wrapper to HttpClient. activate and checkUpdate
 * add an MD5 sign and post unencrypted to SdkConfig.serverUrl through postUrl. The other three go
 * through postProtocol, which picks the URL from ProtocolUrls by protocol code. pay and collect
 * read the openid from the login cached in SessionManager.
 */
package cn.cw.unionsdk.session;

import android.content.Context;

import cn.cw.unionsdk.callback.ActivateCallback;
import cn.cw.unionsdk.callback.CollectCallback;
import cn.cw.unionsdk.callback.LoginCallback;
import cn.cw.unionsdk.callback.PayCallback;
import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.callback.VersionCallback;
import cn.cw.unionsdk.http.HttpClient;
import cn.cw.unionsdk.http.ResponseListener;
import cn.cw.unionsdk.util.DeviceInfo;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.Md5Util;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.SpHelper;
import cn.cw.unionsdk.util.StringUtil;
import cn.cw.unionsdk.open.CollectInfo;
import cn.cw.unionsdk.open.PayInfo;
import cn.cw.unionsdk.open.UnionLogin;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK请求封装类
 *
 */
public class ApiRequest {
    private static final String TAG = ApiRequest.class.getSimpleName();

    private static final String appid_key = "appid";
    private static final String cooperationid_key = "cooperationid";
    private static final String plat_key = "plat";
    private static final String devicecode_key = "devicecode";
    private static final String language_key = "language";
    private static final String sdkversionid_key = "sdkversionid";
    private static final String model_key = "model";
    private static final String sysversion_key = "sysversion";
    private static final String imei_key = "imei";
    private static final String imsi_key = "imsi";
    private static final String resolution_key = "resolution";
    private static final String mac_key = "mac";
    private static final String protocol_key = "protocol";
    /**
     * Sent unchanged as the iosflag parameter of the login report.
     */
    public static final String iosflag ="0";

    /**
     * Returns early when the "activation" preference is non-empty, and in that case the callback
     * is never invoked.
     */
    public static void activate(Context context, ResultCallback callback) {
        String save = SpHelper.getInstance(context).getString("activation");
        if (!StringUtil.isEmpty(save)) {
            Logger.i(TAG, "设备已经激活，不需要再次激活了");
            return;
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        // addCommonParams fills and returns the same map it receives, so this reassignment keeps
        // the same object.
        paramsMap = addCommonParams(context, paramsMap);
        paramsMap.put(protocol_key, String.valueOf(120030));
        // The sign covers only the appid and the sign key, not the other parameters, so it is the
        // same for every request from one app.
        paramsMap.put("sign", sign(context));
        postUrl(context, SdkConfig.serverUrl, paramsMap, false, new ActivateCallback(
                context, callback));
    }

    /**
     * Sends the app's version name and connection type with the shared fields, unencrypted, under
     * protocol 120031.
     */
    public static void checkUpdate(Context context, ResultCallback callback) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap = addCommonParams(context, paramsMap);
        paramsMap.put(protocol_key, String.valueOf(120031));
        paramsMap.put("appversion", DeviceInfo.getAppVersionName(context));
        paramsMap.put("connecttype", DeviceInfo.getConnectType(context));
        paramsMap.put("sign", sign(context));
        postUrl(context, SdkConfig.serverUrl, paramsMap, false, new VersionCallback(
                context, callback));
    }

    /**
     * Carries the login's username, nickname, openid, token and timestamp without a sign. It goes
     * through postProtocol, which encrypts because 120032 is not one of the excluded codes.
     */
    public static void reportLogin(Context context, UnionLogin tempUser,
                                   ResultCallback callback) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap = addCommonParams(context, paramsMap);
        paramsMap.put(protocol_key, String.valueOf(120032));
        paramsMap.put("username", tempUser.getUsername());
        paramsMap.put("nickname", tempUser.getNick());
        paramsMap.put("openid", tempUser.getOpenid());
        paramsMap.put("token", tempUser.getToken());
        paramsMap.put("iosflag", iosflag);
        paramsMap.put("time", String.valueOf(tempUser.getTimestamp()));
        postProtocol(context, paramsMap, new LoginCallback(context, callback));
    }

    public static void pay(Context context, PayInfo payInfo,
                           ResultCallback callback) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap = addCommonParams(context, paramsMap);
        paramsMap.put(protocol_key, String.valueOf(120033));
        // getLogin never returns null, because it builds an empty UnionLogin when nothing is
        // stored, so this call does not fail before login.
        paramsMap.put("openid", SessionManager.getInstance().getLogin(context)
                .getOpenid());
        paramsMap.put("appserverid", payInfo.getServerId());
        // Converts the price to hundredths as a floating-point string, so a price of 6 is sent as
        // "600.0" with the decimal part kept.
        paramsMap.put("paybill", String.valueOf(payInfo.getPrice() * 100.0F));
        paramsMap.put("custominfo", payInfo.getCutsomInfo());
        postProtocol(context, paramsMap, new PayCallback(context, callback));
    }

    /**
     * Does not call addCommonParams. Of the shared fields it sets only appid, cooperationid and
     * devicecode, and it adds the data flag, server id, role name and extra text.
     */
    public static void collect(Context context, CollectInfo collectInfo,
                               ResultCallback callback) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(protocol_key, String.valueOf(120034));
        paramsMap.put("openid", SessionManager.getInstance().getLogin(context)
                .getOpenid());
        paramsMap.put(appid_key, SdkConfig.getAppid(context));
        paramsMap.put(cooperationid_key, String.valueOf(SdkConfig.channel.getId()));
        paramsMap.put(devicecode_key, DeviceInfo.getDeviceID(context));
        paramsMap.put("dataflag", String.valueOf(collectInfo.getDataType()));
        paramsMap.put("serverid", collectInfo.getServerid());
        paramsMap.put("rolename", collectInfo.getRolename());
        paramsMap.put("extend", collectInfo.getExtend());
        postProtocol(context, paramsMap, new CollectCallback(context, callback));
    }

    /**
     * Adds the device and app fields shared by activation, update check, login and payment. Later
     * puts with the same key would overwrite these, and sdkversionid is always "1".
     */
    private static Map<String, String> addCommonParams(Context context,
                                                       Map<String, String> map) {
        map.put(appid_key, SdkConfig.getAppid(context));
        map.put(cooperationid_key, String.valueOf(SdkConfig.channel.getId()));
        map.put(plat_key, DeviceInfo.getPlatType());
        map.put(devicecode_key, DeviceInfo.getDeviceID(context));
        map.put(language_key, DeviceInfo.getLocalLanguage());
        map.put(sdkversionid_key, String.valueOf(1));
        map.put(model_key, DeviceInfo.getModel());
        map.put(sysversion_key, DeviceInfo.getSysVersion());
        map.put(imei_key, DeviceInfo.getIMEI(context));
        map.put(imsi_key, DeviceInfo.getIMSI(context));
        map.put(mac_key, DeviceInfo.getMacAddress(context));
        map.put(resolution_key, DeviceInfo.getResolution(context));
        return map;
    }

    private static String sign(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(SdkConfig.getAppid(context));
        sb.append("|").append(SdkConfig.signkey);
        return Md5Util.toMD5(sb.toString());
    }

    /**
     * Reads the protocol code back out of the map to choose the URL and the encryption flag. A
     * missing or non-numeric code makes parseInt throw NumberFormatException, so the method
     * returns without sending and the listener is never called.
     */
    private static void postProtocol(Context context,
                                     Map<String, String> paramsMap, ResponseListener listener) {
        int protocolCode;
        boolean isEncryption;
        try {
            protocolCode = Integer.parseInt(paramsMap.get(protocol_key));
            Logger.i(TAG, "请求协议=" + protocolCode + " ProtocolUrl" + ProtocolUrls.getUrl(protocolCode));
            isEncryption = true;
            // activation and update requests are sent unencrypted
            if (120030 == protocolCode
                    || 120031 == protocolCode) {
                isEncryption = false;
            }
        } catch (NumberFormatException nfe) {
            return;
        }
        new HttpClient().request(
                context,
                ProtocolUrls.getUrl(protocolCode),
                paramsMap,
                null,
                null,
                listener,
                "UTF-8", isEncryption);
    }

    /**
     * Posts to the given URL with the caller's encryption flag and bypasses the ProtocolUrls
     * lookup; activate and checkUpdate pass false.
     */
    private static void postUrl(Context context, String url,
                                Map<String, String> paramsMap, boolean isEncryption, ResponseListener listener) {
        new HttpClient().request(context, url, paramsMap, null, null, listener,
                "UTF-8", isEncryption);
    }

}
