package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK class: the stand-in never fills, so no callback is made.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
