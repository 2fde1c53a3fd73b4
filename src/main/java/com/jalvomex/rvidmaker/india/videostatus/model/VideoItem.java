/*
 * Holds one video entry as Gson fills it from JSON, with each field bound to the key named in its
 * @SerializedName. It implements Serializable so it can be passed whole as an Intent or Bundle
 * extra. Fields are public and also have accessors, and the adapters use both: they read liked and
 * shares directly and the counts through getters. A key missing from the JSON leaves its field at
 * the Java default: 0, false or null.
 */
package com.jalvomex.rvidmaker.india.videostatus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable {

    @SerializedName("thumb_image")
    public String thumbnailUrl;

    /**
     * Has a setter but no getter; code outside this class reads the field directly.
     */
    @SerializedName("cat_name")
    public String categoryName;


    @SerializedName("user_name")
    public String userName;

    /**
     * HomeFeedAdapter reads this on every bind to set the like button's state.
     */
    @SerializedName("is_liked")
    public boolean liked;

    @SerializedName("likes")
    public int likes;

    @SerializedName("tags")
    public String tags;

    /**
     * A numeric id, while userId below is held as text.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("downloads")
    public int downloads;

    /**
     * Has a setter but no getter. HomeFeedAdapter reads the field directly for the share count.
     */
    @SerializedName("shares")
    public int shares;

    /**
     * HomeFeedAdapter passes this URL to ActionTracker when the WhatsApp control is tapped.
     */
    @SerializedName("video_url")
    public String videoUrl;

    @SerializedName("profile")
    public String profileUrl;

    @SerializedName("user_id")
    public String userId;

    public int getDownloads() {
        return downloads;
    }

    public int getLikes() {
        return likes;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getTags() {
        return tags;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getId() {
        return id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setId(int id) {
        this.id = id;
    }
}
