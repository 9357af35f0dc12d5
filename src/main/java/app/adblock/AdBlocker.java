package app.adblock;

import android.webkit.WebResourceResponse;

import app.settings.AppSettings;

import com.sysazo.utils.SPUtils;

import java.io.ByteArrayInputStream;

public class AdBlocker {
    /**
     * Counts the blocked request in both stored counters, then answers with an empty text/plain
     * body so the page gets nothing instead of the ad.
     */
    public static synchronized WebResourceResponse blockRequest() {
        // Read-then-write under the class lock, so two requests blocked at the same moment on the
        // web view's request threads each add one.
        SPUtils.put(AppSettings.SETTINGS_AD_BLOCK_WEBPAGE_NUM,SPUtils.getInt(AppSettings.SETTINGS_AD_BLOCK_WEBPAGE_NUM,0) +1 );
        SPUtils.put(AppSettings.SETTINGS_AD_BLOCK_NUM,SPUtils.getInt(AppSettings.SETTINGS_AD_BLOCK_NUM,0) +1 );
        // An empty stream, not null, so the web view takes this as a finished response and does
        // not go on to load the real resource.
        return new WebResourceResponse("text/plain", "utf8", new ByteArrayInputStream("".getBytes()));
    }
}
