/*
 * Completes the save-image menu entry: once storage permission is granted, it starts a download of
 * the captured image url with the page's current url passed alongside, and a denial does nothing.
 */
package com.peldador.downloader.webcore;

import android.content.Context;

import com.peldador.downloader.utils.DownloadUtil;
import com.peldador.downloader.utils.PermissionUtil;

public class PermissionGrantListener implements PermissionUtil.PermissionListener {
    public final MenuItemClickListener menuItemClickListener;

    public PermissionGrantListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public void onGranted() {
        Context context = menuItemClickListener.messageHandler.webView.getContext();
        DownloadUtil.startSimpleRequest(context, menuItemClickListener.imageUrl, menuItemClickListener.messageHandler.webView.currentUrl);
    }

    @Override
    public void onDenied() {
    }
}
