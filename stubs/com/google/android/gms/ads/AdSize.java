// Stand-in for the Google Mobile Ads SDK, which the Maven registry does not serve.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
