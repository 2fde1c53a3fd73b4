// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: every load
// reports no fill, so nothing shows. Only the class is called, as the key of a request's extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
