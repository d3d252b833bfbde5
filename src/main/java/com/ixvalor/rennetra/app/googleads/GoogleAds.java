/*
 * Holds the ads identifier that BannerAdsAdapter passes to MobileAds.initialize.
 */
package com.ixvalor.rennetra.app.googleads;

public class GoogleAds {

    public static final String APP_ADS_ID = "ca-app-pub-3940256099942544/6300978111";

}
