/*
 * Opens the app's store page, trying the market app link first and falling back to the Play web
 * page.
 */
package com.peldador.downloader.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class ChannelUtil {

    /** Opens the app's store page: the market app, else the Play web page. */
    public static void rateUs(Activity activity) {
        // The store links are built from this app's own package name.
        String packageName = activity.getPackageName();
        try {
            // When no app handles the market scheme, the web link is tried next.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // When neither link can be opened, the second error is caught too, and nothing is
            // shown.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
