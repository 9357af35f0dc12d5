/*
 * Plain holder for one page resource's type, URL, title, MIME type and referer, all public and
 * mutable.
 */
package app.webview;

public class ResourceInfo {
    public String type;
    public String url;
    public String title;
    public String referer;
    public String mimeType;

    /**
     * The constructor takes mimeType before referer, unlike the order in which the fields are
     * declared.
     */
    public ResourceInfo(String type, String url, String title, String mimeType, String referer) {
        this.type = type;
        this.url = url;
        this.title = title;
        this.mimeType = mimeType;
        this.referer = referer;
    }
}
