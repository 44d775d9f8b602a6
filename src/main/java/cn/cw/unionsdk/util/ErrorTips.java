package cn.cw.unionsdk.util;

/**
 * 服务器错误码提示: the union server's error codes (and -1 for no answer) as text for the user.
 */
public class ErrorTips {
    /** The result code a channel's pay bridge reports for a failed payment. */
    public static final int PAY_FAIL_CODE = 1;

    public static String getTip(int serverCode) {
        switch (serverCode) {
        case -1:
            return "网络连接失败，请稍后再试";
        case 1000:
            return "请求参数错误";
        case 1012:
            return "签名错误，授权参数不正确";
        case 2000:
            return "应用不存在";
        case 2001:
            return "渠道不存在";
        case 2002:
            return "该应用未开通此渠道";
        default:
            return "服务器错误(" + serverCode + ")";
        }
    }
}
