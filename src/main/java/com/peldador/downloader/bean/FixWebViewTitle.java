package com.peldador.downloader.bean;

/**
 * A remote rule that names a tab: a url pattern that must match the whole page url, and the title
 * shown for it.
 */
public class FixWebViewTitle {
    /**
     * Both fields stay null until set, and url is matched as a pattern, not as a literal address.
     */
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
