package com.peldador.downloader.bean;

/**
 * What the page sniffer found on a recording page; kept as JSON in a download's extra and read
 * back by My Files.
 */
public class DownloadItem {
    /**
     * The singer's handle.
     */
    public String name;
    /**
     * The recording's title text.
     */
    public String content;
    /**
     * There are no getters: fastjson writes the public fields by name, so renaming a field breaks
     * reading JSON saved earlier.
     */
    public String type;
    /**
     * Cover image url.
     */
    public String poster;
    /**
     * Singer's picture url.
     */
    public String avatar;
    /**
     * The media url that is downloaded.
     */
    public String source;
    /**
     * The page url the item was found on.
     */
    public String url;
}
