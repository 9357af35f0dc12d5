/*
 * Exposes methods that page scripts call through a JavaScript interface, letting a page report
 * videos it found, offer a login to be saved, keep small values under its host, and ask for a
 * reload. Interface calls arrive off the main thread, so work that touches the view is posted to
 * it, and each posted task checks webView again because detachView may clear it in between. Found
 * videos go into the current tab's list and are probed by the sniffer. Password saving follows the
 * user setting, either saving at once or asking in a dialog whose presence is tracked in the
 * dialog field.
 */
package app.web.bridge;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sysazo.utils.SPUtils;
import com.peldador.downloader.AppApplication;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.bean.DownloadVideoItem;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.utils.file.VideoSnifferUtils;
import com.peldador.downloader.widget.dialog.CustomDialog;
import com.peldador.downloader.R;

import app.download.tab.TabManager;
import app.download.tab.WebTab;
import app.settings.AppSettings;
import app.web.listener.BrowserView;

import app.util.AppLog;
import app.util.ResourceCompat;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WebJsBridge {

    /**
     * Lower-case media file endings, seven in all, including the audio ending .mp3.
     */
    public static final String[] VIDEO_EXTENSIONS = new String[]{
            ".mp4",
            ".3gp",
            ".3gpp",
            ".avi",
            ".mkv",
            ".webm",
            ".mp3",
    };

    /**
     * The page actions a script may run through onEvent: the one this bridge already offers
     * scripts itself.
     */
    public static final List<String> EVENT_METHODS = Arrays.asList("reload");

    public BrowserView webView;
    /**
     * Set while a save-password dialog is shown; SavePasswordRunnable skips when it is set and the
     * dismiss listener resets it, so a second prompt is not stacked over the first.
     */
    public CustomDialog dialog = null;
    /**
     * Host of the page this view shows, set when a page is committed; values saved by scripts are
     * kept under it, so a page on another host cannot read them.
     */
    public volatile String host = "";

    public WebJsBridge(BrowserView webView) {
        this.webView = webView;
    }

    /**
     * Runs on the view's thread and asks whether to store a login, unless the view is gone, a
     * dialog is already open, or the value stored for that username already equals the password.
     * The title offers to save when nothing is stored and to update otherwise.
     */
    public static class SavePasswordRunnable implements Runnable {
        final WebJsBridge bridge;
        final String username;
        final String password;

        private SavePasswordRunnable(WebJsBridge bridge, String username, String password) {
            this.bridge = bridge;
            this.username = username;
            this.password = password;
        }

        @Override
        public void run() {
            if (bridge.webView == null || bridge.dialog != null) {
                return;
            }
            // The username is the storage key, so one password is kept per username per host.
            String value = bridge.getValue(username);
            if (value != null && value.equals(password)) {
                return;
            }
            AnalyticsUtil.logEvent("save_password_dialog_pop");
            String title = (TextUtils.isEmpty(value)) ? ResourceCompat.getString(R.string.save_password_title) :
                    ResourceCompat.getString(R.string.save_password_update_title);
            bridge.dialog = new CustomDialog.Builder(((View) bridge.webView).getContext())
                    .setTitle(title + "?")
                    .setPositiveButton(R.string.action_save, new SavePasswordYesListener(this))
                    .setNegativeButton(R.string.action_not_now, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog customDialog) {
                            customDialog.dismiss();
                            AnalyticsUtil.logEvent("save_password_dialog_no");
                        }
                    })
                    .setPositiveButtonColor(ResourceCompat.getColor(R.color.dialog_positive_button))
                    .create();
            bridge.dialog.setDismissListener(new SavePasswordDismissListener(this));
            bridge.dialog.show();
        }
    }

    /**
     * Analytics parameters holding a single entry, save_password_host, set to the page's host.
     */
    public static class SavePasswordHostParams extends HashMap<String, String> {
        private final SavePasswordYesListener listener;
        private final String host;

        SavePasswordHostParams(SavePasswordYesListener listener, String host) {
            this.listener = listener;
            this.host = host;
            put("save_password_host", this.host);
        }
    }

    /**
     * Saving happens before the dialog is dismissed; the url parse afterwards only feeds
     * analytics, and a missing or malformed page url just skips that event.
     */
    public static class SavePasswordYesListener implements CustomDialog.OnDialogClickListener {
        private final SavePasswordRunnable runnable;

        SavePasswordYesListener(SavePasswordRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onClick(CustomDialog customDialog) {
            runnable.bridge.setValue(runnable.username, runnable.password);
            customDialog.dismiss();
            AnalyticsUtil.logEvent("save_password_dialog_yes");
            String pageHost = null;
            try {
                URL url = new URL(runnable.bridge.webView.getUrl());
                pageHost = url.getHost();
            } catch (Exception ex) {
            }
            if (pageHost != null) {
                AnalyticsUtil.logEventMap("save_password_dialog_host", new SavePasswordHostParams(this, pageHost));
            }
        }
    }

    /**
     * Clears the bridge's dialog field on any dismissal, whether by save, not now or otherwise, so
     * a later request can prompt again.
     */
    public static class SavePasswordDismissListener implements CustomDialog.OnDismissListener {
        private final SavePasswordRunnable runnable;

        SavePasswordDismissListener(SavePasswordRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onDismiss() {
            runnable.bridge.dialog = null;
        }
    }

    /**
     * After this, every method and posted task that checks webView does nothing; getValue and
     * setValue still work because they use only host.
     */
    public void detachView() {
        webView = null;
    }


    /**
     * Parses the JSON on the shared thread pool, accepting either an array of objects or one
     * object with url, quality, imageUrl and title fields; any other JSON value yields an empty
     * list. The tab's list is then replaced as a whole, not merged, and event 4028 is posted on
     * the view's thread. A parse error or missing tab leaves the list unchanged.
     */
    @JavascriptInterface
    public void OnVideoFound(final String content) {
        final Runnable videoFound = new Runnable() {
            public void run() {
                try {
                    if (webView == null) {
                        return;
                    }
                    // The tab is read when the task runs, so the videos go to whichever tab is
                    // current then.
                    WebTab currentTab = TabManager.getInstance(((View) webView).getContext()).getCurrentTab();
                    if (currentTab == null) {
                        return;
                    }

                    List<DownloadVideoItem> videoItems = new ArrayList<>();
                    Object parse = JSON.parse(content);
                    DownloadVideoItem videoConfig;
                    if (parse instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) parse;
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject fileItem = jsonArray.getJSONObject(i);
                            videoConfig = new DownloadVideoItem();
                            videoConfig.setUrl(fileItem.getString("url"));
                            videoConfig.setQuality(fileItem.getString("quality"));
                            videoConfig.setImageUrl(fileItem.getString("imageUrl"));
                            videoConfig.setFileName(fileItem.getString("title"));

                            // Each item goes to the sniffer as soon as it is built, before the new
                            // list replaces the tab's.
                            VideoSnifferUtils.parseVideo(currentTab, videoConfig);

                            videoItems.add(videoConfig);
                        }
                    } else if (parse instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) parse;
                        videoConfig = new DownloadVideoItem();
                        videoConfig.setUrl(jsonObject.getString("url"));
                        videoConfig.setQuality(jsonObject.getString("quality"));
                        videoConfig.setImageUrl(jsonObject.getString("imageUrl"));
                        videoConfig.setFileName(jsonObject.getString("title"));

                        VideoSnifferUtils.parseVideo(currentTab, videoConfig);

                        videoItems.add(videoConfig);
                    }

                    currentTab.videoItems.clear();
                    currentTab.videoItems.addAll(videoItems);

                    AppLog.debug("content==" + JSON.toJSONString(videoItems));
                    ((View) webView).post(new Runnable() {
                        @Override
                        public void run() {
                            EventUtil.post(4028);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AppApplication.threadPool.execute(videoFound);
    }

    @JavascriptInterface
    public void addAdBlockRule(String hostName, String ruleItem) {
        AppLog.logInfo("TTT Block ad addAdBlockRule  hostName: " + hostName + "  ruleItem: " + ruleItem);
        if (webView == null) {
            return;
        }
        ((View) webView).post(new Runnable() {
            @Override
            public void run() {
                if (webView != null && webView.getHitResult() == null) {
                    // the hit result is queried but not acted upon
                }
            }
        });
    }

    @JavascriptInterface
    public void notifyNotFindAd() {
        AppLog.logInfo("AD notifyNotFindAd");
    }

    @JavascriptInterface
    public void confirmSavePassword(String username, String password) {
        // 0: ask the user, 1: save directly, 2: saving is turned off
        int savePassword = AppSettings.getSavePassword();
        // Any setting other than 0 or 1 saves nothing, and only 2 is logged. In the ask case the
        // prompt is posted to the view's thread, where dialogs must be shown, and nothing happens
        // once the view is detached.
        if (savePassword == 0) {
            if (this.webView != null) {
                ((View) this.webView).post(new SavePasswordRunnable(this, username, password));
            }
        } else if (savePassword != 1) {
            if (savePassword == 2) {
                AppLog.logInfo("save password closed");
            }
        } else {
            this.setValue(username, password);
        }
    }

    @JavascriptInterface
    public void addToBookmarks() {
    }

    /**
     * Keys are prefixed with js_interface_ and the current host, so key user on host a.com is read
     * from js_interface_a.com/user.
     */
    @JavascriptInterface
    public String getValue(String key) {
        return SPUtils.getString("js_interface_" + host + "/" + key);
    }

    @JavascriptInterface
    public void setValue(String key, String value) {
        // A null value removes the entry instead of storing it.
        if (value == null) {
            SPUtils.clear("js_interface_" + host + "/" + key);
        } else {
            SPUtils.put("js_interface_" + host + "/" + key, value);
        }
    }

    /**
     * Posted to the view's thread, where webView is checked again in case detachView ran in
     * between.
     */
    @JavascriptInterface
    public void reload() {
        if (this.webView == null) {
            return;
        }
        ((View) this.webView).post(new Runnable() {
            public void run() {
                if (webView == null) {
                    return;
                }
                webView.reload();
            }
        });
    }

    /**
     * Only names listed in EVENT_METHODS pass. The method is then found by reflection as a public
     * no-argument method on the view's runtime class, so a listed name the view lacks only logs an
     * error.
     */
    @JavascriptInterface
    public void onEvent(final String methodName) {
        if (webView == null || !EVENT_METHODS.contains(methodName)) {
            return;
        }
        ((View) webView).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webView == null) {
                        return;
                    }
                    webView.getClass().getMethod(methodName).invoke(webView);
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }
        });
    }

    /**
     * Same as the three-argument form, with no image url.
     */
    @JavascriptInterface
    public void OnVideoFound(String url, String title) {
        OnVideoFound(url, title, null);
    }

    /**
     * One video found by its resource url or by a spider script: it joins the current tab's list
     * once, then its headers are probed.
     */
    @JavascriptInterface
    public void OnVideoFound(String url, String title, String imageUrl) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebTab currentTab = TabManager.getInstance(((View) webView).getContext()).getCurrentTab();
        if (currentTab == null) {
            return;
        }
        // Urls are compared as exact strings, so the same video reported with a different query
        // string is added a second time.
        for (DownloadVideoItem item : currentTab.videoItems) {
            if (url.equals(item.getUrl())) {
                return;
            }
        }
        DownloadVideoItem videoItem = new DownloadVideoItem();
        videoItem.setUrl(url);
        videoItem.setFileName(title);
        videoItem.setImageUrl(imageUrl);
        currentTab.videoItems.add(videoItem);
        VideoSnifferUtils.parseVideo(currentTab, videoItem);
    }

}
