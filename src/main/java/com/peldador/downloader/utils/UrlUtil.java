package com.peldador.downloader.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class UrlUtil {

    /** The URL-decoded text (UTF-8); the text itself when it is not valid encoding. */
    public static String decode(String text) {
        try {
            // URLDecoder also turns '+' into a space; a bad escape such as "%zz" throws
            // IllegalArgumentException and the input comes back unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** The URL's host, or "" when it has none. */
    public static String getHost(String url) {
        // A null url gives "", the same as a url without a host.
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /** The URL's host in lower case, or "" when it has none; never null. */
    public static String getDomainForUrl(String url) {
        // Locale.US keeps the lower casing the same whatever the default locale is.
        return getHost(url).toLowerCase(Locale.US);
    }
}
