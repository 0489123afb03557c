/*
 * Four distinct fixed request codes, one per Play Games screen, let a result handler tell which
 * screen returned.
 */
package org.cocos2dx.cpp;

/**
 * Request codes of the Play Games screens that GameServices starts for a result.
 */
public class ActivityRequestCodes {
    public static final int GAMESERVICES_SIGNIN = 9001;
    public static final int GAMESERVICES_ACHIEVEMENTS = 9002;
    public static final int GAMESERVICES_LEADERBOARDS = 9003;
    public static final int GAMESERVICES_SAVEDGAMES = 9004;
}
