/*
 * Robolectric tests of MAXHelper against MaxFullscreenAd, AppLovinPrivacySettings and AdSettings,
 * whose state the tests set and read. Before each test, the helper's static ads and retry counters
 * are cleared by reflection so that calls made before init can be checked. A game activity is then
 * started and earlier native calls are drained. init() starts the helper with consent on and
 * returns what reached the game. The tests cover consent, showing ready ads, failed shows that
 * reload, and load retries whose wait doubles from 2 up to 64 seconds.
 */
package com.zenvito.advertising;

import static android.os.Looper.getMainLooper;
import static com.zenvito.advertising.IronSourceHelperTest.log;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;

import com.applovin.mediation.ads.MaxFullscreenAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.zenvito.earntodie2.AppActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MAXHelperTest {
    /**
     * What a full successful load gives: the video becomes available and the interstitial becomes
     * ready.
     */
    static final String LOADED = "[rv availability_changed, true][i ready]";
    Activity activity;

    @Before
    public void startGameWithoutInit() {
        // undo any earlier init
        for (String f : "rewardedAd interstitialAd rewardedRetryAttempt interstitialRetryAttempt".split(" ")) {
            // Fields ending in "Ad" go back to null and the retry counters go back to 0, as if
            // init had never run.
            ReflectionHelpers.setStaticField(MAXHelper.class, f, f.endsWith("Ad") ? null : 0);
        }
        MaxFullscreenAd.failLoads(0);
        MaxFullscreenAd.click = false;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Drains the calls left over from activity setup, so each test starts with an empty log.
        log();
    }

    String init() {
        MAXHelper.init(activity, "key", true, true);
        return log();
    }

    @Test
    public void nothingBeforeInitThenInitAndSetConsentKeepConsentAndLoadBothAds() {
        MAXHelper.showRewardedVideo("");
        assertFalse(MAXHelper.showInterstitial(""));
        MAXHelper.setConsent(false, false);
        // Before init, nothing is shown, loaded or reported, and setConsent has no effect.
        assertEquals("", log());
        assertEquals(LOADED, init());
        assertTrue(AppLovinPrivacySettings.userConsent);
        // With consent given at init, user consent is on and the options hold "LDU";
        // setConsent(false, false) then turns consent off and empties the options.
        assertArrayEquals(new String[] {"LDU"}, AdSettings.dataProcessingOptions);
        MAXHelper.setConsent(false, false);
        assertFalse(AppLovinPrivacySettings.userConsent);
        assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);
        // Changing consent reloads both ads, and the interstitial reports first.
        assertEquals("[i ready][rv availability_changed, true]", log());
    }

    @Test
    public void readyAdsShowElseLoad() {
        init();
        MaxFullscreenAd.click = true;
        MAXHelper.showRewardedVideo("level");
        MAXHelper.showRewardedVideo("");
        // The first show uses the loaded video and reports it unavailable at once. The second show
        // comes before any reload, finds no video and reports unavailable again. The reload after
        // close and the load started by the second show each make the video available again.
        assertEquals("[rv opened][rv availability_changed, false]" + IronSourceHelperTest.RV
                + "[rv clicked][rv closed][rv availability_changed, false]"
                + "[rv availability_changed, true][rv availability_changed, true]", log());
        assertTrue(MAXHelper.showInterstitial(""));
        // The first show used the interstitial, so the second returns false and starts a load; the
        // two ready calls come from the reload after close and from that load.
        assertFalse(MAXHelper.showInterstitial("menu"));
        assertEquals("[i opened][i show_succeeded][i clicked][i closed][i ready][i ready]", log());
    }

    @Test
    public void failedShowsReportAndReload() {
        init();
        MaxFullscreenAd.failNextShow(5);
        MAXHelper.showRewardedVideo("");
        MaxFullscreenAd.failNextShow(6);
        assertTrue(MAXHelper.showInterstitial(""));
        // A failed video show reports unavailable, and a failed interstitial show still returns
        // true. Both ads reload, which ends in available and ready.
        assertEquals("[rv show_failed, 5][rv availability_changed, false][i show_failed, 6]"
                + "[rv availability_changed, true][i ready]", log());
    }

    @Test
    public void failedLoadsRetryAfterBackoffUntilAGoodLoadResetsIt() {
        // Loads fail with code 3 from the start, so init reports nothing.
        MaxFullscreenAd.failLoads(3);
        assertEquals("", init());
        // Each failure doubles the wait, from 2 seconds up to a cap of 64, so the 64-second wait
        // repeats. Both ads retry at the same due time, and each retry fails again.
        for (int s : new int[] {2, 4, 8, 16, 32, 64, 64}) {
            assertRetriesIn(s * 1000);
            idleFor(s * 1000);
        }
        MaxFullscreenAd.failLoads(0);
        // Loads now succeed, but the retry due at 64 seconds has not run at 63999 ms; it runs one
        // millisecond later.
        idleFor(63999);
        assertEquals("", log());
        idleFor(1);
        assertEquals(LOADED, log());
        MaxFullscreenAd.failLoads(3);
        // The good load reset the backoff, so the reload after a consent change that fails again
        // waits 2 seconds, not 128.
        MAXHelper.setConsent(true, true);
        assertEquals("", log());
        assertRetriesIn(2000);
    }

    static void idleFor(long ms) {
        // Advances the paused main looper's clock and runs every task that falls due within that
        // time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Both ads' retries (first and last task queued) are due in ms. */
    static void assertRetriesIn(long ms) {
        ShadowLooper looper = shadowOf(getMainLooper());
        // The clock moves only when the looper is idled, so now plus ms is an exact due time; for
        // example, 2000 right after a first failure gives now + 2000.
        long due = SystemClock.uptimeMillis() + ms;
        assertEquals(due, looper.getNextScheduledTaskTime().toMillis());
        assertEquals(due, looper.getLastScheduledTaskTime().toMillis());
    }
}
