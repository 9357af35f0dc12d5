/*
 * Robolectric checks for AppUtils helpers: the cache file name made from a URL, the cache folder
 * paths, the check for a live activity, the empty checks for arrays and lists, and the lookup of a
 * local file from a Uri. Each test runs against a plain Application, and its context is put into
 * ContextHolder before the test starts.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import shared.core.ContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    /**
     * AppUtils reads its context from ContextHolder, so it must be set before any helper is
     * called.
     */
    @Before
    public void holdContext() {
        // what AppApplication does at start
        ContextHolder.getInstance().context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void webCacheFileNameIsStableAndSafeForEveryUrl() {
        // The URL carries query characters and ../ segments. The name must still be 32 lowercase
        // hex digits, so it can't leave the cache folder, and adding one character must change it.
        String url = "https://cdn.example.com/a/b.js?x=1&y=/../..";
        String name = AppUtils.cacheFileName(url);

        assertEquals(name, AppUtils.cacheFileName(url));
        assertTrue(name.matches("[0-9a-f]{32}"));
        assertNotEquals(name, AppUtils.cacheFileName(url + "2"));
        File cached = new File(AppUtils.getCacheDir("web_cache"), name);
        assertEquals(new File(AppUtils.getCacheRoot(), "web_cache"), cached.getParentFile());
        // Naming the folder as an array gives the same path as joining those names onto the cache
        // root with getFile.
        assertEquals(AppUtils.getCacheDir(new String[]{"web_cache"}), AppUtils.getFile(AppUtils.getCacheRoot(), new String[]{"web_cache"}));
    }

    @Test
    public void activityGateLetsLiveActivityThroughWhileEmptyChecksSeeEmptiness() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        assertTrue(AppUtils.isActivityAlive(activity));
        // After pause, stop and destroy, the same activity object must no longer count as alive.
        controller.pause().stop().destroy();
        assertFalse(AppUtils.isActivityAlive(activity));

        assertTrue(AppUtils.isEmptyArray(new String[0]));
        assertFalse(AppUtils.isEmptyArray(new String[]{"text/html"}));
        // A null array counts as empty, the same as one with no elements.
        assertTrue(AppUtils.isEmptyArray(null));
        assertTrue(AppUtils.isEmpty(new ArrayList<Object>()));
    }

    @Test
    public void fileUriResolvesToItsFileAndOtherSchemesToNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(new File("/sdcard/Download/clip.mp4"), AppUtils.getLocalFile(activity, Uri.parse("file:///sdcard/Download/clip.mp4")));
        // Only the file scheme maps to a File; an https Uri gives null.
        assertNull(AppUtils.getLocalFile(activity, Uri.parse("https://example.com/clip.mp4")));
    }
}
