/*
 * Stand-in for the channel SDK's AppInfo (the real SDK cannot be had here): the app id and secret
 * that LeNiuSdk.leNiuInit checks.
 */
package com.leniu.sdk.vo;

public class AppInfo {
    private String appId;
    private String appSeceret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSeceret() {
        return appSeceret;
    }

    public void setAppSeceret(String appSeceret) {
        this.appSeceret = appSeceret;
    }
}
