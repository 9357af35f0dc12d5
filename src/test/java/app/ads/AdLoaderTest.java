/*
 * Robolectric tests for the native and interstitial ad loaders. Each test asks for an ad, sets the
 * screen's listener only afterwards, drains the main looper so the load finishes, then checks that
 * nothing was loaded and that the expected analytics event appears in the log under the
 * FirebaseAnalytics tag. setUp initializes AnalyticsUtil with the test application before every
 * test.
 */
package app.ads;

import android.os.Looper;

import app.download.myfile.MyFileAdListener;
import app.ui.home.VideoAdListener;

import com.peldador.downloader.activity.VideoActivity;
import com.peldador.downloader.activity.peldador.myfile.MyFileListFragment;
import com.peldador.downloader.analyze.AnalyticsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With no ad to be had, both loaders report the failed request to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Before
    public void setUp() {
        AnalyticsUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void nativeAdWithNoFillIsLoggedAsRequestError() {
        NativeAdLoader loader = new NativeAdLoader();
        loader.loadAd("ca-app-pub-0000000000000000/0000000000");
        // My Files sets its callback after asking for the ad.
        loader.callback = new MyFileAdListener(new MyFileListFragment());

        // Runs the queued main-thread work, so the load result reaches the callback set after the
        // request; the assertions must come after this.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(loader.nativeAd);
        assertTrue(logged("myfile_list_ad myfile_list_ad=ad_request_error"));
    }

    @Test
    public void interstitialWithNoFillIsLoggedAsRequestError() {
        InterstitialAdLoader loader = new InterstitialAdLoader();
        loader.loadAd(RuntimeEnvironment.getApplication(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // VideoActivity sets its listener after asking for the ad.
        loader.adListener = new VideoAdListener(new VideoActivity());

        shadowOf(Looper.getMainLooper()).idle();

        // The interstitial object exists even without a fill, so the check is on its loaded flag,
        // not on null.
        assertFalse(loader.interstitialAd.isLoaded());
        assertTrue(logged("video_play_ad video_play_ad=ad_request_error"));
    }

    /**
     * Scans the captured FirebaseAnalytics log entries for an exact match of the whole message;
     * false when there is none.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
