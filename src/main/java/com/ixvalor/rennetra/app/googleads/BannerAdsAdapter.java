/*
 * Loads a banner into the given AdView and keeps the view hidden until a load succeeds. The
 * constructor initializes the Mobile Ads SDK and init starts the request, so init must come after
 * construction.
 */
package com.ixvalor.rennetra.app.googleads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class BannerAdsAdapter extends AdListener {
    private AdView mAdView;

    @SuppressWarnings("All")
    public BannerAdsAdapter(Context context, AdView adView) {
        MobileAds.initialize(context, GoogleAds.APP_ADS_ID);
        mAdView = adView;
    }

    public void init() {
        // Hidden first, and only onAdLoaded shows it, so a failed load leaves no empty banner
        // space.
        mAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(this);
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        mAdView.setVisibility(View.VISIBLE);
    }
}
