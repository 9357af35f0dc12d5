/*
 * Plain holder for one video that a browser page reported: its url plus the quality, picture, file
 * name, type, length and disposition set on it afterwards. Every field starts null, and length
 * starts at 0, until its setter is called.
 */
package com.peldador.downloader.bean;

/**
 * A video that a browser page reported, with what the header probe learnt about it.
 */
public class DownloadVideoItem {
    private String url;
    private String quality;
    private String imageUrl;
    private String fileName;
    private String type;
    /**
     * 0 until setLength is called.
     */
    private long length;
    private String disposition;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }
}
