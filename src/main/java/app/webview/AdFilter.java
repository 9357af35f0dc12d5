/*
 * Classifies WebView hit-test results and URLs, and keeps a folder of cached page bytes on disk.
 * isAdUrl loads filter lines from the ad_adrule asset on its first successful call, turns each
 * line into a Java regex and stores the compiled array in the static adPatterns, which every later
 * call reuses. saveWebCache writes one file per URI and then deletes any file in that folder that
 * is more than ten days old.
 */
package app.webview;

import app.util.AppUtils;
import app.util.AppLog;

import app.web.model.HitResult;

import com.peldador.downloader.AppApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdFilter {
    public static Pattern[] adPatterns;

    /**
     * Types 1, 6, 7 and 8 count as links unless the extra starts with "#". A "wtai:" extra counts
     * for any type, and a null result returns false. For example, type 7 with extra "#top" gives
     * false.
     */
    public static boolean isRedirectLink(HitResult hitTestResult) {
        boolean redirectLink = false;
        if (hitTestResult != null) {
            if (hitTestResult.type == 1
                    || hitTestResult.type == 6
                    || hitTestResult.type == 7
                    || hitTestResult.type == 8) redirectLink = true;
            if (redirectLink && hitTestResult.extra != null && hitTestResult.extra.toLowerCase().startsWith("#")) redirectLink = false;
            if (!redirectLink && hitTestResult.extra != null && hitTestResult.extra.toLowerCase().startsWith("wtai:")) redirectLink = true;
        }
        return redirectLink;
    }

    /**
     * Unlike isRedirectLink, this has no null check and throws on a null result.
     */
    public static boolean isExternalLaunch(HitResult hitTestResult) {
        return hitTestResult.type == 5
                || hitTestResult.type == 6
                || hitTestResult.type == 8;
    }

    public static void saveWebCache(final String uri, final byte[] bytes) {
        if (bytes == null) return;
        try {
            String folderName = "web_cache";
            File imgFolders = AppUtils.getCacheDir(folderName);
            if (!imgFolders.exists()) imgFolders.mkdirs();
            // If a file with this name already exists, FileOutputStream truncates it, so the new
            // bytes replace it.
            File imgFile = new File(imgFolders, AppUtils.cacheFileName(uri));
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imgFile);
                fos.write(bytes);
                // The second close in finally has no effect on an already closed stream; it only
                // matters when write throws first.
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File[] files = imgFolders.listFiles();
            if (files != null) {
                for (File file : files) {
                    // 864000000 ms is 10 × 24 × 3600 × 1000, so ten days. The sweep runs after
                    // every save, and the file just written is fresh, so it is kept.
                    if ((System.currentTimeMillis() - file.lastModified()) > 864000000L) { // 超过10天删除
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public static boolean isAdUrl(String url) {
        if (url == null) return false;
        // Loading runs only while adPatterns is null. An empty asset leaves it null, so the next
        // call loads the file again.
        if (adPatterns == null) {
            List<String> fileLines = new ArrayList<>();
            InputStream is = null;
            BufferedReader br = null;
            try {
                is = AppApplication.getAppContext().getAssets().open("ad_adrule");
                br = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = br.readLine()) != null) { fileLines.add(line); }
                if (fileLines.size() > 0) {
                    adPatterns = new Pattern[fileLines.size()];
                    for (int i = 0; i < fileLines.size(); i++) {
                        String pattern = fileLines.get(i);
                        pattern = pattern.replaceAll("\\.", "\\\\\\.")
                                .replaceAll("\\?", "\\\\\\?")
                                .replaceAll("\\*", ".\\*")
                                .replaceAll("\\^", "[^a-zA-Z0-9_\\\\\\-\\\\\\.%]?")
                                .replaceAll("\\|\\|", "^http(s)\\?://([a-zA-Z0-9][\\\\\\-a-zA-Z0-9]{0,62}\\\\\\.)\\*")
                                .replaceAll("^\\|", "\\^");
                        // A trailing "|" becomes "$", and any other line gets ".*$" appended so
                        // text may follow. Because matches() below must cover the whole URL, a
                        // rule starting with neither "||" nor "|" has to match from the URL's
                        // first character.
                        if (pattern.endsWith("|")) pattern = pattern.replaceAll("\\|$", "\\$");
                        else pattern = pattern.replaceAll("$", ".*\\$");
                        adPatterns[i] = Pattern.compile(pattern);
                    }
                }
            } catch (IOException e) {
                AppLog.logError(e);
                // An unreadable asset returns false and leaves adPatterns null, so the load is
                // tried again on the next call.
                return false;
            } finally {
                if (is != null) try { is.close(); } catch (IOException e) {}
                if (br != null) try { br.close(); } catch (IOException e) {}
            }
            if (AppUtils.isEmptyArray(adPatterns)) return false; //广告过滤规则未加载则退出
        }
        try {
            if (adPatterns.length > 0) {
                for (Pattern adPattern : adPatterns) {
                    Matcher matcher = adPattern.matcher(url);
                    // The first rule that matches the whole URL wins, and the order of the asset
                    // lines sets the order of the checks.
                    if (matcher.matches())
                        return true;
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
        return false;
    }
}
