/*
 * Gson wrapper that turns the "msg" JSON array into a list of Category objects.
 */
package com.jalvomex.rvidmaker.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryList {
    /**
     * This stays null when the response has no "msg" key.
     */
    @SerializedName("msg")
    public ArrayList<Category> messages;

    public ArrayList<Category> getMessages() {
        return messages;
    }
}
