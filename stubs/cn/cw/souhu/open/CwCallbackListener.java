// Stand-in for the changwan (cw) Sohu platform bridge: a result code.
package cn.cw.souhu.open;

public interface CwCallbackListener {
    void callback(int code);
}
