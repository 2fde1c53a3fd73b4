package com.jalvomex.rvidmaker.india.screens;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the status images and videos WhatsApp keeps on the device (its old and its newer
 * ".Statuses" folder) the way the Saved tab lists the app's folder: newest first, full screen on
 * tap.
 */
public class StatusFragment extends WhatsappStatusFragment {
    /**
     * Both folders are read and merged, each resolved under the external storage root.
     */
    private static final String[] STATUS_FOLDERS = {
            "WhatsApp/Media/.Statuses",
            "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"};

    @Override
    File[] listFolder() {
        ArrayList<File> found = new ArrayList<>();
        for (String folder : STATUS_FOLDERS) {
            // listFiles returns null when the folder is missing or unreadable.
            File[] fileArray = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
            if (fileArray != null) {
                found.addAll(Arrays.asList(fileArray));
            }
        }
        // This never returns null; it is empty when neither folder is there. Files come folder by
        // folder, in listFiles order, unsorted.
        return found.toArray(new File[0]);
    }
}
