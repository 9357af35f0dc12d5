/*
 * Drives AdxBanner inside a Robolectric activity. It shows a first ad, then clicks its button,
 * which must open the store app com.android.vending on the advertised package's page and log a
 * click event. A second call then shows an ad from the apps that are left.
 */
package com.belbefen.adx;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.peldador.downloader.analyze.AnalyticsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdxBannerTest {

    @Test
    public void clickOpensThePlayStoreAndTheClickedAppGivesWay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Analytics is set up first, so the click can be checked later in the log lines that
        // ShadowLog captured under the analytics tag.
        AnalyticsUtil.init(activity);
        AdxBanner banner = new AdxBanner(activity);

        banner.showNextAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Video Downloader for Facebook", banner.titleView.getText().toString());

        banner.ctaButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", intent.getPackage());
        assertTrue(intent.getDataString().contains("id=fb.facebook.video.downloader"));
        boolean logged = false;
        // The check passes if any log line under that tag has the message adx_banner_click.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged |= "adx_banner_click".equals(item.msg);
        }
        assertTrue(logged);

        // The clicked app is dropped; the shared counter (now 1) picks the second of the two left.
        banner.showNextAd();
        assertEquals("Hot Browser", banner.titleView.getText().toString());
    }
}
