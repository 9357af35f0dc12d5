/*
 * Holds static redirect data: a cache file path under the app cache root, a map from package names
 * to activity class names filled once in the static initializer, and a check that flags any URL
 * containing one fixed host.
 */
package app.redirect;

import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RedirectRules {
    /**
     * Resolved once when the class loads, so AppUtils must be able to report the cache root before
     * anything touches this class.
     */
    public static final String CACHE_FILE = AppUtils.getCacheRoot() + File.separator + "redirect_shortcut_cache.txt";

    public static LinkedHashMap<String, String> packageActivities;

    static {
        int scaled = AppUtils.getScreenHeight() / 10;
        new LinkedHashMap<String, String>(){{ put("Facebook", "https://m.facebook.com");
                put("Instagram", "https://www.instagram.com");
                put("Imdb", "https://www.imdb.com");
                put("Tumblr", "https://www.tumblr.com");

                put("Vimeo", "https://vimeo.com/watch");
                put("Dailymotion", "www.dailymotion.com");
                put("9GAG", "https://9gag.com"); }};

        // LinkedHashMap keeps insertion order, so iteration yields the two ADM entries before the
        // two IDM ones, and both IDM packages map to the same Downloader class.
        packageActivities =
            new LinkedHashMap<String, String>(){{
                put("com.dv.adm", "com.dv.adm.AEditor");
                put("com.dv.adm.pay", "com.dv.adm.pay.AEditor");
                // IDM
                put("idm.internet.download.manager", "idm.internet.download.manager.Downloader");
                put("idm.internet.download.manager.plus", "idm.internet.download.manager.Downloader");
            }};
    }

    /**
     * This is a plain substring test, so the host appearing anywhere counts, even inside a query
     * string; a null url throws inside the try and yields false.
     */
    public static boolean isPeldadorUrl(String url) {
        try {
            List<String> peldadorUrls = new ArrayList<>();
            peldadorUrls.add("peldador.com");
            for (String peldadorUrl : peldadorUrls) {
                if (url.contains(peldadorUrl))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
