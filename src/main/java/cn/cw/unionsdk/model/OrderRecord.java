/*
 * Adds a single order number to the fields it inherits from BaseResponse.
 */
package cn.cw.unionsdk.model;

public class OrderRecord extends BaseResponse {
    private String orderNum;

    public String getOrdernum() {
        return orderNum;
    }

    public void setOrdernum(String ordernum) {
        this.orderNum = ordernum;
    }

}
