// Stand-in for the KuGou pay SDK: a statistics record.
package com.kugou.pay.android;

public class StaticsParams {
    public int typeId;

    public void setStaticsTypeId(int typeId) {
        this.typeId = typeId;
    }
}
