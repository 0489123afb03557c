/*
 * Keeps the activity it was built with, and when Flurry reports that a session has started, logs
 * an info line naming that activity's local class name.
 */
package com.zenvito.analytics;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgentListener;

/**
 * Listens to the Flurry session for the activity that started it.
 */
class FlurryListener implements FlurryAgentListener {
    private final Activity activity;

    FlurryListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionStarted() {
        Log.i("FlurryListener", "Flurry session started for " + activity.getLocalClassName());
    }
}
