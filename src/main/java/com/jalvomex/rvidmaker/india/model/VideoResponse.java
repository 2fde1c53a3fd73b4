/*
 * Gson wrapper that turns the "msg" JSON array into a list of VideoItem objects.
 */
package com.jalvomex.rvidmaker.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoResponse {
    /**
     * This stays null when the response has no "msg" key.
     */
    @SerializedName("msg")
    public ArrayList<VideoItem> messages;

    public ArrayList<VideoItem> getMessages() {
        return messages;
    }
}
