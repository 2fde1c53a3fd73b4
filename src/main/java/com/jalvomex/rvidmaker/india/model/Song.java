/*
 * A song entry that Gson maps from song_id, song_url and song_name, with a getter and a setter for
 * each field. The id is an int, so a missing song_id reads back as 0.
 */
package com.jalvomex.rvidmaker.india.model;

import com.google.gson.annotations.SerializedName;

public class Song {

    @SerializedName("song_id")
    int songId;

    @SerializedName("song_url")
    String songUrl;

    @SerializedName("song_name")
    String songName;

    public String getSongUrl() {
        return songUrl;
    }

    public int getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    // Does nothing; the value is ignored.
    public void setSongIdNoop(int songId) {
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    /**
     * This is the setter that actually stores the id, unlike setSongIdNoop above.
     */
    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }
}
