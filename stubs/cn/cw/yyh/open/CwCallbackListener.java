// Stand-in for the changwan (cw) Yyh (appchina) platform bridge: a result code.
package cn.cw.yyh.open;

public interface CwCallbackListener {
    void callback(int code);
}
