/*
 * Holds one app-wide selected template in a static field, which VideoAdapter sets before opening
 * the preview.
 */
package com.jalvomex.rvidmaker.india.store;

import com.jalvomex.rvidmaker.india.model.VideoItem;

public class SelectedVideoHolder {

    public static VideoItem selectedVideo = null;

}
