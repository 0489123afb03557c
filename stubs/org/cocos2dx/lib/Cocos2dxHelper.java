// Stand-in for the cocos2d-x engine's helper: it keeps the activity-result listeners.
package org.cocos2dx.lib;

import android.preference.PreferenceManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Cocos2dxHelper {
    /**
     * This set is copy-on-write, so a listener may add listeners while Cocos2dxActivity loops over
     * the set; the engine's LinkedHashSet would throw.
     */
    private static final Set<PreferenceManager.OnActivityResultListener> sListeners = new CopyOnWriteArraySet<>();

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        sListeners.add(listener);
    }

    public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return sListeners;
    }
}
