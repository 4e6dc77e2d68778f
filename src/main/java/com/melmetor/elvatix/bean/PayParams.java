/*
 * Holds one order as eight mutable fields, each with a plain getter and setter and no checks: a
 * String left unset reads null and price reads 0.
 */
package com.melmetor.elvatix.bean;

/**
 * An order as the game fills it for JJYOUSDK.onPay and JJYXSDK.addPayParams.
 */
public class PayParams {
    /**
     * Two order ids are kept side by side; nothing here copies one into the other, so each getter
     * returns only what its own setter stored.
     */
    private String orderID;
    private String cporderID;
    private String productName;
    /**
     * Stored as given with no range check, so zero or a negative value passes through unchanged.
     */
    private int price;
    private String serverId;
    private String roleName;
    private String roleLevel;
    private String vip;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getCporderID() {
        return cporderID;
    }

    public void setCporderID(String cporderID) {
        this.cporderID = cporderID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
