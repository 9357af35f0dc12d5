/*
 * Carries one geolocation prompt's origin and WebView callback through the runtime permission
 * request. A denied system permission refuses the origin at once; a granted one opens a
 * confirmation dialog whose Allow and Deny listeners answer the WebView callback. The
 * ChromeClient's dialog field holds that dialog so a second grant does not stack another on top.
 */
package com.peldador.downloader.webcore;

import android.webkit.GeolocationPermissions;

import app.util.ResourceCompat;

import com.peldador.downloader.R;
import com.peldador.downloader.utils.PermissionUtil;
import com.peldador.downloader.widget.dialog.CustomDialog;

public class PermissionCallback implements PermissionUtil.PermissionListener {
    final ChromeClient chromeClient;
    final String origin;
    final GeolocationPermissions.Callback callback;

    public PermissionCallback(ChromeClient chromeClient,
                              String origin,
                              GeolocationPermissions.Callback callback) {
        this.chromeClient = chromeClient;
        this.origin = origin;
        this.callback = callback;
    }

    @Override
    public void onDenied() {
        // Retain is true, so WebView keeps the refusal and does not ask again for this origin.
        callback.invoke(origin, false, true);
    }

    @Override
    public void onGranted() {
        if (this.chromeClient.dialog != null) {
            // A dialog is already open, so no second one is created.
            return;
        }

        String review = origin;
        // Long origins are cut to 50 characters plus "...": a 70-character origin shows as 53
        // characters.
        if (review.length() > 50) {
            review = review.subSequence(0, 50) + "...";
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(chromeClient.webView.getContext());
        builder.setTitle(ResourceCompat.getString(R.string.title_warning_geolocation));
        builder.setMessage(new StringBuilder()
                .append(review)
                .append(ResourceCompat.getString(R.string.message_blocked_local))
                .toString());
        builder.setPositiveButton(ResourceCompat.getString(R.string.action_allow), new AllowListener(this));
        builder.setNegativeButton(ResourceCompat.getString(R.string.action_dont_allow), new DenyListener(this));

        // Stored before show so the early-return check above sees it while the dialog is open.
        this.chromeClient.dialog = builder.create();

        chromeClient.dialog.show();
    }
}
