// Stand-in for the channel's ad SDK: a plain rewarded-ad service. An ad is ready unless a run
// or test says none is; showing a ready ad plays it to the end and reports it watched.
package com.evrimex.ad;

import android.util.Log;

public final class AdSdk {

    public interface RewardListener {
        void onRewardResult(boolean watched);
    }

    private static final AdSdk instance = new AdSdk();

    private boolean mSomeShowing;
    private boolean mRVAdReady = true;

    public static AdSdk getInstance() {
        return instance;
    }

    public void setSomeShowing(boolean showing) {
        mSomeShowing = showing;
    }

    public boolean isSomeShowing() {
        return mSomeShowing;
    }

    public void setRVAdReady(boolean ready) {
        mRVAdReady = ready;
    }

    public boolean checkRVAdOk() {
        return mRVAdReady;
    }

    public void showRVAd(String pos, RewardListener listener) {
        Log.i("AdSdk", "rewarded ad at " + pos + (mRVAdReady ? " watched to the end" : ": none ready"));
        listener.onRewardResult(mRVAdReady);
    }
}
