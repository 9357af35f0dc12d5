package app.webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The ad rules of the ad_adrule asset: every rule becomes a pattern, and a pattern matches the
 * whole url of an ad host or path only.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFilterTest {

    @Test
    public void everyRuleCompilesAndMatchesAdUrlsOnly() {
        // Cleared so that this test reads the rules from the asset again.
        AdFilter.adPatterns = null;

        assertTrue(AdFilter.isAdUrl("https://securepubads.g.doubleclick.net/tag/js/gpt.js"));
        assertTrue(AdFilter.isAdUrl("http://taboola.com/"));
        assertTrue(AdFilter.isAdUrl("http://127.0.0.1:8000/adserver/slot.js"));
        // A rule must match the whole url, so an ad host inside another site's path is no ad.
        assertFalse(AdFilter.isAdUrl("https://www.example.org/doubleclick.net.html"));
        assertFalse(AdFilter.isAdUrl("http://127.0.0.1:8000/songs.html"));
        // isAdUrl has loaded the patterns by now, and no rule may be left as null.
        for (Pattern pattern : AdFilter.adPatterns) {
            assertNotNull(pattern);
        }
    }
}
