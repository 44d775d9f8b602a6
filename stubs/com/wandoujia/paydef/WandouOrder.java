// Stand-in for the wandoujia channel SDK (not the real SDK): only the members UnionWdjSdk calls.
package com.wandoujia.paydef;

public class WandouOrder {
    public static final long STATUS_NEW = 0L;
    public static final long STATUS_CREATED = 1L;
    public static final long STATUS_PAID = 4L;

    private final String name;
    private final String desc;
    public final long money;
    private String outTradeNo;
    private String orderId;
    private long status = STATUS_NEW;
    /** Text of the last failure. */
    public String message;

    /** money: the amount in cents (fen). */
    public WandouOrder(String name, String desc, long money) {
        this.name = name;
        this.desc = desc;
        this.money = money;
    }

    public void setOut_trade_no(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /** Whether the order is in that state. */
    public boolean status(long state) {
        return status == state;
    }

    @Override
    public String toString() {
        return "WandouOrder[" + orderId + ", " + name + ", " + desc + ", " + money + ", out=" + outTradeNo
                + ", status=" + status + ", message=" + message + "]";
    }
}
