/*
 * Builds one AppsFlyer event before it is sent. String and int values are gathered by key into one
 * map, and a later value replaces an earlier one under the same key. commit passes the event name,
 * the map and the stored activity to the agent's trackEvent.
 */
package com.zenvito.analytics;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * An AppsFlyer event whose values are collected one by one and tracked on commit.
 */
class TrackEventState {
    private final AppsFlyerLib agent;
    private final Activity context;
    private final String eventName;
    private final Map<String, Object> eventValues = new HashMap<String, Object>();

    TrackEventState(AppsFlyerLib agent, Activity context, String eventName) {
        this.agent = agent;
        this.context = context;
        this.eventName = eventName;
    }

    void addParameter(String key, String value) {
        eventValues.put(key, value);
    }

    void addParameter(String key, int value) {
        eventValues.put(key, value);
    }

    void commit() {
        agent.trackEvent(context, eventName, eventValues);
    }
}
