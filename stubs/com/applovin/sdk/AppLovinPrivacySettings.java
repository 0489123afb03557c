// Stand-in for AppLovin's privacy settings: the user's consent, kept.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    public static boolean userConsent;

    /**
     * The context is ignored.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
        userConsent = consent;
    }
}
