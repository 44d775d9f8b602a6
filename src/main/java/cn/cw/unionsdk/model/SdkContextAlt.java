package cn.cw.unionsdk.model;

import android.app.Activity;

import cn.cw.unionsdk.open.UnionLoginListener;

public class SdkContextAlt {
    private String orderNum = "";
    private String serverId = "0";
    private String roleName = "DemoRole";
    private Activity activity = null;
    private UnionLoginListener loginListener = null;

    public UnionLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(UnionLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String strOrdernum) {
        orderNum = strOrdernum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String strServerId) {
        serverId = strServerId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String strRoleName) {
        roleName = strRoleName;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity loginActivity) {
        activity = loginActivity;
    }

}
