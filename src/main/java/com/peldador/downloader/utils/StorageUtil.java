/*
 * Lists the mounted storage volumes, only on Android 11 (API 30, R) and later, with each one's
 * absolute path and whether it is removable. The same pass rebuilds SDCardMap as a side effect, so
 * code that reads the map depends on getVolume having run first; until then the map is empty.
 */
package com.peldador.downloader.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mounted storage volumes (internal shared storage and SD cards) that downloads can go to.
 */
public class StorageUtil {

    /** SD card number (0 for the first) to its folder name, e.g. 0 -> "1A2B-3C4D"; filled by getVolume. */
    public static Map<Integer, String> SDCardMap = new LinkedHashMap<>();

    public static class Volume {
        private final String path;
        private final boolean removable;

        public Volume(String path, boolean removable) {
            this.path = path;
            this.removable = removable;
        }

        public String getPath() {
            return path;
        }

        public boolean isRemovable() {
            return removable;
        }
    }

    public static List<Volume> getVolume(Context context) {
        List<Volume> volumes = new ArrayList<>();
        Map<Integer, String> sdCards = new LinkedHashMap<>();
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Below R, or without a StorageManager, nothing is listed: the result is an empty list and
        // SDCardMap is replaced by an empty map.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (StorageVolume storageVolume : manager.getStorageVolumes()) {
                File directory = storageVolume.getDirectory();
                // A volume that is not mounted or has no directory is skipped and takes no SD card
                // number.
                if (directory == null || !Environment.MEDIA_MOUNTED.equals(storageVolume.getState())) {
                    continue;
                }
                volumes.add(new Volume(directory.getAbsolutePath(), storageVolume.isRemovable()));
                if (storageVolume.isRemovable()) {
                    // The number is the count of removable volumes kept so far, so the first card
                    // gets 0 and the second 1, in the order the system returns them.
                    sdCards.put(sdCards.size(), directory.getName());
                }
            }
        }
        // The map is replaced whole rather than cleared, so a card that is gone since the last
        // call drops out.
        SDCardMap = sdCards;
        return volumes;
    }
}
