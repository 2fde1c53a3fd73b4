// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: every load
// reports no fill, so nothing shows.
package com.google.android.gms.ads;

public class AdError {
    /**
     * The arguments are dropped here; the SDK's AdError keeps them for getCode, getMessage and
     * getDomain.
     */
    public AdError(int code, String message, String domain) {
    }
}
