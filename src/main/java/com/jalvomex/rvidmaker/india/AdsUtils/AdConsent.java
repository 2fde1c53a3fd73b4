package com.jalvomex.rvidmaker.india.AdsUtils;

public class AdConsent {

    // A status of 1 makes ad requests ask for non-personalized ads.
    private static int consentStatus=2;


    /**
     * Nothing in this class changes the value, so this always returns 2.
     */
    public static int getConsentStatus(){
        return consentStatus;
    }



}
