package com.melmetor.elvatix.bean;

/**
 * Pay result handed to the game; JJYXSDK.onPayResult may replace the order id with the CP's.
 */
public class PayResult {
    private final int code;
    private String orderID;

    public PayResult(int code, String orderID) {
        this.code = code;
        this.orderID = orderID;
    }

    public int getCode() {
        return code;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    @Override
    public String toString() {
        return "PayResult{code=" + code + ", orderID=" + orderID + "}";
    }
}
