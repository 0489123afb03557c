// Native game stand-in: answers MAXHelper's native methods (see NativeGame).
package org.cocos2dx.nativegame;

import com.zenvito.advertising.MAXHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MAXHelper.class)
public class ShadowMAXHelper {
    @Implementation
    public static void on_rewarded_video_ad_opened() {
        NativeGame.call("on_rewarded_video_ad_opened");
    }

    @Implementation
    public static void on_rewarded_video_ad_closed() {
        NativeGame.call("on_rewarded_video_ad_closed");
    }

    @Implementation
    public static void on_rewarded_video_availability_changed(boolean available) {
        NativeGame.call("on_rewarded_video_availability_changed", available);
    }

    @Implementation
    public static void on_rewarded_video_ad_started() {
        NativeGame.call("on_rewarded_video_ad_started");
    }

    @Implementation
    public static void on_rewarded_video_ad_ended() {
        NativeGame.call("on_rewarded_video_ad_ended");
    }

    @Implementation
    public static void on_rewarded_video_ad_rewarded() {
        NativeGame.call("on_rewarded_video_ad_rewarded");
    }

    @Implementation
    public static void on_rewarded_video_ad_show_failed(int errorCode) {
        NativeGame.call("on_rewarded_video_ad_show_failed", errorCode);
    }

    @Implementation
    public static void on_rewarded_video_ad_clicked() {
        NativeGame.call("on_rewarded_video_ad_clicked");
    }

    @Implementation
    public static void on_interstitial_ad_ready() {
        NativeGame.call("on_interstitial_ad_ready");
    }

    @Implementation
    public static void on_interstitial_ad_load_failed(int errorCode) {
        NativeGame.call("on_interstitial_ad_load_failed", errorCode);
    }

    @Implementation
    public static void on_interstitial_ad_opened() {
        NativeGame.call("on_interstitial_ad_opened");
    }

    @Implementation
    public static void on_interstitial_ad_closed() {
        NativeGame.call("on_interstitial_ad_closed");
    }

    @Implementation
    public static void on_interstitial_ad_show_succeeded() {
        NativeGame.call("on_interstitial_ad_show_succeeded");
    }

    @Implementation
    public static void on_interstitial_ad_show_failed(int errorCode) {
        NativeGame.call("on_interstitial_ad_show_failed", errorCode);
    }

    @Implementation
    public static void on_interstitial_ad_clicked() {
        NativeGame.call("on_interstitial_ad_clicked");
    }
}
