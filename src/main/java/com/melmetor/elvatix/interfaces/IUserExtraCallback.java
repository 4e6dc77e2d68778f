package com.melmetor.elvatix.interfaces;

/**
 * Callback that the game hands to JJYOUSDK; nothing is called on it.
 */
public interface IUserExtraCallback {
}
