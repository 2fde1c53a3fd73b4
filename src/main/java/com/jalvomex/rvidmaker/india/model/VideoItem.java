/*
 * A video entry that Gson maps from id, title, video_thumb, video_link and video_zip, with
 * read-only getters. It implements Serializable, so whole instances can go through Java
 * serialization, for example into an Android Bundle.
 */
package com.jalvomex.rvidmaker.india.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("title")
    String title;

    @SerializedName("video_thumb")
    String videoThumb;

    @SerializedName("video_link")
    String videoLink;

    @SerializedName("video_zip")
    String videoZip;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getVideoZip() {
        return videoZip;
    }

}
