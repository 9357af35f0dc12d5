/*
 * Robolectric tests follow the launcher path from the splash screen to Home, shared and copied
 * links reaching the link parser, a rating dialog put off while Home is stopped, the double-back
 * exit, and how two widgets draw with their defaults. Before each test, device() fixes the clock,
 * free memory and storage. Tests create Homes through home() so that destroyHomes() can tear each
 * one down afterwards. pass() moves the main looper forward in time, and that is how every delay
 * in these tests elapses.
 */
package com.peldador.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.peldador.downloader.R;
import com.peldador.downloader.activity.peldador.DownloadFragment;
import com.peldador.downloader.utils.EventUtil;
import com.peldador.downloader.widget.FillTextView;
import com.peldador.downloader.widget.dialog.CustomDialog;
import com.peldador.downloader.widget.settings.FontSizeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's own clock reads are the device clock here (instrumented), so time can be passed. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.peldador.downloader")
public class HomeStartTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** What a phone has: a clock at the present day, memory and storage the splash's check passes. */
    @Before
    public void device() {
        // A fixed starting time, so every run begins from the same clock reading.
        SystemClock.setCurrentTimeMillis(1765500000000L);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The long shift gives 2048 MiB; as an int, 2048 << 20 is 2^31, which would overflow to a
        // negative number.
        memory.availMem = 2048L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Arguments are total, free and available block counts, so 8 Mi of the 16 Mi blocks are
        // free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 << 20, 8 << 20, 8 << 20);
    }

    /** The Homes a test builds; each leaves the app-wide event bus after it, so no later test's events reach it. */
    final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    ActivityController<HomeActivity> home(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so it is ready for
        // input when returned.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        homes.add(controller);
        return controller;
    }

    @After
    public void destroyHomes() {
        for (ActivityController<HomeActivity> controller : homes) {
            // An @After method runs even after a failed test, so each Home still reaches its
            // onDestroy.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs every main-looper task that falls due within the span and advances SystemClock by the
     * same amount.
     */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launcherReachesHomeWithItsTwoPages() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolved from the manifest, so the check fails if the launcher entry ever points
        // somewhere other than the splash.
        String launcherActivity = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), launcherActivity);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // 3100 ms lets the splash's delayed start of the next activity run.
        pass(3100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = home(next).get();
        assertEquals(2, home.viewpager.getAdapter().getCount());
        assertEquals("My Files", home.viewpager.getAdapter().getPageTitle(1).toString());
    }

    @Test
    public void sharedLinkReachesParseUrl() {
        Intent first = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.smule.com/recording/first/1_1");
        ActivityController<HomeActivity> controller = home(first);
        HomeActivity home = controller.get();
        // Lets Home finish handling the first shared link before the fragment is swapped, so the
        // stub records only the calls that follow.
        pass(1000);
        final List<String> parsed = new ArrayList<>();
        // Replaces Home's fragment with a stub that records each text it would parse.
        home.downloadFragment = new DownloadFragment() {
            @Override
            public void parseUrl(String text) {
                parsed.add(text);
            }
        };
        String text = "Listen https://www.smule.com/recording/song/1_2";
        // There is no pass() before the assertion, so Home must hand the whole shared text, words
        // included, to parseUrl synchronously in onNewIntent.
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
        assertEquals(Collections.singletonList(text), parsed);
        // back on Home after another screen: the link now on the clipboard, no shared link again
        String copied = "https://www.smule.com/recording/copied/1_3";
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", copied));
        pass(1000);
        // Acts like leaving for another screen and coming back, which makes Home look at the
        // clipboard again.
        controller.pause().stop().restart().start().resume();
        pass(1000);
        assertEquals(copied, parsed.get(parsed.size() - 1));
        // A count of exactly one shows the return did not re-deliver the earlier shared intent.
        assertEquals(1, Collections.frequency(parsed, text));
    }

    @Test
    public void ratingDueWhileHomeIsStoppedIsShownOnItsReturn() {
        ActivityController<HomeActivity> controller = home(null);
        // Event 9005 is posted just before Home stops; the 3100 ms spent stopped must not show the
        // dialog and lose it.
        EventUtil.post(9005);
        controller.pause().stop();
        pass(3100);
        controller.restart().start().resume();
        pass(3100);
        // The dialog is looked up by the tag Home uses, and the submit view confirms it has its
        // content.
        CustomDialog dialog = (CustomDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(HomeActivity.class.getName());
        assertNotNull(dialog.getView().findViewById(R.id.submit));
    }

    @Test
    public void doubleBackFinishesOnlyWithinTwoSeconds() {
        HomeActivity home = home(null).get();
        // Trace: the first press only arms the exit. After 2100 ms the arm has lapsed, so the
        // second press re-arms it. The third press comes 1900 ms after that, still inside the
        // window, so it finishes.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        pass(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        pass(1900);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Widgets drawn with no size attributes set: each uses its default and draws inside itself. */
    @Test
    public void widgetsDrawWithTheirDefaults() {
        final List<Rect> bars = new ArrayList<>();
        final float[] thumb = new float[1];
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(Rect r, Paint paint) {
                // Every bar is non-empty and inside the 120 px height; the cap of 20 stops a
                // drawing loop that never ends.
                assertTrue(r.toString(), r.top < r.bottom && r.bottom <= 120 && bars.size() < 20);
                bars.add(new Rect(r));
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                thumb[0] = radius;
            }
        };
        int exactly = View.MeasureSpec.EXACTLY;
        FillTextView empty = new FillTextView(app);
        empty.measure(View.MeasureSpec.makeMeasureSpec(400, exactly), View.MeasureSpec.makeMeasureSpec(120, exactly));
        empty.layout(0, 0, 400, 120);
        // onDraw is called directly, so everything is drawn onto the recording canvas.
        empty.onDraw(canvas);
        // One bar per whole line: with a 40 px line height, for example, 120 / 40 gives 3, and
        // integer division drops any partial line.
        assertEquals(120 / empty.getLineHeight(), bars.size());

        FontSizeView slider = new FontSizeView(app);
        // Laid out without being measured first; the thumb must still get a positive radius from
        // the defaults.
        slider.layout(0, 0, 600, 200);
        slider.onDraw(canvas);
        assertTrue(thumb[0] > 0);
    }
}
