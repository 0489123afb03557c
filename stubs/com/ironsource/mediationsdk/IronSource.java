// Stand-in for the IronSource mediation SDK: a plain ad service in memory. The rewarded video loads
// at init and after each show, the interstitial on request; each event is posted on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    /** Show failure code when no ad is ready. */
    public static final int NO_ADS_TO_SHOW = 509;

    /** consent: as last set. click: a run sets it to click every ad shown. */
    public static boolean consent, click;

    private static RewardedVideoListener rewardedListener;
    private static InterstitialListener interstitialListener;
    private static boolean rewardedReady, interstitialReady;
    private static int loadError, showError;

    /** Loads (rewarded and interstitial) fail with this code from now on; 0: they succeed. */
    public static void failLoads(int code) {
        loadError = code;
    }

    /** The next show of a ready ad fails with this code. */
    public static void failNextShow(int code) {
        showError = code;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    /**
     * The activity is unused and the key is only logged; no server is contacted.
     */
    public static void init(Activity activity, String appKey, AD_UNIT unit) {
        Log.i("IronSource", "init " + unit + " with key " + appKey);
        if (unit == AD_UNIT.REWARDED_VIDEO) {
            loadRewardedVideo();
        }
    }

    private static int takeShowError(boolean ready) {
        int error = ready ? showError : NO_ADS_TO_SHOW;
        showError = 0;
        return error;
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    private static void loadRewardedVideo() {
        final int error = loadError;
        post(() -> {
            rewardedReady = error == 0;
            rewardedListener.onRewardedVideoAvailabilityChanged(rewardedReady);
        });
    }

    public static void loadInterstitial() {
        final int error = loadError;
        post(() -> {
            interstitialReady = error == 0;
            if (interstitialReady) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(error));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    /**
     * The whole interstitial runs at once in one posted event, with no time on screen, unlike a
     * real ad.
     */
    public static void showInterstitial(String placement) {
        final int error = takeShowError(interstitialReady);
        interstitialReady = false;
        Log.i("IronSource", "show interstitial at " + placement);
        post(() -> {
            InterstitialListener l = interstitialListener;
            if (error != 0) {
                l.onInterstitialAdShowFailed(new IronSourceError(error));
                return;
            }
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            if (click) {
                l.onInterstitialAdClicked();
            }
            l.onInterstitialAdClosed();
        });
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    /**
     * Every successful show rewards at once, with no watching needed, and a new rewarded load
     * always follows, whether the show failed or not.
     */
    public static void showRewardedVideo(String placementName) {
        final int error = takeShowError(rewardedReady);
        rewardedReady = false;
        final Placement placement = new Placement(placementName);
        post(() -> {
            RewardedVideoListener l = rewardedListener;
            if (error != 0) {
                l.onRewardedVideoAdShowFailed(new IronSourceError(error));
            } else {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(placement);
                if (click) {
                    l.onRewardedVideoAdClicked(placement);
                }
                l.onRewardedVideoAdClosed();
            }
            loadRewardedVideo();
        });
    }
}
