package cn.cw.unionsdk.model;

/**
 * The union server's answer to a login report (120032): its sign and timestamp for the login.
 */
public class LoginRecord extends BaseResponse {
    private String sign;
    private long timestamp;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
