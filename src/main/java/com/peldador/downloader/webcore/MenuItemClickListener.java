/*
 * Acts on a tap in the long-press menu that MessageHandler builds, matching the tapped label
 * against localized string resources and using the image and link urls captured when the menu was
 * shown. Image entries open, save or share the image, and saving waits in PermissionGrantListener
 * until storage permission is granted. Link entries open the link in a background or new tab, copy
 * it, or share it with the page title. The ad entry asks the page to remove the pressed element.
 * Every matched entry logs its own analytics event, and a label with no match does nothing.
 */
package com.peldador.downloader.webcore;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import shared.core.ContextHolder;
import app.util.ResourceCompat;
import app.download.tab.TabManager;

import com.peldador.downloader.R;
import com.peldador.downloader.analyze.AnalyticsUtil;
import com.peldador.downloader.utils.CommonUtil;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.utils.PermissionUtil;
import com.peldador.downloader.widget.XToast;

import java.util.List;

public class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final MessageHandler messageHandler;
    /**
     * The same list the dialog displays, so a tapped position indexes the label that was shown.
     */
    public final List           items;
    /**
     * Captured when the menu was built: the node's src, or the hit result extra when the reply
     * carried none.
     */
    public final String         imageUrl;
    /**
     * The node's href, with the same hit-result fallback as imageUrl.
     */
    public final String         linkUrl;

    public MenuItemClickListener(MessageHandler messageHandler, List items, String imageUrl, String linkUrl) {
        this.messageHandler = messageHandler;
        this.items = items;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Dispatch is by label text, not position, so the branch order decides which action wins
        // if two menu arrays ever share a label.
        String itemStr = (String) this.items.get(position);
        if (itemStr.equals(ResourceCompat.getString(R.string.wb_open_image))) {
            if (!TextUtils.equals(this.imageUrl, this.messageHandler.webView.getUrl())) {
                EventUtil.post(4003, this.imageUrl);
            }
            AnalyticsUtil.logEvent("web_menu_open_image");
        } else if (itemStr.equals(ResourceCompat.getString(R.string.wb_save_image))) {
            // Only asks for permission here; the download starts in
            // PermissionGrantListener.onGranted, and a refusal leaves nothing to do. The view's
            // context must be an Activity or the cast throws.
            PermissionUtil.requestPermission((Activity) this.messageHandler.webView.getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionGrantListener(this));
            AnalyticsUtil.logEvent("web_menu_save_image");
        } else if (itemStr.equals(ResourceCompat.getString(R.string.wb_share_image))) {
            CommonUtil.shareText(this.messageHandler.webView.getContext(), "", this.imageUrl);
            AnalyticsUtil.logEvent("web_menu_share_image");
        } else if (itemStr.equals(ResourceCompat.getString(R.string.wb_open_background))) {
            // Uses the link url, not the image url; apart from the 5025 event, this branch differs
            // from the next only by calling insertTab instead of addTab.
            TabManager.getInstance(this.messageHandler.webView.getContext()).insertTab(this.linkUrl);
            AnalyticsUtil.logEvent("web_menu_open_in_background");
        } else if (itemStr.equals(ResourceCompat.getString(R.string.wb_open_new_window))) {
            EventUtil.post(5025);
            TabManager.getInstance(this.messageHandler.webView.getContext()).addTab(this.linkUrl);
            AnalyticsUtil.logEvent("web_menu_open_new_window");
        } else if (itemStr.equals(ResourceCompat.getString(R.string.wb_copy_link))) {
            ((ClipboardManager) ContextHolder.getInstance().context.getSystemService("clipboard"))
                    .setPrimaryClip(ClipData.newPlainText("text", this.linkUrl));
            // The clip was written through the application context held by ContextHolder, not the
            // web view's context; this toast only confirms it.
            XToast.showToast(R.string.wb_copied_tips);
            AnalyticsUtil.logEvent("web_menu_copy_link");
        } else if (itemStr.equals(ResourceCompat.getString(R.string.wb_share_link))) {
            // Passes the current page title as the first text argument, where the image share
            // above passes an empty string.
            CommonUtil.shareText(this.messageHandler.webView.getContext(), this.messageHandler.webView.getTitle(), this.linkUrl);
            AnalyticsUtil.logEvent("web_menu_share_link");
        } else if (itemStr.equals(ResourceCompat.getString(R.string.delete_ad))) {
            // Reads the hit result again instead of the stored urls, so it reflects what the page
            // reports now; menuType and lastTouchY come from the long press that opened the menu.
            String adUrl = this.messageHandler.webView.getHitResult().extra;
            String menuType = String.valueOf(this.messageHandler.webView.menuType);
            String touchY = String.valueOf(this.messageHandler.webView.lastTouchY);
            StringBuilder sb = new StringBuilder();
            sb.append("AD  url: ");
            sb.append(adUrl);
            sb.append("\n");
            sb.append("type: ");
            sb.append(menuType);
            sb.append("\n");
            sb.append("touchY: ");
            sb.append(touchY);
            Log.i("mixedwebview", sb.toString());
            StringBuilder sb2 = new StringBuilder();
            sb2.append("removeAdElementAndSaveInfo(\"");
            sb2.append(adUrl);
            sb2.append("\",\"");
            sb2.append(menuType);
            sb2.append("\",\"");
            sb2.append(touchY);
            sb2.append("\")");
            // Runs on the current page only; with no page loaded MixedWebView.evaluateJavascript
            // does nothing.
            this.messageHandler.webView.evaluateJavascript(sb2.toString());
            AnalyticsUtil.logEvent("web_menu_ad_block");
        }
    }
}
