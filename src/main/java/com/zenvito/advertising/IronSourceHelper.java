/*
 * Wraps the IronSource SDK so native game code can show rewarded videos and interstitials and hear
 * about every ad event. init registers one listener per ad unit, applies consent, starts both
 * units and begins caching an interstitial. Each listener callback forwards to a matching native
 * method, passing only a flag or an integer error code. The show methods and setConsent act on the
 * SDK's shared static state, so init must run first. After each interstitial closes, and after
 * each show attempt that finds none ready, another load is requested.
 */
package com.zenvito.advertising;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceHelper {

    public static void init(Activity activity, String appKey, boolean consent) {
        // Listeners are registered before setConsent and init so they are in place when the SDK
        // starts reporting events for either unit.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                on_rewarded_video_ad_opened();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                on_rewarded_video_ad_closed();
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                on_rewarded_video_availability_changed(available);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                on_rewarded_video_ad_started();
            }

            @Override
            public void onRewardedVideoAdEnded() {
                on_rewarded_video_ad_ended();
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // The Placement argument is dropped, so the native side learns only that a reward
                // was earned, not which placement or amount.
                on_rewarded_video_ad_rewarded();
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                // Only the numeric code of the IronSource error is passed on; its message is not
                // forwarded.
                on_rewarded_video_ad_show_failed(error.getErrorCode());
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                on_rewarded_video_ad_clicked();
            }
        });

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                on_interstitial_ad_ready();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                on_interstitial_ad_load_failed(error.getErrorCode());
            }

            @Override
            public void onInterstitialAdOpened() {
                on_interstitial_ad_opened();
            }

            @Override
            public void onInterstitialAdClosed() {
                // The native side hears of the close before the reload request for the next
                // interstitial is made.
                on_interstitial_ad_closed();
                // try and cache the next one
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                on_interstitial_ad_show_succeeded();
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                on_interstitial_ad_show_failed(error.getErrorCode());
            }

            @Override
            public void onInterstitialAdClicked() {
                on_interstitial_ad_clicked();
            }
        });
        // Consent is set before either init call so both ad units start under the caller's choice.
        IronSource.setConsent(consent);
        // Each ad unit is initialised with its own call using the same app key.
        IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);

        IntegrationHelper.validateIntegration(activity);

        // Starts caching the first interstitial so that a later showInterstitial can find it
        // ready.
        IronSource.loadInterstitial();
    }

    /**
     * An empty placement selects the SDK's default placement; placement must not be null because
     * isEmpty is called on it.
     */
    public static void showRewardedVideo(final String placement) {
        if (!placement.isEmpty()) {
            IronSource.showRewardedVideo(placement);
        } else {
            IronSource.showRewardedVideo();
        }
    }

    /**
     * Returns true when a ready interstitial was handed to the SDK to show; otherwise it requests
     * a load and returns false, and the caller can retry after on_interstitial_ad_ready fires.
     */
    public static boolean showInterstitial(final String placement) {
        if (IronSource.isInterstitialReady()) {
            if (!placement.isEmpty()) {
                IronSource.showInterstitial(placement);
            } else {
                IronSource.showInterstitial();
            }
            return true;
        } else {
            IronSource.loadInterstitial();
            return false;
        }
    }

    /**
     * Updates consent at runtime, then requests another interstitial so the next cached ad is
     * fetched under the new setting.
     */
    public static void setConsent(boolean consent) {
        IronSource.setConsent(consent);
        // try and cache the next one
        IronSource.loadInterstitial();
    }

    // rewarded video
    private static native void on_rewarded_video_ad_opened();
    /**
     * Each native method receives one SDK event; together they let the native layer track ad state
     * without polling.
     */
    private static native void on_rewarded_video_ad_closed();
    private static native void on_rewarded_video_availability_changed(boolean available);
    private static native void on_rewarded_video_ad_started();
    private static native void on_rewarded_video_ad_ended();
    private static native void on_rewarded_video_ad_rewarded();
    private static native void on_rewarded_video_ad_show_failed(int errorCode);
    private static native void on_rewarded_video_ad_clicked();

    // interstitial
    private static native void on_interstitial_ad_ready();
    private static native void on_interstitial_ad_load_failed(int errorCode);
    private static native void on_interstitial_ad_opened();
    private static native void on_interstitial_ad_closed();
    private static native void on_interstitial_ad_show_succeeded();
    private static native void on_interstitial_ad_show_failed(int errorCode);
    private static native void on_interstitial_ad_clicked();
}
