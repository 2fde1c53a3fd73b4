/*
 * Holds ad settings that Gson fills from a JSON object, using the keys in the @SerializedName
 * annotations. The class has getters but no setters, so values come from deserialization. Any key
 * missing from the JSON leaves its field at the Java default: 0 for the int fields and null for
 * the String fields.
 */
package com.jalvomex.rvidmaker.india.model;

import com.google.gson.annotations.SerializedName;

public class AdItem {

    /**
     * This is stored as an int rather than a boolean, so an absent ad_enabled key reads back as 0.
     */
    @SerializedName("ad_enabled")
    int adEnabled;

    @SerializedName("admob_native")
    String admobNative;

    @SerializedName("admob_banner")
    String admobBanner;

    @SerializedName("admob_inter")
    String admobInter;

    @SerializedName("admob_reward")
    String admobReward;

    @SerializedName("admob_app")
    String admobApp;

    /**
     * The three count and position fields are plain ints that Gson copies as given, with no range
     * check here.
     */
    @SerializedName("inter_count")
    int interCount;

    @SerializedName("native_after_initial_item")
    int nativeAfterInitialItem;

    @SerializedName("native_after_item")
    int nativeAfterItem;

    public String getAdmobApp() {
        return admobApp;
    }

    public String getAdmobBanner() {
        return admobBanner;
    }

    public String getAdmobInter() {
        return admobInter;
    }

    public String getAdmobNative() {
        return admobNative;
    }

    public String getAdmobReward() {
        return admobReward;
    }

    public int getInterCount() {
        return interCount;
    }

    public int getAdEnabled() {
        return adEnabled;
    }

    public int getNativeAfterItem() {
        return nativeAfterItem;
    }

    public int getNativeAfterInitialItem() {
        return nativeAfterInitialItem;
    }
}
