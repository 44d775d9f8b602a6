/*
 * Carries the init configuration returned by the server and stores it as one encoded string.
 * toSave writes seven numbered key=value pairs joined by "~~" and passes them through
 * Codec.encode. The String constructor reverses this with Codec.decode and the same split, so
 * SessionManager can persist and restore the object. Only those seven fields round-trip;
 * updateUrl, updateFlag and tipInfo keep their defaults after a restore.
 */
package cn.cw.unionsdk.model;

import cn.cw.unionsdk.util.Codec;
import cn.cw.unionsdk.util.StringUtil;

public class InitConfig extends BaseResponse {
    private String content;
    private String updateUrl;// 更新的地址
    private int rate;
    private String merId;
    private String unionAppId;
    private String unionAppKey;

    private int updateFlag;
    private String url;
    private String tipInfo;
    private String callbackUrl;

    public InitConfig() {
    }

    /**
     * Each "~~" segment is split at its first "=" only, so a value may itself contain "=".
     * Segments without "=" and keys other than 1 to 7 are skipped, and a later duplicate key
     * overwrites an earlier one. For example "3=" splits into ["3", ""], so callbackUrl becomes ""
     * rather than staying null. A value containing "~~" would be cut short at that point.
     */
    public InitConfig(String str) {
        this();
        str = Codec.decode(str);
        String[] datas = str.split("~~");
        for (String d : datas) {
            String[] temp = d.split("=", 2);
            if (temp.length != 2) {
                continue;
            }
            if ("1".equals(temp[0])) {
                this.content = temp[1];
            } else if ("2".equals(temp[0])) {
                this.url = temp[1];
            } else if ("3".equals(temp[0])) {
                this.callbackUrl = temp[1];
            } else if ("4".equals(temp[0])) {
                this.rate = StringUtil.parseInt(temp[1]);
            } else if ("5".equals(temp[0])) {
                this.merId = temp[1];
            } else if ("6".equals(temp[0])) {
                this.unionAppId = temp[1];
            } else if ("7".equals(temp[0])) {
                this.unionAppKey = temp[1];
            }
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateflag) {
        this.updateFlag = updateflag;
    }

    public String getTipinfo() {
        return tipInfo;
    }

    public void setTipinfo(String tipinfo) {
        this.tipInfo = tipinfo;
    }

    public String getCallbackurl() {
        return callbackUrl;
    }

    public void setCallbackurl(String callbackurl) {
        this.callbackUrl = callbackurl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateurl) {
        this.updateUrl = updateurl;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merid) {
        this.merId = merid;
    }

    public String getUnionAppId() {
        return unionAppId;
    }

    public void setUnionAppId(String unionappid) {
        this.unionAppId = unionappid;
    }

    public String getUnionAppKey() {
        return unionAppKey;
    }

    public void setUnionAppKey(String unionappkey) {
        this.unionAppKey = unionappkey;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * Null strings are written as empty values, so a field that was null reads back as "" through
     * the String constructor, and rate is written as a decimal number. A config with content "a"
     * and nothing else set produces "1=a~~2=~~3=~~4=0~~5=~~6=~~7=" before Codec.encode.
     */
    public String toSave() {
        StringBuilder sb = new StringBuilder();
        sb.append("1=").append(content == null ? "" : content).append("~~");
        sb.append("2=").append(url == null ? "" : url).append("~~");
        sb.append("3=").append(callbackUrl == null ? "" : callbackUrl).append("~~");
        sb.append("4=").append(rate).append("~~");
        sb.append("5=").append(merId == null ? "" : merId).append("~~");
        sb.append("6=").append(unionAppId == null ? "" : unionAppId).append("~~");
        sb.append("7=").append(unionAppKey == null ? "" : unionAppKey);
        String data = sb.toString();
        return Codec.encode(data);
    }

}
