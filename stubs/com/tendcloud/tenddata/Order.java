// Stands in for TalkingData's order record (com.tendcloud.tenddata.Order) passed to TCAgent.onPlaceOrder/onOrderPaySucc.
package com.tendcloud.tenddata;

public class Order {

    private final String orderId;
    private final int total;
    private final String currencyType;

    private Order(String orderId, int total, String currencyType) {
        this.orderId = orderId;
        this.total = total;
        this.currencyType = currencyType;
    }

    public static Order createOrder(String orderId, int total, String currencyType) {
        return new Order(orderId, total, currencyType);
    }

    @Override
    public String toString() {
        return orderId + ": " + total + " " + currencyType;
    }
}
