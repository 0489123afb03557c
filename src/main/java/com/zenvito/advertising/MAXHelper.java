/*
 * Wraps AppLovin MAX mediation so native cocos2d-x game code can show rewarded and interstitial
 * ads and hear about their events. init applies privacy settings, then starts the SDK; only inside
 * the initialisation callback are the two ad objects created, given listeners and told to load.
 * The listeners forward events to native methods, reload after each close or display failure, and
 * retry failed loads after a growing delay. The show methods and setConsent use the static ad
 * fields, which stay null until that callback has run, so each checks for null first.
 */
package com.zenvito.advertising;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MAXHelper {

    /**
     * Sets the consent for AppLovin and Facebook (publisher options)
     */
    private static void _setConsent(boolean hasUserConsent, boolean limitedDataUse, Activity activity) {
        // Limited data use is passed to the Facebook audience settings as the "LDU" option;
        // otherwise an empty options array clears it.
        if ( limitedDataUse ) {
            Log.i("MAXHelper", "GDPR LDU");
            AdSettings.setDataProcessingOptions(new String[] {"LDU"}, 0, 0);
        } else {
            Log.i("MAXHelper", "GDPR NLDU");
            AdSettings.setDataProcessingOptions(new String[] {});
        }
        // AppLovin stores the consent flag against the given context, so this applies to later ad
        // requests.
        AppLovinPrivacySettings.setHasUserConsent( hasUserConsent, activity );
    }

    /**
     * Initialises the AppLovin SDK
     */
    public static void init(Activity activity, String key, boolean hasUserConsent, boolean limitedDataUse) {
        // Consent is applied before initializeSdk so the SDK starts with the user's choice.
        _setConsent(hasUserConsent, limitedDataUse, activity);

        AppLovinSdk.getInstance( activity ).getSettings().setVerboseLogging( true );
        AppLovinSdk.getInstance( activity ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // The rewarded ad object is fetched only after the SDK reports it is initialised,
                // which is why rewardedAd is null until this point.
                rewardedAd = MaxRewardedAd.getInstance( "YOUR_REWARDED_AD_UNIT_ID", activity );
                rewardedAd.setListener( new MaxRewardedAdListener() {
                    @Override
                    public void onRewardedVideoStarted(MaxAd ad) {
                        on_rewarded_video_ad_started();
                    }

                    @Override
                    public void onRewardedVideoCompleted(MaxAd ad) {
                        on_rewarded_video_ad_ended();
                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        on_rewarded_video_ad_rewarded();
                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        rewardedRetryAttempt = 0;
                        // A successful load resets the retry counter, so the next failure starts
                        // again at the shortest delay.
                        on_rewarded_video_availability_changed(rewardedAd.isReady());
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        on_rewarded_video_ad_opened();
                        // Availability is reported after display because the shown ad can no
                        // longer be shown again.
                        on_rewarded_video_availability_changed(rewardedAd.isReady());
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Rewarded ad is hidden. Pre-load the next ad
                        on_rewarded_video_ad_closed();
                        rewardedAd.loadAd();
                        // Availability is read right after the reload request; once the new ad
                        // arrives, onAdLoaded reports it again.
                        on_rewarded_video_availability_changed(rewardedAd.isReady());
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        on_rewarded_video_ad_clicked();
                    }

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                        // Rewarded ad failed to load. Retry with exponential backoff, capped at 64 seconds.
                        rewardedRetryAttempt++;
                        // With attempt n the delay is 2^min(6, n) seconds: the first failure waits
                        // 2000 ms, the third 8000 ms, and the sixth and later ones 64000 ms.
                        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, rewardedRetryAttempt ) ) );

                        // The no-argument Handler binds to the Looper of the thread running this
                        // callback, so the retry runs on that thread, and the thread must have a
                        // Looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rewardedAd.loadAd();
                            }
                        }, delayMillis );
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // Rewarded ad failed to display. Load the next ad.
                        rewardedAd.loadAd();
                        // Reload is requested before the failure is reported, then availability is
                        // refreshed so the native side sees the ad is gone.
                        on_rewarded_video_ad_show_failed(error.getCode());
                        on_rewarded_video_availability_changed(rewardedAd.isReady());
                    }
                });

                rewardedAd.loadAd();

                // Interstitials use a new MaxInterstitialAd object, unlike the rewarded ad, which
                // comes from getInstance.
                interstitialAd = new MaxInterstitialAd( "YOUR_INTERSTITIAL_AD_UNIT_ID", activity );
                interstitialAd.setListener( new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        interstitialRetryAttempt = 0;
                        on_interstitial_ad_ready();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        on_interstitial_ad_opened();
                        // Both opened and show-succeeded are raised from the one display event,
                        // giving the native side the same pair it gets from the IronSource
                        // wrapper.
                        on_interstitial_ad_show_succeeded();
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Here the next interstitial is requested before the native side hears of
                        // the close.
                        interstitialAd.loadAd();
                        on_interstitial_ad_closed();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        on_interstitial_ad_clicked();
                    }

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                        // Interstitial ad failed to load. Retry with exponential backoff, capped at 64 seconds.
                        interstitialRetryAttempt++;
                        // Same backoff as the rewarded ad but with its own counter, so failures of
                        // one ad type do not lengthen the other's delays.
                        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, interstitialRetryAttempt ) ) );

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                interstitialAd.loadAd();
                            }
                        }, delayMillis );
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // Interstitial ad failed to display. Load the next ad.
                        interstitialAd.loadAd();
                        on_interstitial_ad_show_failed(error.getCode());
                    }
                });

                // Starts the first interstitial load as soon as its listener is in place, so its
                // events reach the native side.
                interstitialAd.loadAd();
            }
        });
    }

    /**
     * Does nothing before SDK initialisation has created the ad; if no ad is ready it only
     * requests a load, and the native side learns of availability later through the listener.
     */
    public static void showRewardedVideo(final String placement) {
        if ( rewardedAd == null )
            return;

        if ( rewardedAd.isReady() ) {
            // An empty placement shows the ad without a placement name; placement must not be
            // null.
            if ( !placement.isEmpty() ) {
                rewardedAd.showAd(placement);
            } else {
                rewardedAd.showAd();
            }
        } else {
            rewardedAd.loadAd();
        }
    }

    /**
     * Returns false both before initialisation and when no interstitial is ready; only in the
     * second case is a load requested.
     */
    public static boolean showInterstitial(final String placement) {
        if ( interstitialAd == null )
            return false;
        if ( interstitialAd.isReady() ) {
            if (!placement.isEmpty())
                interstitialAd.showAd(placement);
            else
                interstitialAd.showAd();
            return true;
        } else {
            interstitialAd.loadAd();
            return false;
        }
    }

    /**
     * Relies on the cocos2d-x context being an Activity, because the cast would otherwise fail.
     */
    public static void setConsent(boolean hasUserConsent, boolean limitedDataUse) {
        _setConsent(hasUserConsent, limitedDataUse, (Activity)Cocos2dxActivity.getContext());
        // Reloading both ads after the change asks for new ads under the updated consent; null
        // checks cover calls made before initialisation finishes.
        if ( interstitialAd != null )
            interstitialAd.loadAd();
        if ( rewardedAd != null )
            rewardedAd.loadAd();
    }

    /**
     * Set once in the initialisation callback and read by the show and consent methods.
     */
    private static MaxRewardedAd rewardedAd;
    /**
     * Counts consecutive failed rewarded loads since the last success and drives the backoff
     * exponent.
     */
    private static int rewardedRetryAttempt;

    private static MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive failed interstitial loads since the last success, reset by onAdLoaded.
     */
    private static int interstitialRetryAttempt;

    // rewarded video
    private static native void on_rewarded_video_ad_opened();
    /**
     * Same native event set as the IronSource wrapper, so the native layer can handle either
     * mediation SDK alike.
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
