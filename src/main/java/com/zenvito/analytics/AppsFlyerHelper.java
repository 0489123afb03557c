/*
 * Wraps the AppsFlyer SDK in static calls that report purchases, levels, tutorial and achievement
 * events, plain named events, or events built up one parameter at a time. Init must run first,
 * because it stores the SDK instance and the activity in static fields that every track method
 * reads. A parameterised event is opened by startTrackEvent, filled by addParameter and handed to
 * TrackEventState.commit by commitTrackEvent, all through one shared static TrackEventState;
 * starting a new event replaces any uncommitted one.
 */
package com.zenvito.analytics;

import android.app.Activity;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {
    private static AppsFlyerLib agent;
    private static Activity context;
    private static final int FIVE_MINUTES = 300;

    private static TrackEventState trackState;

    public static void Init(Activity ctx, String key )
    {
        agent = AppsFlyerLib.getInstance();
        context = ctx;

        agent.setDebugLog(true);
        // Sessions that start within 300 seconds of the last one are not counted as new sessions.
        agent.setMinTimeBetweenSessions(FIVE_MINUTES);
        agent.startTracking(context.getApplication(), key);
    }

    static void trackPurchase(String revenue, String currency, String productId) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(AFInAppEventParameterName.REVENUE, revenue);
        parameters.put(AFInAppEventParameterName.CURRENCY, currency);
        parameters.put(AFInAppEventParameterName.QUANTITY, 1);
        // Quantity is fixed at 1, so the price reported is the same string as the revenue.
        parameters.put(AFInAppEventParameterName.PRICE, revenue);
        parameters.put(AFInAppEventParameterName.CONTENT_ID, productId);
        agent.trackEvent(context, AFInAppEventType.PURCHASE, parameters);
    }

    static void trackLevel(String level) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put(AFInAppEventParameterName.LEVEL, level);
        agent.trackEvent(context, AFInAppEventType.LEVEL_ACHIEVED, eventValues);
    }

    static void trackTutorial() {
        agent.trackEvent(context, AFInAppEventType.TUTORIAL_COMPLETION, null);
    }

    static void trackAchievement() {
        agent.trackEvent(context, AFInAppEventType.ACHIEVEMENT_UNLOCKED, null);
    }

    static void trackEvent(String eventName) {
        agent.trackEvent(context, eventName, null);
    }

    static void startTrackEvent(String eventName) {
        trackState = new TrackEventState(agent, context, eventName);
    }

    static void addParameter(String key, String value) {
        // Parameters added before startTrackEvent, or after a commit, are dropped.
        if( trackState != null )
            trackState.addParameter(key, value);
    }

    static void addParameter(String key, int value) {
        if( trackState != null )
            trackState.addParameter(key, value);
    }

    static void commitTrackEvent() {
        if( trackState != null )
            trackState.commit();
        // The state is cleared even when nothing was open, so a second commit does nothing.
        trackState = null;
    }
}
