/*
 * Holds the AdMob application id and the interstitial ad unit id as shared constants.
 */
package com.belralix.kidsnumbers.ads;

public class AdsUtil {

    public static final String APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADS_FULL_UNIT = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

}
