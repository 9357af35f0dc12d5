/*
 * Static helpers for a download client. They read connectivity and background-restriction state
 * through DownloadClient's context and config, build a browser-style user agent, attach the
 * platform's TLS checks to HTTPS connections and probe a remote file's size. Names come from
 * resolveFileName (Content-Disposition or URL), buildHashedFileName (MD5 of the URL) and
 * getUniqueFilePath (a serial in the download folder), while getMimeType maps a path suffix
 * through a tab-separated asset file cached in a static map. A finished download is opened by
 * buildOpenIntent, which checks the file is readable, and openDownloadedFile, which routes by MIME
 * type to the app's screens or a generic viewer.
 */
package app.download;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.paths.IntentActions;
import app.util.AppLog;

public class DownloadHelper {

    /**
     * Matches the extended form "filename*=charset'lang'value": group 1 is the charset and group 2
     * the still-encoded name, which resolveFileName decodes with that charset.
     */
    public static final Pattern FILENAME_STAR_PATTERN = Pattern.compile("attachment;\\s*filename\\*\\s*=\\s*\"*([^\"]*)'\\S*'([^\"]*)\"*");

    /**
     * Group 1 takes the plain filename up to a quote or line break, so both quoted and unquoted
     * values match.
     */
    public static final Pattern FILENAME_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"*([^\"\\n]*)\"*");

    /**
     * Suffix-to-type cache filled lazily by getMimeType on first use; it stays null after a failed
     * load, so the next call reads the asset again.
     */
    public static Map<String, String> mimeTypes;

    /**
     * Host names and certificates are checked as the platform checks them: by its default
     * hostname verifier and its default trust manager.
     */
    public static void usePlatformTrust(HttpsURLConnection conn) {
        // Delegates to the platform's default verifier, so a host name must match the certificate
        // as it would without this call.
        conn.setHostnameVerifier(new HostnameVerifier() {

            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        try {
            // The factory initialised with a null KeyStore uses the system's default trusted
            // certificates, and its first manager is cast to X509TrustManager.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
            // Wrapper that only adds logging; each check and the accepted-issuer list come from
            // the platform manager, so a chain the platform rejects still throws.
            X509TrustManager xtm = new X509TrustManager() {

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    Log.i("usePlatformTrust", "checkClientTrusted");
                    platform.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    Log.i("usePlatformTrust", "checkServerTrusted");
                    platform.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platform.getAcceptedIssuers();
                }
            };

            //创建SSLContext
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
                //初始化
                sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
                // Only reached once init succeeds; if any step throws, the connection keeps the
                // socket factory it already had and the error is printed.
                conn.setSSLSocketFactory(sslContext.getSocketFactory());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A default implementation for the user agent string.
     *
     * @return The user agent string to use.
     */
    public static String getUserAgent() {
        Locale.getDefault();

        // Collects "version; ; model Build/id", which fills the %s of the template below.
        StringBuffer buffer = new StringBuffer();
        String version = Build.VERSION.RELEASE;

        // An empty release string falls back to "1.0" so the version slot is never blank.
        if (version.length() > 0) {
            buffer.append(version);
        }
        else {
            buffer.append("1.0");
        }
        buffer.append("; ");

        String model = Build.MODEL;
        // The model is appended only for release builds (codename "REL"). Example: release "10",
        // model "M1", ID "QP1A" give "10; ; M1 Build/QP1A".
        if (Build.VERSION.CODENAME.equals("REL")) {
            // add the model for release builds
            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
        }
        String id = Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }
        String HTTP_USER_AGENT = "Mozilla/5.0 (Linux; Android %s;)" + " AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0" + " Chrome/70.0.3538.77 Mobile Safari/537.36";
        // With the example above the result starts "Mozilla/5.0 (Linux; Android 10; ; M1
        // Build/QP1A;)", followed by the fixed WebKit/Chrome tail.
        return String.format(HTTP_USER_AGENT, buffer.toString());
    }

    /**
     * 网络状况允许下载, 且当前不是WiFi连接
     *
     * @return true 满足条件, false 不满足
     */
    public static boolean isDownloadAllowed() {
        // True only when isNetworkAllowed holds and the active network is not Wi-Fi.
        return isNetworkAllowed() && !isWifiConnected();
    }

    public static boolean isNetworkAllowed() {
        DownloadClient.getInstance();
        ConnectivityManager connectivityManager = (ConnectivityManager) DownloadClient.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Needs an active, available network; when the config is Wi-Fi only, that network must
        // also be of Wi-Fi type. No active network gives false.
        return networkInfo != null && networkInfo.isAvailable()
                && (!DownloadClient.getInstance().config.isWifiOnly() || networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isWifiConnected() {
        DownloadClient.getInstance();
        ConnectivityManager connectivityManager = (ConnectivityManager) DownloadClient.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The user has restricted the app's background work (API 28+).
     */
    public static boolean isBackgroundRestricted() {
        // ActivityManager.isBackgroundRestricted exists from API 28, so older devices always
        // report no restriction.
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) DownloadClient.context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isBackgroundRestricted();
    }

    public static String getMimeType(String url) {

        // First call, or any call after a failed load: reads the "type" asset, one
        // "suffix<TAB>mime" pair per line.
        if (mimeTypes == null) {
            try {
                DownloadClient.getInstance();
                InputStream inputStream = DownloadClient.context.getAssets().open("type");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String str = null;
                mimeTypes = new HashMap<String, String>();
                while ((str = reader.readLine()) != null) {
                    String[] mimeEntry = str.split("\t");
                    // Lines with fewer than two tab-separated fields are skipped; a repeated
                    // suffix keeps the last line's type.
                    if (mimeEntry != null && mimeEntry.length >= 2) {
                        mimeTypes.put(mimeEntry[0], mimeEntry[1]);
                    }
                }
                reader.close();
            }
            catch (Exception e) {
                Log.e("DownloadHelpers", "get mime type from url error", e);
                // Resets the cache so a later call retries the load, and answers with the unknown
                // type for now.
                mimeTypes = null;
                return "application/unknown";
            }

        }
        try {

            // For a full URL only the lowercased path is matched, so a query such as "?name=a.mp3"
            // does not affect the result. If parsing fails, url keeps its original case.
            if (url.contains("://")) {
                url = new URL(url).getPath().toLowerCase();
            }
            else {
                url = url.toLowerCase();
            }

        }
        catch (Exception e) {
            // URL格式不对则说明不是标准HTTP请求，就不处理了
        }

        // Linear suffix scan over a HashMap, so when several keys match the same name, which one
        // wins is not fixed. No match gives "application/unknown".
        for (String str : mimeTypes.keySet()) {
            if (url.endsWith(str)) {
                return mimeTypes.get(str);
            }
        }
        return "application/unknown";
    }

    public static boolean isM3u8Url(String url) {
        try {
            boolean ret = new URL(url).getPath().endsWith("m3u8");
            AppLog.debug("url is m3u8");
            return ret;
        }
        catch (Exception e) {
            AppLog.logError(e);
            return false;
        }
    }

    public static long getAvailableSpace() {
        try {
            StatFs statFs = new StatFs(DownloadClient.getInstance().config.getDownloadPath());
            long blockSize = statFs.getBlockSize();
            // Four blocks are held back from the count. Example: 4096-byte blocks with 1000
            // available give 4096 * 996 = 4,079,616 bytes. Any failure, such as a missing path,
            // gives 0.
            long blocks = statFs.getAvailableBlocks() - 4;
            return blockSize * blocks;
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * Resolves filename and Download folder for downloaded file
     *
     * @param url                the full url to the content that should be downloaded
     * @param contentDisposition content-disposition http header , if present
     * @param mimetype           the mimetype of content that should be downloaded
     * @return resolved filename
     */
    public static String resolveFileName(String url, String contentDisposition, String mimetype) {

        String filename = null;

        if (!TextUtils.isEmpty(contentDisposition)) {
            try {
                // Percent escapes are decoded first so names sent escaped can be matched by the
                // patterns below.
                contentDisposition = URLDecoder.decode(contentDisposition);
            }
            catch (IllegalArgumentException ignored) {
                // a '%' that starts no escape (a name like "100% song.mp4"): taken as it is
            }
            filename = contentDisposition;
            try {
                if (filename != null) {
                    // The extended filename* form is tried before the plain one; if neither
                    // matches, filename is nulled so the URL-based guess below is used.
                    Matcher m = FILENAME_STAR_PATTERN.matcher(filename);
                    if (m.find()) {
                        String encoding = m.group(1);
                        String rawFilename = m.group(2);
                        // An unknown charset name throws UnsupportedEncodingException and a bad
                        // escape throws IllegalArgumentException; both are caught below and fall
                        // through to the URL guess.
                        filename = URLDecoder.decode(rawFilename, encoding);
                    }
                    else {
                        m = FILENAME_PATTERN.matcher(filename);
                        if (m.find()) {
                            filename = m.group(1);
                        }
                        else {
                            filename = null;
                        }
                    }
                }
            }
            catch (UnsupportedEncodingException ignored) {
                filename = null;
            }
            catch (IllegalStateException | IllegalArgumentException ignored) {
                filename = null;
            }
        }

        // A name from the header is returned as it is, without the character stripping and m3u8
        // handling further down. Example: attachment; filename="report.pdf" gives "report.pdf".
        if (!TextUtils.isEmpty(filename)) {
            AppLog.debug("download url=%s,guessFileName=%s", url, filename);
            return filename;
        }

        // First guess uses no MIME type; a ".bin" result means no usable extension was found, so
        // the guess is redone with the given type.
        filename = URLUtil.guessFileName(url, contentDisposition, null);

        if (filename != null && filename.endsWith(".bin")) {
            filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

            try {
                // Handles a name still in encoded-word form "=?UTF-8?B?...?=": the 10-character
                // prefix is cut and the 2 characters before the last dot (the closing "?=") are
                // dropped. The Base64 payload is decoded and returned at once, without an
                // extension.
                if (filename.startsWith("=?UTF-8?B?")) {
                    int endIndex = filename.lastIndexOf('.') - 2;
                    if (endIndex > 10) {
                        filename = filename.substring(10, endIndex);

                        return new String(Base64.decode(filename, Base64.DEFAULT));
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                // Names for this host are returned straight after the first guess, skipping the
                // image and character cleanup.
                if ("mail.google.com".equals(new URL(url).getHost())) {
                    return filename;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For images, an image suffix buried before another extension is brought to the end.
        // Example: "cover.png.bin" with image/png becomes "cover.png". Anything after the first
        // dot is discarded.
        if (mimetype != null && mimetype.contains("image/")) {
            String[] get = filename.split("[.]");
            String upperFileName = filename.toUpperCase();

            if (upperFileName.contains("JPEG") && !upperFileName.endsWith("JPEG")) {
                if (get.length > 0) {
                    filename = get[0] + ".jpeg";
                }
            }
            else if (upperFileName.contains("PNG") && !upperFileName.endsWith("PNG")) {
                if (get.length > 0) {
                    filename = get[0] + ".png";
                }
            }
            else if (upperFileName.contains("JPG") && !upperFileName.endsWith("JPG")) {
                if (get.length > 0) {
                    filename = get[0] + ".jpg";
                }
            }
        }
        // Keeps only ASCII letters, digits and dots. Example: "my song (1).mp3" becomes
        // "mysong1.mp3".
        filename = filename.replaceAll("([^a-zA-Z0-9.]+)", "");
        // A name left with nothing before its extension, such as ".mp4", becomes
        // "downloadfile.mp4".
        if (filename.startsWith(".")) {
            filename = "downloadfile" + filename;
        }
        // Playlist names are stored with an .mp4 extension. Example: "list.m3u8" becomes
        // "list.mp4".
        if (filename.endsWith("m3u8")) {
            filename = filename.substring(0, filename.lastIndexOf('.')) + ".mp4";
        }

        return filename;
    }

    /**
     * 生成以URL做MD5处理后的的文件名, 以便避免重名
     */
    public static String buildHashedFileName(String url, String contentDisposition, String mimetype) {
        // The guessed name only supplies the extension; the base name is the URL's MD5, so the
        // same URL always maps to the same name.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        String md5Url = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // 计算md5值(url)
            byte[] bytes = digest.digest(url.getBytes()); // md5一定是16个字节 128位
            StringBuilder buffer = new StringBuilder(); // 注意这里是StringBuilder
            for (byte b : bytes) {
                int tmpInt = b & 0xFF; // 必须加0xFF，0x代表十六进制，FF代表8位1，一个字节8位，10个1对应着10进制的255,字节最大值(11111111)
                // Pads single-digit values so each byte gives exactly two hex digits and the
                // digest is 32 characters long.
                if (tmpInt < 16 && tmpInt >= 0) {
                    buffer.append("0" + Integer.toHexString(tmpInt)); // 十六进制字符0--9，a--f,每一位都有可能是这16个字符之一
                }
                else {
                    buffer.append(Integer.toHexString(tmpInt));
                }
            }
            md5Url = buffer.toString();
        }
        catch (NoSuchAlgorithmException e) {
            // md5Url then stays empty and the name reduces to the extension alone.
            e.printStackTrace();
        }

        String ext = ".bin";
        String rename = "";
        if (filename != null && filename.endsWith(".bin")) {
            rename = md5Url + ".bin";
        }
        else {
            int splitIndex = filename.lastIndexOf('.');
            // A dot at the very end or no dot at all keeps ".bin". Example: a guessed "song.mp3"
            // gives "<32 hex digits>.mp3".
            if (splitIndex > -1 && splitIndex < filename.length() - 1) {
                ext = filename.substring(splitIndex);
            }
            rename = md5Url + ext;
        }
        return rename;
    }

    /**
     * 获取名称+后缀不重复的文件名
     *
     * @return 下载目录中不重复的文件绝对路径; 目录无法创建时返回null; 无后缀时原样返回
     */
    public static String getUniqueFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        final String SEPARATOR = ".";
        // Splits at the last dot. Example: "a.b.mp4" keeps prefix "a.b" and extension ".mp4". A
        // name without a dot is returned unchanged and unchecked.
        int extensionIndex = filePath.lastIndexOf(SEPARATOR);
        if (extensionIndex < 0) {
            return filePath;
        }
        String prefix = filePath.substring(0, extensionIndex);
        String extension = filePath.substring(extensionIndex);
        int serial = 0;
        File folder = new File(DownloadClient.getInstance().config.getDownloadPath());
        // Creates the download folder if needed; null is returned only when it is missing and
        // cannot be made.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, filePath);
        // Tries "name(1).ext", "name(2).ext" and so on until a free name is found. Example: with
        // "a.mp4" and "a(1).mp4" present, the result ends in "a(2).mp4".
        while (file.exists()) {
            file = new File(folder, prefix + "(" + ++serial + ")" + extension);
        }
        return file.getAbsolutePath();
    }

    /**
     * 打开下载的文件。
     */
    public static boolean openDownloadedFile(Context context, final DownloadBean info) {
        try {
            // getLocalUri must be a file: URI string; a malformed or non-file URI throws and ends
            // in the toast at the bottom.
            final File file = new File(new URI(info.getLocalUri()));
            // A null intent means the file cannot be read or is gone, and the exception sends
            // control to the toast path.
            final Intent intent = buildOpenIntent(context, info);
            if (intent == null) {
                throw new IllegalArgumentException("load download file error");
            }
            // The file's own type picks the viewer; audio and a file of unknown type play in the
            // video player, as no screen of the app takes the audio action.
            String mimetype = info.getMimeType() == null || info.getMimeType().contains("audio/") ? "video/mp4" : info.getMimeType();
            if (mimetype.contains("audio/")) {
                ArrayList<String> audioUrls = new ArrayList<String>();
                audioUrls.add(info.getLocalUri());
                final Intent it = new Intent(IntentActions.audioAction);
                it.putExtra("index", 0);
                it.putExtra("array", audioUrls);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
                return true;
            }
            else if (mimetype.contains("video/")) {
                // 动态获取Uri
                try {
                    final Uri uri;
                    // On API 24 and later the file is shared through a FileProvider whose
                    // authority is the package name; older releases pass a file: URI.
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                    }
                    else {
                        uri = Uri.fromFile(file);
                    }
                    // The player is prepared only to learn whether the file plays: success opens
                    // the app's video screen and failure falls back to the generic view intent.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(context, uri);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            try {
                                // Nothing stores a description: the title ("content") is in the
                                // found item that the download page keeps in extra; other rows play
                                // untitled.
                                String title = null;
                                try {
                                    // The title comes from the "content" key of the JSON in extra;
                                    // missing or unparseable JSON leaves the title null and the
                                    // video still opens.
                                    title = JSON.parseObject(info.getExtra()).getString("content");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent it = new Intent(IntentActions.videoAction);
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                it.putExtra("videoTitle", title);
                                it.putExtra("videoUrl", uri.toString());
                                it.putExtra("fromOrientation", context.getResources().getConfiguration().orientation);
                                context.startActivity(it);
                                // The probe player is released once the video screen has been
                                // started.
                                mediaPlayer.release();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            try {
                                context.startActivity(intent);
                                mediaPlayer.release();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Returning false lets MediaPlayer also report completion after the
                            // error.
                            return false;
                        }
                    });
                    // Preparation runs asynchronously, so this method returns true before it is
                    // known whether the file plays.
                    mediaPlayer.prepareAsync();   //不可调用prepare(),此方法会阻塞线程
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
            else if (mimetype.contains("image")) {
                ArrayList list = new ArrayList();
                list.add(info);
                Intent intent1 = new Intent(IntentActions.galleryAction);
                // The gallery screen receives the single DownloadBean as a parcelable list;
                // NEW_TASK is added only when the context is not an Activity.
                intent1.putParcelableArrayListExtra("info", list);
                if (!(context instanceof Activity)) {
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent1);
                return false;
            }
            else if (mimetype.contains("text/plain")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Plain text goes to the app's browser screen with the view intent's data and type
                // instead of an outside viewer.
                intent.setClassName(context.getPackageName(), "com.sysazo.browser.activity.BrowserActivity");
                context.startActivity(intent);
                return false;
            }
            else {
                context.startActivity(intent);
                return true;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null intent, shows the "no application" toast and still
            // returns true.
            Toast.makeText(context, context.getString(R.string.download_no_application_title), Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /**
     * 根据文件信息返回获取该文件的showIntent
     *
     * @throws URISyntaxException
     */
    public static Intent buildOpenIntent(Context context, final DownloadBean info) throws URISyntaxException {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final File file = new File(new URI(info.getLocalUri()));
        String mimetype = info.getMimeType();
        // The shortened APK type is widened to the full package-archive type so installers match
        // the intent.
        if ("application/vnd.android".equals(mimetype)) {
            mimetype = "application/vnd.android.package-archive";
        }
        final Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        }
        else {
            uri = Uri.fromFile(file);
        }
        boolean canBeOpen = false;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // A file: URI is readable when the file exists; a content: URI is tested by opening a
            // read descriptor, and FileNotFoundException leaves canBeOpen false.
            if ("file".equals(uri.getScheme())) {
                canBeOpen = new File(uri.getPath()).exists();
            }
            else if ("content".equals(uri.getScheme())) {
                // get a URI for the file, and check whether the Intent resolver
                // can return a content provider
                contentResolver.openFileDescriptor(uri, "r");
                canBeOpen = true;
            }
        }
        catch (FileNotFoundException ex) {
        }
        if (canBeOpen) {
            intent.setDataAndType(uri, mimetype);
        }
        else {
            Log.e("DownloadHelpers", "file cannot be readed");
            return null;
        }

        // Checked again after building the intent: an empty local URI or a missing file removes
        // the download record by id and yields null.
        if (!TextUtils.isEmpty(info.getLocalUri()) && file.exists()) {
            // Grants read and write access to the receiver of a content URI; NEW_TASK allows
            // starting from a non-Activity context.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        else {
            DownloadClient.getInstance().removeDownloads(new int[]{info.getId()});
            Log.e("DownloadHelpers", "file not found");
            return null;
        }
    }

    /**
     * 格式化文件大小
     *
     * @param size byte
     * @return 格式化后的文件大小.
     */
    public static String formatFileSize(long size) {
        double val = size;
        String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        int unit = units.length - 1;
        // Picks the largest unit the size reaches. Example: 1,500,000 bytes is at least 1024*1024,
        // so it is divided by 1,048,576 to about 1.43 in MB.
        if (val >= (long) 1024 * 1024 * 1024 * 1024) {
            val /= (long) 1024 * 1024 * 1024 * 1024;
            unit = 0;
        }
        else if (val >= 1024 * 1024 * 1024) {
            val /= 1024 * 1024 * 1024;
            unit = 1;
        }
        else if (val >= 1024 * 1024) {
            val /= 1024 * 1024;
            unit = 2;
        }
        else if (val >= 1024) {
            val /= 1024;
            unit = 3;
        }
        // Values of 1000 or more move up one unit so at most three digits show. Example: 1,024,000
        // bytes gives 1000.0 KB and then 0.98 MB, printed "1.0MB".
        while (unit > 0 && val >= 1000) {
            unit--;
            val /= 1024;
        }
        // One decimal place in the default locale, so the decimal separator can be a comma; the
        // unit follows with no space.
        return String.format(Locale.getDefault(), "%.1f", val) + units[unit];
    }

    public static long getRemoteFileSize(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            // -1 means unknown: an empty URL, a non-200 response or any error. 0 means a 200
            // response with no Content-Length header.
            return -1;
        }
        long total = 0;
        HttpURLConnection httpURLConnection = null;
        try {
            final URL url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            String protocol = url.getProtocol();
            if ("https".equals(protocol)) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
                httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {

                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                });
                usePlatformTrust(httpsURLConnection);
            }
            // Only the connect phase is limited to 10 seconds.
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setRequestMethod("HEAD");
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(false);
            httpURLConnection.connect();
            final int code = httpURLConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                final String lengthStr = httpURLConnection.getHeaderField("Content-Length");
                final String contentType = httpURLConnection.getHeaderField("Content-Type");
                final String contentDisposition = httpURLConnection.getHeaderField("Content-Disposition");
                // A non-numeric header throws NumberFormatException, which the generic catch turns
                // into -1.
                total = TextUtils.isEmpty(lengthStr) ? 0 : Long.parseLong(lengthStr);
                return total;
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs on every path, including the early return, so the connection is always closed.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return -1;
    }

    public static String getStatusText(int status) {

        String res = "";

        // Codes map to fixed English labels; any other code gives an empty string.
        switch (status) {
            case 191:
                res = "Status waiting for queue";
                break;
            case 194:
                res = "Status waiting for retry";
                break;
            case 190:
                res = "Status Pending";
                break;
            case 193:
                res = "Status Paused";
                break;
            case 192:
                res = "Status Running";
                break;
            case 200:
                res = "Status Success";
                break;
            case 400:
                res = "Status Failed";
                break;
        }
        return res;
    }
}
