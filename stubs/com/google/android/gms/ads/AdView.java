// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: every load
// reports no fill, so nothing shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context, null);
    }
}
