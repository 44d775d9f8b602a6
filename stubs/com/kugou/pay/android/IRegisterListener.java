// Stand-in for the KuGou pay SDK: asked whether the game handles registration itself.
package com.kugou.pay.android;

public interface IRegisterListener {
    boolean onRegisterListener();
}
