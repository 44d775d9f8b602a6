// Stand-in for the Gfan (mappn) pay SDK: an order to pay, the amount in Gfan coins.
package com.mappn.sdk.pay.model;

public class Order {
    public final String name;
    public final String desc;
    public final int money;
    public final String orderNo;

    public Order(String name, String desc, int money, String orderNo) {
        this.name = name;
        this.desc = desc;
        this.money = money;
        this.orderNo = orderNo;
    }
}
