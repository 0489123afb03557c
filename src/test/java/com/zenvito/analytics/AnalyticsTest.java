/*
 * Robolectric tests of AppsFlyerHelper and FlurryHelper in a started game activity. AppsFlyer work
 * is checked through its debug log lines, which are written from another thread, so awaitSent
 * polls before asserting that each event was prepared exactly once. Flurry is checked through the
 * status that each commit returns. Both helpers build one event at a time: start or begin replaces
 * it, parameters go into it, and a commit sends it once.
 */
package com.zenvito.analytics;

import static org.junit.Assert.assertEquals;

import com.flurry.android.FlurryEventRecordStatus;
import com.zenvito.earntodie2.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** How often AppsFlyer's debug log has prepared the event so far; it prepares off this thread. */
    private static long sent(String event) {
        // Counts log lines ending in "sendTrackingWithEvent: " followed by the event name.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.endsWith("sendTrackingWithEvent: " + event)).count();
    }

    private static void awaitSent(String... events) throws InterruptedException {
        // Polls every 100 ms, up to 100 times (about 10 seconds), until every event has appeared
        // at least once. Each event must then have appeared exactly once, and the event name is
        // the failure message.
        for (int i = 0; i < 100 && !java.util.Arrays.stream(events).allMatch(e -> sent(e) > 0); i++)
            Thread.sleep(100);
        for (String event : events)
            assertEquals(event, 1, sent(event));
    }

    @Test
    public void appsFlyerTracksEachEvent() throws Exception {
        AppsFlyerHelper.Init(activity, "devkey");
        // Each helper call maps to an AppsFlyer event name checked below; for example, trackLevel
        // gives af_level_achieved and trackPurchase gives af_purchase.
        AppsFlyerHelper.trackPurchase("1.99", "USD", "gold");
        AppsFlyerHelper.trackLevel("3");
        AppsFlyerHelper.trackTutorial();
        AppsFlyerHelper.trackAchievement();
        AppsFlyerHelper.trackEvent("custom");
        AppsFlyerHelper.startTrackEvent("built");
        AppsFlyerHelper.addParameter("car", "truck");
        AppsFlyerHelper.addParameter("distance", 500);
        // The built event holds one string parameter and one int parameter and is sent as "built".
        AppsFlyerHelper.commitTrackEvent();
        awaitSent("af_purchase", "af_level_achieved", "af_tutorial_completion", "af_achievement_unlocked", "custom", "built");
    }

    @Test
    public void appsFlyerStartDropsTheUncommittedEventAndCommitsOnce() throws Exception {
        AppsFlyerHelper.Init(activity, "devkey");
        // Committing or adding a parameter before any event has been started must not fail or send
        // anything.
        AppsFlyerHelper.commitTrackEvent();
        AppsFlyerHelper.addParameter("early", 1);
        AppsFlyerHelper.startTrackEvent("dropped");
        AppsFlyerHelper.addParameter("car", "bus");
        // Starting "kept" discards "dropped" together with its parameter, and "dropped" is never
        // sent.
        AppsFlyerHelper.startTrackEvent("kept");
        AppsFlyerHelper.commitTrackEvent();
        // The second commit finds no started event, so "kept" is sent only once.
        AppsFlyerHelper.commitTrackEvent();
        AppsFlyerHelper.trackEvent("marker");
        awaitSent("kept", "marker");
        // Waits one more second, so a late "dropped" line would show up before the zero check.
        Thread.sleep(1000);
        assertEquals(0, sent("dropped"));
        assertEquals(1, sent("kept"));
    }

    @Test
    public void flurryCommitsEachEventOnce() {
        FlurryHelper.Init(activity, "flurrykey");
        FlurryHelper.addParameter("early", "dropped");
        // Committing with no begun event fails.
        assertEquals(FlurryEventRecordStatus.kFlurryEventFailed, FlurryHelper.commitEvent());
        FlurryHelper.beginEvent("simple");
        FlurryHelper.addParameter("car", "truck");
        assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, FlurryHelper.commitEvent());
        // An event commits once; a second commit with no new begin fails.
        assertEquals(FlurryEventRecordStatus.kFlurryEventFailed, FlurryHelper.commitEvent());
        FlurryHelper.beginStartTimedEvent("run");
        assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, FlurryHelper.commitEvent());
        // Ending a timed event is its own event: it takes parameters and commits like the others.
        FlurryHelper.beginEndTimedEvent("run");
        FlurryHelper.addParameter("distance", "500");
        assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, FlurryHelper.commitEvent());
    }
}
