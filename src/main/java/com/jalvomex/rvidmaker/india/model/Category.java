/*
 * A category entry that Gson maps from the JSON keys id, category and image_url. Unlike the ad and
 * video models, it also has setters, so code can build or change an instance after parsing.
 */
package com.jalvomex.rvidmaker.india.model;

import com.google.gson.annotations.SerializedName;

public class Category {

    /**
     * The id is kept as a String, even though Song keeps its id as an int.
     */
    @SerializedName("id")
    String id;
    @SerializedName("category")
    String category;
    @SerializedName("image_url")
    String imageUrl;

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
