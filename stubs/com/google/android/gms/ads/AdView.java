// Stand-in for the Google Mobile Ads SDK, which the Maven registry does not serve: a plain empty
// view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /** It shows no ad, so it takes no room from the screen's own views. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /** Nothing was loaded, so there is nothing to free. */
    public void destroy() {
    }
}
