/*
 * Holds one download's stored columns plus its list-only state, and carries them between
 * components as a Parcelable. Some accessors are aliases for one field (getDownloadedBytes and
 * getCurrentSize for currentBytes, getUrl for uri, getFileUri for localUri, isCanceled for
 * deleted), so a change made through one is seen through all of them. The derived answers build on
 * each other: getProgress and isResumable read the byte counts and m3u8Info, and
 * isPauseWithoutConfirm relies on isResumable. writeToParcel and the Parcel constructor must use
 * the same fields, types and order, or every field after a mismatch is read from the wrong bytes.
 */
package com.sysazo.downloader;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One row of the downloads table, as DownloadDbHelper reads it, plus the list's own state (checked,
 * pause without confirm, progress), which is not stored.
 */
public class DownloadBean implements Parcelable {
    public int id;
    public String title;
    public String description;
    public String mimeType;
    /**
     * Bytes written so far; together with totalBytes it gives the percentage in getProgress.
     */
    public long currentBytes;
    /**
     * 0 or less means the size is unknown. getProgress then falls back to progress, and
     * isResumable is false unless m3u8Info is set.
     */
    public long totalBytes;
    public boolean deleted;
    public boolean hasNotifyComplete;
    public int errorCode;
    public int status;
    public String etag;
    public String referer;
    public String cookie;
    public String uri;
    public String localUri;
    public long lastModified;
    public int numFailed;
    public int connectionType;
    /**
     * Counts for isResumable only together with a positive totalBytes.
     */
    public boolean canResume;
    public String sliceStatus;
    public String m3u8Status;
    /**
     * Empty, null or the text "null" means no stored segment list; any other value makes
     * isResumable true.
     */
    public String m3u8Info;
    public String extra;

    public boolean checked;
    /**
     * One of the two ways for isPauseWithoutConfirm to return true; the other is isResumable.
     */
    public boolean pauseWithoutConfirm;
    /**
     * The fallback percentage, used only while totalBytes is not positive.
     */
    public int progress;

    public DownloadBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a boolean arrives as an int, and any
     * nonzero value counts as true.
     */
    public DownloadBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        mimeType = in.readString();
        currentBytes = in.readLong();
        totalBytes = in.readLong();
        deleted = in.readInt() != 0;
        hasNotifyComplete = in.readInt() != 0;
        errorCode = in.readInt();
        status = in.readInt();
        etag = in.readString();
        referer = in.readString();
        cookie = in.readString();
        uri = in.readString();
        localUri = in.readString();
        lastModified = in.readLong();
        numFailed = in.readInt();
        connectionType = in.readInt();
        canResume = in.readInt() != 0;
        sliceStatus = in.readString();
        m3u8Status = in.readString();
        m3u8Info = in.readString();
        extra = in.readString();
        checked = in.readInt() != 0;
        pauseWithoutConfirm = in.readInt() != 0;
        progress = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getDownloadedBytes() {
        return currentBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.currentBytes = downloadedBytes;
    }

    public long getCurrentSize() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The same flag as isDeleted, so a canceled download and a deleted one cannot be told apart
     * here.
     */
    public boolean isCanceled() {
        return deleted;
    }

    public boolean hasNotifyComplete() {
        return hasNotifyComplete;
    }

    public void setHasNotifyComplete(boolean hasNotifyComplete) {
        this.hasNotifyComplete = hasNotifyComplete;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLocalUri() {
        return localUri;
    }

    public String getFileUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * The table has no creation time; lastmod is set when the row is inserted and when it is
     * paused or resumed.
     */
    public long getCreateTime() {
        return lastModified;
    }

    public void setNumFailed(int numFailed) {
        this.numFailed = numFailed;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public boolean canResume() {
        return canResume;
    }

    public void setCanResume(boolean canResume) {
        this.canResume = canResume;
    }

    /**
     * Kept bytes can be used again only when the size is known (a Range request can then ask for
     * the rest), or for an m3u8 whose segment list is stored.
     */
    public boolean isResumable() {
        // The text "null" is treated the same as an empty value.
        if (!TextUtils.isEmpty(m3u8Info) && !"null".equals(m3u8Info)) {
            return true;
        }
        // For example, canResume true with totalBytes 0 gives false, and with totalBytes 1000 it
        // gives true.
        return canResume && totalBytes > 0;
    }

    public String getSliceStatus() {
        return sliceStatus;
    }

    public void setSliceStatus(String sliceStatus) {
        this.sliceStatus = sliceStatus;
    }

    public String getM3u8Status() {
        return m3u8Status;
    }

    public void setM3u8Status(String m3u8Status) {
        this.m3u8Status = m3u8Status;
    }

    public String getM3u8Info() {
        return m3u8Info;
    }

    public void setM3u8Info(String m3u8Info) {
        this.m3u8Info = m3u8Info;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A download that keeps its bytes when paused needs no confirmation; the confirm text warns
     * that the progress is lost.
     */
    public boolean isPauseWithoutConfirm() {
        // The stored flag can only add cases: a resumable download needs no confirmation even when
        // pauseWithoutConfirm is false.
        return pauseWithoutConfirm || isResumable();
    }

    public void setPauseWithoutConfirm(boolean pauseWithoutConfirm) {
        this.pauseWithoutConfirm = pauseWithoutConfirm;
    }

    /**
     * Percentage done; from the byte counts when the size is known.
     */
    public int getProgress() {
        // Multiplying before dividing keeps the precision in long arithmetic. For example, 250 of
        // 1000 bytes gives 25000 / 1000 = 25. Integer division rounds down, so 999 of 1000 gives
        // 99.
        return totalBytes > 0 ? (int) (currentBytes * 100 / totalBytes) : progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        // No file descriptors go into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(mimeType);
        dest.writeLong(currentBytes);
        dest.writeLong(totalBytes);
        // 1 for true and 0 for false, which matches the != 0 test used on read.
        dest.writeInt(deleted ? 1 : 0);
        dest.writeInt(hasNotifyComplete ? 1 : 0);
        dest.writeInt(errorCode);
        dest.writeInt(status);
        dest.writeString(etag);
        dest.writeString(referer);
        dest.writeString(cookie);
        dest.writeString(uri);
        dest.writeString(localUri);
        dest.writeLong(lastModified);
        dest.writeInt(numFailed);
        dest.writeInt(connectionType);
        dest.writeInt(canResume ? 1 : 0);
        dest.writeString(sliceStatus);
        dest.writeString(m3u8Status);
        dest.writeString(m3u8Info);
        dest.writeString(extra);
        // The list-only state is parceled too, so checked, pauseWithoutConfirm and progress
        // survive being passed along even though the table does not store them.
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(pauseWithoutConfirm ? 1 : 0);
        dest.writeInt(progress);
    }

    /**
     * Parcelable unpacking requires this field; createFromParcel hands the work to the Parcel
     * constructor.
     */
    public static final Creator<DownloadBean> CREATOR = new Creator<DownloadBean>() {
        @Override
        public DownloadBean createFromParcel(Parcel in) {
            return new DownloadBean(in);
        }

        @Override
        public DownloadBean[] newArray(int size) {
            return new DownloadBean[size];
        }
    };
}
