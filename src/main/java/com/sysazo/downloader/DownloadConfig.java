/*
 * Holds the downloader's settings and carries them across processes as a Parcelable. writeToParcel
 * writes the six fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so adding or reordering a field must change both together.
 */
package com.sysazo.downloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The downloader's settings: the folder, how many downloads run at once, slices per download, and
 * whether only Wi-Fi may be used.
 */
public class DownloadConfig implements Parcelable {
    public String downloadPath;
    /**
     * The defaults of 3 and 4 hold only for the no-argument constructor; a parcelled config
     * carries whatever values the sender had.
     */
    public int maxTaskCount = 3;
    public int threadCount = 4;
    public boolean logEnabled;
    public boolean debugMode;
    public boolean wifiOnly;

    public DownloadConfig() {
    }

    public DownloadConfig(Parcel in) {
        downloadPath = in.readString();
        maxTaskCount = in.readInt();
        threadCount = in.readInt();
        // Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel; any
        // non-zero value reads as true.
        logEnabled = in.readInt() != 0;
        debugMode = in.readInt() != 0;
        wifiOnly = in.readInt() != 0;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadPath);
        dest.writeInt(maxTaskCount);
        dest.writeInt(threadCount);
        dest.writeInt(logEnabled ? 1 : 0);
        dest.writeInt(debugMode ? 1 : 0);
        dest.writeInt(wifiOnly ? 1 : 0);
    }

    public static final Creator<DownloadConfig> CREATOR = new Creator<DownloadConfig>() {
        @Override
        public DownloadConfig createFromParcel(Parcel in) {
            return new DownloadConfig(in);
        }

        @Override
        public DownloadConfig[] newArray(int size) {
            return new DownloadConfig[size];
        }
    };
}
