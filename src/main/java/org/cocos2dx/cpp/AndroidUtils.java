/*
 * Declares the native callback that is told whether a requested permission was granted.
 */
package org.cocos2dx.cpp;

public class AndroidUtils {
    public static native void native_permission_checked_callback(boolean granted);
}
