/*
 * Checks that RemoteConfig serves its built-in default values as soon as getInstance returns, and
 * that the same values are still there after its fetch has finished and the fields have been
 * parsed again.
 */
package app.settings;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void servesBuiltInDefaultsBeforeAndAfterFetch() throws Exception {
        // A new instance, so its fetch runs in this test's main looper.
        RemoteConfig.instance = null;
        RemoteConfig config = RemoteConfig.getInstance();

        assertEquals(".*partner01.example.*", config.fixWebViewTitles[0].getUrl());
        assertEquals(".*partner10.example.*", config.adBlockWhiteList[0]);
        assertEquals(1, config.webViewHeaders.length);
        assertArrayEquals(new String[]{".*partner01.example.*"}, config.hideUrls);
        assertEquals(8, config.fullscreenDomains.length);
        assertNotNull(config.spiderRules);
        assertTrue(config.getBoolean("home_page_switch_most_visited"));
        // getBoolean reads a switch by key; of the two defaults checked here, one is on and the
        // other off.
        assertFalse(config.getBoolean("video_play_ad_switch"));

        // The fetch finds nothing new, and the fields parsed again after it hold the defaults.
        String[] beforeFetch = config.hideUrls;
        // This polls at most 200 times (about five seconds of sleep plus main looper runs) until
        // hideUrls holds a new array, which marks the second parse. The assertions after the loop
        // run whether or not that happened.
        for (int i = 0; i < 200 && config.hideUrls == beforeFetch; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertArrayEquals(new String[]{".*partner01.example.*"}, config.hideUrls);
        assertEquals(8, config.fullscreenDomains.length);
    }
}
