package com.melmetor.elvatix.bean;

/**
 * What the game passes to JJYXSDK.cpLogout, handed on unchanged to each listener.
 */
public class LogoutResult {
}
