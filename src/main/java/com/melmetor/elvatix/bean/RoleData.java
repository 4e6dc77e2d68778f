package com.melmetor.elvatix.bean;

/**
 * Role information that the game passes to JJYOUSDK.openService.
 */
public class RoleData {
}
