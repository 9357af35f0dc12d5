/*
 * Keeps the single ordered list of browser tabs, at most 16, and the index of the current one. A
 * tab with a null web view is unloaded: its saved state sits in a cache file named by its
 * position, and restoreTab rebuilds the view from it when the tab is made current. Because files
 * are keyed by position, adding, inserting and removing tabs move the files of later tabs and
 * shift the saved list under restore_title to match. addTab, insertTab, removeTab and closeAll are
 * synchronized on the manager; restoreTab and getCurrentTab are not.
 */
package app.download.tab;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import app.util.AppLog;
import app.util.DisplayUtil;

import com.sysazo.utils.SPUtils;
import com.peldador.downloader.R;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.webcore.MixedWebView;
import com.peldador.downloader.widget.XToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TabManager {
    /**
     * Folder for the per-position state files. It exists only once getCacheFile has created it, so
     * the exists checks below skip all file moves until then.
     */
    public static final File bundleFolder = DisplayUtil.getFile(DisplayUtil.getCacheRoot(), new String[]{"tab_history_cache_file"});
    public static TabManager instance;
    public int currentIndex = -1;
    public final List<WebTab> tabs = new ArrayList<>();
    public final Context context;

    static {
        DisplayUtil.getFile(DisplayUtil.getCacheRoot(), new String[]{"tab_image_cache_file"});
        instance = null;
    }

    public TabManager(Context context) {
        this.context = context;
    }

    public static TabManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TabManager.class) {
                if (instance == null) {
                    instance = new TabManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void addTab(String data) {
        if (getCount() < 16) {
            WebTab tab = new WebTab(context, data);
            if (currentIndex >= 0) {
                // Walks down from the last tab so each unloaded tab's file moves up one place
                // before the file below it is copied onto that slot; e.g. with files 2 and 3 and
                // currentIndex 2, file 3 becomes 4 first, then 2 becomes 3.
                for (int i = tabs.size() - 1; i >= currentIndex; i--) {
                    if (tabs.get(i).webView == null) {
                        if (bundleFolder.exists()) {
                            File src = getCacheFile(i);
                            if (src.exists()) {
                                File dst = getCacheFile(i + 1);
                                if (DisplayUtil.copyFile(src, dst)) {
                                    DisplayUtil.deleteFile(src);
                                }
                            }
                        }
                    }
                }
                insertSavedTitle(currentIndex + 1, data);
            }
            // The new tab goes at the old current index plus one and becomes current; with no
            // current tab it goes first, at index 0.
            currentIndex++;
            tabs.add(currentIndex == -1 ? 0 : currentIndex, tab);
            EventUtil.post(4001);
        } else {
            XToast.showToast(R.string.toast_max_tabs);
        }
    }

    /**
     * Puts the url of a tab added at the given position into the saved titles list there, and the
     * later titles move one place up; no list, or one too short to reach the position, is kept as
     * it is.
     */
    void insertSavedTitle(int position, String data) {
        if (TextUtils.isEmpty(SPUtils.getString("restore_title"))) {
            return;
        }
        try {
            JSONArray array = new JSONArray(SPUtils.getString("restore_title"));
            // A position equal to the length appends. Example: [a, b] at position 1 copies b to
            // index 2, then writes the url at 1, giving [a, url, b].
            if (position <= array.length()) {
                for (int i = array.length(); i > position; i--) {
                    array.put(i, array.get(i - 1));
                }
                array.put(position, data);
            }
            SPUtils.put("restore_title", array.toString());
        } catch (JSONException e) {
            AppLog.logError(e);
        }
    }

    public void restoreTab(int position) {
        if (tabs.size() > position) {
            currentIndex = position;
            WebTab tab = tabs.get(position);
            if (tab.webView == null) {
                int restoreKey = currentIndex;
                Bundle bundle = null;

                Parcel in;
                if (bundleFolder.exists()) {
                    File file = getCacheFile(restoreKey);
                    if (file.exists()) {
                        in = null;
                        try {
                            byte[] bundleData = DisplayUtil.readBytes(file);
                            // The file is deleted as soon as it is read, so each saved state is
                            // restored at most once.
                            DisplayUtil.deleteFile(file);
                            in = Parcel.obtain();
                            in.unmarshall(bundleData, 0, bundleData.length);
                            in.setDataPosition(0);
                            bundle = (Bundle) in.readParcelable(Bundle.class.getClassLoader());
                        } catch (Exception e) {
                            AppLog.logError(e);
                        } finally {
                            if (in != null) {
                                in.recycle();
                            }
                        }
                    }
                }

                // An empty bundle gives a fresh view; a non-empty one, or null when there was no
                // file or reading failed, goes to the restoring constructor.
                if (bundle != null && bundle.size() == 0) {
                    tab.webView = new MixedWebView(tab.context);
                } else {
                    tab.webView = new MixedWebView(tab.context, bundle);
                }
                tab.applySettings();
            }
        }
    }

    public synchronized void removeTab(int position) {
        if (tabs.size() > position) {
            if (bundleFolder.exists()) {
                File cacheFile = getCacheFile(position);
                cacheFile.delete();
                // Walks upward so each file moves down into the slot freed just before it; with
                // tabs 0 to 3 and position 1, file 1 is deleted, then 2 becomes 1 and 3 becomes 2.
                for (int i = position + 1; i < tabs.size(); i++) {
                    File src = getCacheFile(i);
                    if (src.exists()) {
                        File dst = getCacheFile(i - 1);
                        if (DisplayUtil.copyFile(src, dst)) {
                            DisplayUtil.deleteFile(src);
                        }
                    }
                }

                try {
                    JSONArray array = new JSONArray(SPUtils.getString("restore_title"));
                    if (position < array.length()) {
                        array.remove(position);
                    }
                    SPUtils.put("restore_title", array.toString());
                } catch (JSONException e) {
                    AppLog.logError(e);
                }
            }
            tabs.get(position).destroy();
            tabs.remove(position);
            // Removing at or before the current tab moves the index back by one, not below 0:
            // current 3 and removing 1 or 3 gives 2, while removing 5 keeps 3. restoreTab then
            // loads that tab if it is unloaded.
            int location = currentIndex;
            if (position <= currentIndex) {
                if (currentIndex <= 0) {
                    location = 0;
                } else {
                    location = currentIndex - 1;
                }
            }
            restoreTab(location);
        }
        // With no tab left restoreTab changes nothing, so the index is reset to -1 here.
        if (tabs.size() == 0) {
            currentIndex = -1;
        }
    }

    public int getCount() {
        return tabs.size();
    }

    public File getCacheFile(int position) {
        // Creates the cache folder as a side effect, so any call makes later bundleFolder.exists
        // checks true.
        bundleFolder.mkdirs();
        return DisplayUtil.getFile(bundleFolder, new String[]{String.valueOf(position)});
    }

    public WebTab getCurrentTab() {
        if (currentIndex < 0 || currentIndex >= tabs.size()) {
            return null;
        }
        return tabs.get(currentIndex);
    }

    /**
     * Puts a new tab right after the current one without changing which tab is current, and
     * reports whether there was room; with currentIndex -1 it goes first.
     */
    public synchronized boolean insertTab(String data) {
        if (tabs.size() < 16) {
            WebTab tab = new WebTab(context, data);
            // As in addTab, the unloaded tabs after it keep their saved state in their new places.
            for (int i = tabs.size() - 1; i > currentIndex; i--) {
                File src = getCacheFile(i);
                if (tabs.get(i).webView == null && src.exists() && DisplayUtil.copyFile(src, getCacheFile(i + 1))) {
                    DisplayUtil.deleteFile(src);
                }
            }
            insertSavedTitle(currentIndex + 1, data);
            tabs.add(currentIndex + 1, tab);
            EventUtil.post(5004);
            EventUtil.post(5022);
            return true;
        }

        XToast.showToast(R.string.toast_max_tabs);
        return false;
    }

    /**
     * Destroys and drops every tab and clears the current index; cache files and the saved list
     * stay as they are.
     */
    public synchronized void closeAll() {
        if (tabs != null) {
            for (WebTab webTab : tabs) {
                webTab.destroy();
            }
            tabs.removeAll(tabs);
        }
        currentIndex = -1;
    }
}
