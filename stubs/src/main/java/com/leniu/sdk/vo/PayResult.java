/*
 * Stand-in for the channel SDK's PayResult (the real SDK cannot be had here): what a paid charge
 * hands to OnChargeListener.onSuccess.
 */
package com.leniu.sdk.vo;

public class PayResult {
    private final String orderId;
    private final int amount;

    public PayResult(String orderId, int amount) {
        this.orderId = orderId;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getAmount() {
        return amount;
    }
}
