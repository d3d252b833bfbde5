/*
 * Wraps one interstitial ad: init sets the unit ID and starts loading, and showAds shows the ad
 * only if loading has finished.
 */
package com.ixvalor.rennetra.app.googleads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one interstitial ad; showAds() shows it only once it has loaded.
 */
public class InterstitialAdsAdapter {
    private InterstitialAd mInterstitialAd;

    public InterstitialAdsAdapter(Context context) {
        mInterstitialAd = new InterstitialAd(context);
    }

    public void init(String adUnitId) {
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAds() {
        // A call before the ad has loaded does nothing and does not retry.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
