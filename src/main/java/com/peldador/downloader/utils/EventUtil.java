/*
 * Wraps an event code, an optional URL, object and extras into an EventInfo and posts it on the
 * default EventBus. Each overload fills the parts it lacks with null and calls the four-argument
 * form. A page-load event for a Play Store app page is turned into a market intent instead, and it
 * is posted only if starting that intent throws. A post from a thread other than the main looper
 * is handed to AppApplication.mainHandler.
 */
package com.peldador.downloader.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import app.util.AppLog;

import com.peldador.downloader.AppApplication;
import com.peldador.downloader.bean.EventInfo;
import com.peldador.downloader.constant.EEventConstants;

import de.greenrobot.event.EventBus;

public class EventUtil {

    public static void post(int eventCode) {
        post(eventCode, null, null, null);
    }

    public static void post(int eventCode, String url) {
        post(eventCode, url, null, null);
    }

    public static void post(int eventCode, Bundle extras) {
        post(eventCode, null, null, extras);
    }

    public static void post(int eventCode, String url, Bundle extras) {
        post(eventCode, url, null, extras);
    }

    public static void post(int eventCode, Object object) {
        post(eventCode, null, object, null);
    }

    public static void post(int eventCode, String url, Object object) {
        post(eventCode, url, object, null);
    }

    public static void post(int eventCode, String url, Object object, Bundle extras) {
        // Play Store links are opened in the Play Store app when possible
        if (eventCode == EEventConstants.EVT_PAGE_LOAD_URL
                && url != null
                && url.startsWith("https://play.google.com/store/apps/")) {
            String marketUrl = url.replaceAll("https://play.google.com/store/apps/", "market://");

            try {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                goToMarket.setPackage("com.android.vending");
                // NEW_TASK is needed because an application context, not an Activity, starts the
                // intent.
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppApplication.getAppContext().startActivity(goToMarket);
                return;
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }

        // Subscribers are plain onEvent methods that touch views: they run on the posting thread,
        // so an event from a worker thread is posted from the main thread.
        final EventInfo info = new EventInfo(eventCode, url, object, extras);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventBus.getDefault().post(info);
        } else {
            AppApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(info);
                }
            });
        }
    }

}
