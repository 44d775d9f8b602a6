/*
 * Reads the order number the union server assigns to a new payment into an OrderRecord for the pay
 * callback.
 */
package cn.cw.unionsdk.callback;

import android.content.Context;

import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.OrderRecord;

import org.json.JSONObject;

/**
 * 下单 (120033): the union order number.
 */
public class PayCallback extends ServerCallback {

    public PayCallback(Context context, ResultCallback callback) {
        super(context, callback);
    }

    @Override
    BaseResponse parse(JSONObject data) {
        OrderRecord order = new OrderRecord();
        // Gives "" when the server sends no order number.
        order.setOrdernum(data.optString("ordernum"));
        return order;
    }
}
