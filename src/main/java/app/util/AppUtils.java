package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.peldador.downloader.analyze.AnalyticsUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import app.feature.download.model.MediaMetadata;
import b.e.b.b.f.d_2;
import b.e.b.b.f.i_2;
import shared.core.ContextHolder;

/**
 * Static helpers: files under the cache root, streams, hashes,
 * screen metrics, clipboard, installed packages, analytics and the ad request.
 */
public class AppUtils {

    /** Preferences "M3U8PreferenceHelper" (m3u8 save folder); AppApplication assigns it. */
    public static SharedPreferences m3u8Preferences;

    public static final int CONNECT_TIMEOUT_MS = 15000;
    public static final int READ_TIMEOUT_MS = 30000;

    /** The app's cache root. */
    public static File getCacheRoot() {
        return DisplayUtil.getCacheRoot();
    }

    /** parent/names...; nothing is created. */
    public static File getFile(File parent, String[] names) {
        return DisplayUtil.getFile(parent, names);
    }

    /** A folder under the cache root; nothing is created (callers mkdirs). */
    public static File getCacheDir(String... names) {
        return DisplayUtil.getFile(getCacheRoot(), names);
    }

    public static int dpToPx(float dp) {
        return DisplayUtil.dpToPx(dp);
    }

    public static int getScreenHeight() {
        return DisplayUtil.getScreenHeight();
    }

    public static int getScreenWidth() {
        return DisplayUtil.getScreenWidth();
    }

    public static boolean isRtl() {
        return DisplayUtil.isRtl();
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideSoftInput(View view) {
        if (view != null) {
            DisplayUtil.hideSoftInput(view);
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            ContextHolder.getInstance().context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The text of the primary clip, or null when the clipboard holds none. */
    public static String getClipboardText() {
        Context context = ContextHolder.getInstance().context;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /** True while the activity can still be worked with (not finishing, not destroyed). */
    public static boolean isActivityAlive(Activity activity) {
        return DisplayUtil.isActivityAlive(activity);
    }

    /** Null, or an empty array (what the callers pass). */
    public static boolean isEmptyArray(Object object) {
        return object == null || Array.getLength(object) == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static byte[] readBytes(File file) throws IOException {
        return DisplayUtil.readBytes(file);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        return DisplayUtil.readBytes(in);
    }

    public static String readString(InputStream in) throws IOException {
        return new String(DisplayUtil.readBytes(in), StandardCharsets.UTF_8);
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    /** Looks the media URL up with a HEAD request; an unreachable URL or an HTTP error fails with IOException. */
    public static MediaMetadata fetchMediaMetadata(String url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        try {
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return new MediaMetadata();
        } finally {
            connection.disconnect();
        }
    }

    /** MD5 of the bytes as lower-case hex; never null. */
    public static String md5Hex(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(bytes);
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file name for the URL's cached copy: the MD5 hex of the URL. */
    public static String cacheFileName(String url) {
        return md5Hex(url.getBytes(StandardCharsets.UTF_8));
    }

    /** The activity that hosts the view, or null. */
    public static Activity getActivity(View view) {
        return DisplayUtil.getActivity(view.getContext());
    }

    /** The first view of the given class in the activity's window, or null. */
    public static <T> T findView(Activity activity, Class<T> viewClass) {
        if (activity == null) {
            return null;
        }
        return findView(activity.getWindow().getDecorView(), viewClass);
    }

    private static <T> T findView(View view, Class<T> viewClass) {
        if (viewClass.isInstance(view)) {
            return viewClass.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                T found = findView(group.getChildAt(index), viewClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The local file behind a file:// or content:// Uri, or null when it has none. */
    public static File getLocalFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String path = column < 0 ? null : cursor.getString(column);
                    return path == null ? null : new File(path);
                }
            } catch (Exception e) {
                AppLog.logError(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /** Tasks.call: runs the callable on the executor; the task completes with its result or failure. */
    public static <T> i_2<T> callTask(Executor executor, final Callable<T> callable) {
        final i_2<T> task = new i_2<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.setResult(callable.call());
                } catch (Exception e) {
                    task.setException(e);
                }
            }
        });
        return task;
    }

    /** Tasks.whenAllComplete: completes with the given tasks once every one of them has completed. */
    public static i_2<List<i_2<?>>> whenAllComplete(i_2<?>[] tasks) {
        final List<i_2<?>> taskList = Arrays.<i_2<?>>asList(tasks);
        final i_2<List<i_2<?>>> all = new i_2<>();
        if (taskList.isEmpty()) {
            all.setResult(taskList);
            return all;
        }
        final AtomicInteger remaining = new AtomicInteger(taskList.size());
        Executor immediate = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        for (i_2<?> task : taskList) {
            addCompletionCounter(task, immediate, remaining, all, taskList);
        }
        return all;
    }

    private static <T> void addCompletionCounter(i_2<T> task, Executor executor, final AtomicInteger remaining,
                                                 final i_2<List<i_2<?>>> all, final List<i_2<?>> taskList) {
        task.addOnCompleteListener(executor, new d_2<T>() {
            @Override
            public void a(i_2<T> completed) {
                if (remaining.decrementAndGet() == 0) {
                    all.setResult(taskList);
                }
            }
        });
    }

    public static void logEvent(String event, String key, String value) {
        AnalyticsUtil.logEvent(event, key, value);
    }

    public static void logEvent(String event) {
        AnalyticsUtil.logEvent(event);
    }

    public static AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }
}
