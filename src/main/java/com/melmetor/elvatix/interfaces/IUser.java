package com.melmetor.elvatix.interfaces;

/**
 * The user plugin that JJYXUser creates from the plugin config.
 */
public interface IUser {
    void showAccountCenter();
}
