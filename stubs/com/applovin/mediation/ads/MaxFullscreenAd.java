// Stand-in for what MAX's interstitial and rewarded ads share: an ad unit that loads one ad and
// shows it, each event posted to the listener on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public abstract class MaxFullscreenAd {
    /** Display failure code when no ad is ready. */
    public static final int NOT_READY = -24;

    /** A run sets it to click every ad shown. */
    public static boolean click;
    private static int loadError, showError;

    final String adUnitId;
    MaxAdListener listener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads of every ad unit fail with this code from now on; 0: they succeed. */
    public static void failLoads(int code) {
        loadError = code;
    }

    /** The next show of a ready ad fails with this code. */
    public static void failNextShow(int code) {
        showError = code;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        final int error = loadError;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = error == 0;
            if (ready) {
                listener.onAdLoaded(new MaxAd());
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError(error));
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    /**
     * The placement is ignored.
     */
    public void showAd(String placement) {
        final int error = ready ? showError : NOT_READY;
        showError = 0;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAd ad = new MaxAd();
            if (error != 0) {
                listener.onAdDisplayFailed(ad, new MaxError(error));
                return;
            }
            // All events of a show run in one main-looper message, from displayed to hidden, with
            // nothing on screen. MAX hides an ad only when the user closes it.
            listener.onAdDisplayed(ad);
            play(ad);
            if (click) {
                listener.onAdClicked(ad);
            }
            listener.onAdHidden(ad);
        });
    }

    /** What the ad does between displayed and hidden. */
    void play(MaxAd ad) {
    }
}
