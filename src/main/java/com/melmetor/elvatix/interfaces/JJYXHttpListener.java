package com.melmetor.elvatix.interfaces;

/**
 * Result of JJYXHttpManage.post, called on the thread that created JJYXHttpManage.
 */
public interface JJYXHttpListener {
    void succeed(String response);

    void fail(String errmsg);
}
