/*
 * Holds one history entry's url; the constructor keeps only the url of its four arguments.
 */
package app.web.model;

import android.graphics.Bitmap;

public class HistoryItem {
    public final String url;

    public HistoryItem(String url, String originalUrl, String start, Bitmap favicon) {
        this.url = url;
    }
}
