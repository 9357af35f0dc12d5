/*
 * Describes one download and is the unit passed between the client and DownloadService. The
 * constructor takes the URL and the setters fill in the rest. writeToParcel and the Parcel
 * constructor keep the same field order, uid first and userAgent last, so a change to one needs
 * the same change in the other. Several accessors are aliases: getUri returns the url, and
 * getFilePath, getLocalPath, setFilePath and the destination accessors all read or write the
 * single destination field.
 */
package com.sysazo.downloader;

import android.os.Parcel;
import android.os.Parcelable;

import app.download.DownloadListenerAdapter;

/**
 * One download asked for by the app: the URL, where it goes, and what the database row gets. It
 * travels to DownloadService through the binder or a startService bundle, so it is Parcelable;
 * the listener stays on the client side and is not parcelled.
 */
public class DownloadRequest implements Parcelable {
    /** Set by DownloadClient when the request is sent; the service hands it back in onDownloadAdded. */
    public long uid;
    /** A request that is already complete is stored with status 200. */
    public boolean completed;

    public int id;
    public String url;
    public String mimeType;
    public String destination;
    public String fileName;
    public boolean overwrite;
    public String description;
    public String referer;
    public String cookie;
    public String extra;
    public String userAgent;

    /**
     * A request rebuilt through CREATOR therefore has a null listener; only the original object on
     * the client holds one.
     */
    public transient DownloadListenerAdapter downloadListener;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest(Parcel in) {
        uid = in.readLong();
        // Booleans are stored as ints, and any non-zero value reads as true.
        completed = in.readInt() != 0;
        id = in.readInt();
        url = in.readString();
        mimeType = in.readString();
        destination = in.readString();
        fileName = in.readString();
        overwrite = in.readInt() != 0;
        description = in.readString();
        referer = in.readString();
        cookie = in.readString();
        extra = in.readString();
        userAgent = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getUri() {
        // Returns the same value as getUrl; no parsing into a Uri happens here.
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getFilePath() {
        return destination;
    }

    public void setFilePath(String filePath) {
        // Shares the destination field, so it replaces any value set through setDestination.
        this.destination = filePath;
    }

    public String getLocalPath() {
        return destination;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * The title shown for the download: the file name.
     */
    public String getTitle() {
        // Returns fileName itself, so on a request built from a URL it is null until setFileName
        // is called.
        return fileName;
    }

    public String getDescription() {
        return description;
    }

    public String getReferer() {
        return referer;
    }

    public String getCookie() {
        return cookie;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public DownloadListenerAdapter getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListenerAdapter downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uid goes first as a long; the reading constructor must consume exactly these types in
        // this order, or every later field shifts.
        dest.writeLong(uid);
        dest.writeInt(completed ? 1 : 0);
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(mimeType);
        dest.writeString(destination);
        dest.writeString(fileName);
        dest.writeInt(overwrite ? 1 : 0);
        dest.writeString(description);
        dest.writeString(referer);
        dest.writeString(cookie);
        dest.writeString(extra);
        dest.writeString(userAgent);
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            return new DownloadRequest(in);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };
}
