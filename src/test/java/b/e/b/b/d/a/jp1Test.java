package b.e.b.b.d.a;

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
public class jp1Test {

    @Before
    public void holdContext() {
        // what AppApplication does at start
        ContextHolder.getInstance().context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void webCacheFileNameIsStableAndSafeForEveryUrl() {
        String url = "https://cdn.example.com/a/b.js?x=1&y=/../..";
        String name = jp1.j(url);

        assertEquals(name, jp1.j(url));
        assertTrue(name.matches("[0-9a-f]{32}"));
        assertNotEquals(name, jp1.j(url + "2"));
        File cached = new File(jp1.a("web_cache"), name);
        assertEquals(new File(jp1.e(), "web_cache"), cached.getParentFile());
        assertEquals(jp1.a(new String[]{"web_cache"}), jp1.a(jp1.e(), new String[]{"web_cache"}));
    }

    @Test
    public void activityGateLetsLiveActivityThroughWhileObjectOverloadMeansEmpty() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        assertTrue(jp1.c(activity));
        controller.pause().stop().destroy();
        assertFalse(jp1.c(activity));

        assertTrue(jp1.c((Object) new String[0]));
        assertFalse(jp1.c((Object) new String[]{"text/html"}));
        assertTrue(jp1.c((Object) null));
        assertTrue(jp1.a(new ArrayList<Object>()));
    }

    @Test
    public void fileUriResolvesToItsFileAndOtherSchemesToNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(new File("/sdcard/Download/clip.mp4"), jp1.a(activity, Uri.parse("file:///sdcard/Download/clip.mp4")));
        assertNull(jp1.a(activity, Uri.parse("https://example.com/clip.mp4")));
    }
}
