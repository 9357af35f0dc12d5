/*
 * Runs on the main looper and carries out MixedWebView's deferred work: simulated progress ticks,
 * delayed url or page reloads after a stop, and forced completion. Any other message is taken as
 * the page's reply to requestFocusNodeHref from a long press. Its url and src build a menu of
 * image and link entries, which AMenuDialog shows at the last touch point while
 * MenuItemClickListener handles the tap. Nothing runs once the web view is destroyed.
 */
package com.peldador.downloader.webcore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.webview.AdFilter;

import com.peldador.downloader.R;
import com.peldador.downloader.widget.dialog.AMenuDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class MessageHandler extends Handler {

  public final MixedWebView webView;

  public MessageHandler(MixedWebView webView, Looper looper) {
    super(looper);
    this.webView = webView;
  }

  @Override
  public void handleMessage(Message message) {
    // Drops every message after onDestroy, including ticks still queued.
    if (!this.webView.destroyed && message.getData() != null) {
      switch (message.what) {
        case MixedWebView.MESSAGE_PROGRESS_AUTO /*1001*/:
          // Each tick reschedules itself every 10 ms until progress is 100 or the start page
          // shows, but raises progress only below 90; from 0 that is 90 ticks, about 900 ms, then
          // it idles at 90 until completeProgress sets 100 and removes pending ticks.
          if (this.webView.lastProgress != 100 && !"file:///android_asset/start.html".equals(this.webView.currentUrl)) {
            this.webView.handler.sendEmptyMessageDelayed(MixedWebView.MESSAGE_PROGRESS_AUTO, 10);
            if (this.webView.webViewListener != null && this.webView.lastProgress < 90) {
              this.webView.lastProgress = this.webView.lastProgress + 1;
              this.webView.webViewListener.onProgressChanged(this.webView.lastProgress);
              return;
            }
            return;
          }
          return;
        case MixedWebView.MESSAGE_URL_RELOAD /*1002*/:
          // The retry queued by loadUrl after it stopped a load in progress.
          this.webView.loadUrl(this.webView.currentUrl);
          return;
        case MixedWebView.MESSAGE_PAGE_RELOAD /*1003*/:
          this.webView.reload();
          return;
        case MixedWebView.MESSAGE_PROGRESS_COMPLETE /*1004*/:
          this.webView.completeProgress();
          return;
        default:
          String url;
          String imageUrl;
          // A reply without an href or src falls back to the hit result's extra, so both urls may
          // be the same string.
          if (message.getData().get("url") == null) {
            url = this.webView.getHitResult().extra;
          } else {
            url = (String) message.getData().get("url");
          }
          if (message.getData().get("src") == null) {
            imageUrl = this.webView.getHitResult().extra;
          } else {
            imageUrl = (String) message.getData().get("src");
          }
          Log.i("mixedwebview", "web menu url=" + url);
          Log.i("mixedwebview", "web menu src=" + imageUrl);
          // Ends as 1 when the image entries were added and 0 otherwise; the ad removal script
          // receives it.
          this.webView.menuType = 0;
          ArrayList menuItems = new ArrayList<>();
          if (AdFilter.isExternalLaunch(this.webView.getHitResult())) {
            menuItems.addAll(Arrays.asList(this.webView.getContext().getResources().getStringArray(R.array.menu_image)));
            this.webView.menuType = 1;
          }
          if (AdFilter.isRedirectLink(this.webView.getHitResult())) {
            menuItems.addAll(Arrays.asList(this.webView.getContext().getResources().getStringArray(R.array.menu_link)));
            if (this.webView.menuType != 1) {
              this.webView.menuType = 0;
            }
          }
          // No dialog when the hit matches neither check, e.g. a long press on plain text.
          if (menuItems.size() != 0) {
            AMenuDialog menuDialog = new AMenuDialog(this.webView.getContext());
            menuDialog.showItems(this.webView, this.webView.lastTouchX, this.webView.lastTouchY, menuItems, new MenuItemClickListener(this, menuItems, imageUrl, url));
            return;
          }
          return;
      }
    }
  }
}
