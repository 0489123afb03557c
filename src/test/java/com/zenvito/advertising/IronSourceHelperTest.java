/*
 * Robolectric tests of IronSourceHelper against IronSource, whose load failures, clicks and
 * consent the tests set directly. Each test inits the helper in a started game activity with
 * consent on, then reads through log() what reached the game. log() shortens the native callback
 * names to "rv " and "i " so that the expected strings stay short. The tests check the order of
 * rewarded video and interstitial events, the reloads after close, and failed shows and loads.
 */
package com.zenvito.advertising;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.zenvito.earntodie2.AppActivity;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.cocos2dx.nativegame.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IronSourceHelperTest {
    /**
     * The middle of every played rewarded video: started, ended and rewarded, in that order.
     */
    static final String RV = "[rv started][rv ended][rv rewarded]";

    /** Runs what is due on the main looper, then takes the native calls. */
    static String log() {
        // Idles first, so callbacks posted to the main thread are recorded before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call prints as its array; for example, [on_rewarded_video_availability_changed,
        // true] becomes [rv availability_changed, true], and on_rewarded_video_ad_opened becomes
        // "rv opened".
        String s = NativeGame.calls.stream().map(Arrays::toString).collect(Collectors.joining())
                .replaceAll("on_rewarded_video_(ad_)?", "rv ").replace("on_interstitial_ad_", "i ");
        // Clearing the list makes each log() call return only the calls made since the previous
        // one.
        NativeGame.calls.clear();
        return s;
    }

    @Before
    public void initInStartedGame() {
        // These static settings outlive a test, so they are reset to no load failure and no click
        // before each one.
        IronSource.failLoads(0);
        IronSource.click = false;
        NativeGame.calls.clear();
        IronSourceHelper.init(Robolectric.buildActivity(AppActivity.class).setup().get(), "key", true);
    }

    @Test
    public void initAndSetConsentKeepConsentAndLoad() {
        assertTrue(IronSource.consent);
        assertEquals("[rv availability_changed, true][i ready]", log());
        IronSourceHelper.setConsent(false);
        assertFalse(IronSource.consent);
        // Changing consent reloads only the interstitial here; the video gets no new availability
        // call.
        assertEquals("[i ready]", log());
    }

    @Test
    public void rewardedVideoPlaysWithAndWithoutPlacement() {
        log();
        IronSourceHelper.showRewardedVideo("");
        // An empty placement still plays the video, and after it closes the video reports
        // available again.
        assertEquals("[rv opened]" + RV + "[rv closed][rv availability_changed, true]", log());
        IronSource.click = true;
        IronSourceHelper.showRewardedVideo("level");
        // With click set, the clicked call comes after rewarded and before closed.
        assertEquals("[rv opened]" + RV + "[rv clicked][rv closed][rv availability_changed, true]", log());
    }

    @Test
    public void interstitialShowsWhenReadyElseLoadsAndReloadsAfterClose() {
        log();
        IronSource.click = true;
        assertTrue(IronSourceHelper.showInterstitial("menu"));
        // The first show used the ready interstitial, so this show straight after it finds none
        // ready and returns false, which starts a load. The reload after close and this load each
        // end in ready, so the last show succeeds.
        assertFalse(IronSourceHelper.showInterstitial(""));
        assertEquals("[i opened][i show_succeeded][i clicked][i closed][i ready][i ready]", log());
        assertTrue(IronSourceHelper.showInterstitial(""));
    }

    @Test
    public void failedAndUnreadyShowsAndFailedLoadsReachTheGame() {
        log();
        IronSource.failNextShow(7);
        IronSourceHelper.showRewardedVideo("");
        // This second show, made with no video ready, reports show_failed with 509.
        IronSourceHelper.showRewardedVideo("");
        IronSource.failNextShow(7);
        // A failed interstitial show still returns true, because the ad was ready; the failure
        // arrives only by callback.
        assertTrue(IronSourceHelper.showInterstitial(""));
        IronSource.failLoads(8);
        // With loads failing at code 8, no interstitial is ready, so the show returns false and
        // the load failure reaches the game. Two reports that the video is unavailable come last.
        assertFalse(IronSourceHelper.showInterstitial(""));
        assertEquals("[rv show_failed, 7][rv show_failed, 509][i show_failed, 7][i load_failed, 8]"
                + "[rv availability_changed, false][rv availability_changed, false]", log());
    }
}
