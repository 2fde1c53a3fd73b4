package com.jalvomex.rvidmaker.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one slider banner. The type picks where a tap goes (url_out, url_in, url_app,
 * category_status or a search); url and tag are its target. Missing keys stay null.
 */
public class Banner {

    /**
     * These are the JSON key names. A field can be renamed freely, but changing a key breaks the
     * mapping.
     */
    @SerializedName("id")
    String id;

    @SerializedName("image_url")
    String imageUrl;

    @SerializedName("type")
    String type;

    @SerializedName("url")
    String url;

    @SerializedName("tag")
    String tag;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }
}
