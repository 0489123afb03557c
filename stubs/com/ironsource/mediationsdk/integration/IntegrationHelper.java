// Stand-in for IronSource's integration check: there are no mediation adapters here to verify.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public final class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", activity.getPackageName() + ": no mediation adapters to verify");
    }
}
