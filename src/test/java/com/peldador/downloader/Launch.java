/*
 * Runs an Android app as a person would use it on a phone, from a text file of steps, inside a
 * single Robolectric test that main starts with JUnitCore. run gives the emulated device its
 * storage, memory, network, media player and service binders, then runs each step and settles
 * after it. The screens list is the back stack of activities, and settle plays out what each step
 * caused: it pumps the main looper, opens the activities and services the app asked for, fails
 * media that can't be played, turns the display, ends a killed process and closes finished
 * activities. windows() lists the top activity's windows; find, tap, back, show, shot and
 * topWebView all work from that list.
 */
package com.peldador.downloader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start command: plays the device. It gives the app what a phone has (free storage, memory, a
 * network), starts the app from the manifest's launcher intent, runs the activities and services
 * the app starts, and takes a person's steps from the file named by -Dlaunch.steps (or the first
 * argument), one a line:
 * start | intent ACTION [URI|-] [TEXT] | tap ID-or-TEXT | type ID TEXT | drag ID FRACTION | back | wait MS |
 * net wifi|mobile|none | page URL | link URL | js NAME METHOD [ARG] | request URL | download URL [MIME] |
 * copy TEXT | show | shot FILE.PNG
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Launch.PhoneMediaPlayer.class)
public class Launch {

    /** The phone's player keeps the playback speed it is given (the host's setPlaybackParams does nothing). */
    @Implements(MediaPlayer.class)
    public static class PhoneMediaPlayer extends ShadowMediaPlayer {
        /**
         * Until the app sets its own params, the speed is 1. show() prints the speed it finds
         * here.
         */
        PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Storing the params is enough for getPlaybackParams to hand back what the app set,
            // and show() reads the speed from this field.
            this.params = params;
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }
    }

    /**
     * A first argument becomes the launch.steps property that run() reads. The process exits with
     * 0 only when the test passed; any exception a step throws makes it 1.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.steps", args[0]);
        }
        // JUnitCore honours the class's RobolectricTestRunner annotation, so run() works inside
        // the Android environment that Robolectric provides.
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An activity the device runs, with the lifecycle state it has reached. */
    static class Screen {
        /**
         * The controller drives this activity's lifecycle; open and close call it in the order the
         * platform uses.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The flag starts true because setup() takes the activity through create, start and
         * resume.
         */
        boolean resumed = true;
        /**
         * This is set when an activity opened over this one stops it, and cleared again when close
         * restarts it.
         */
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The back stack of the app's activities. The last element is the one on top.
     */
    final List<Screen> screens = new ArrayList<>();
    /**
     * Each component has one controller, made on first use in service() and dropped when the
     * process ends.
     */
    final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    Application app;
    /**
     * Holds the last toast printed, so that each toast is printed once only.
     */
    Toast lastToast;
    /**
     * A single counter shared by all services, so the first onStartCommand gets 1.
     */
    int startId;
    /** The media players the app made, and the media they were given that no player can play. */
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Entries are compared by identity, so only the very objects that mediaInfo made for
     * unreadable media match, not other MediaInfo values.
     */
    final Set<ShadowMediaPlayer.MediaInfo> unplayable = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Windows of an ended process: the system took them away. */
    final Set<View> gone = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * There is one binder for each service in the manifest. They outlive a process end, which only
     * drops the service binder each one caches.
     */
    final List<ServiceBinder> binders = new ArrayList<>();
    /**
     * endProcess sets this flag, and the next start step reads it to bring up a new process first.
     */
    boolean processEnded;

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("launch.steps");
        if (steps == null) {
            throw new IllegalArgumentException("name the steps file: -Dlaunch.steps=FILE");
        }
        app = RuntimeEnvironment.getApplication();
        giveDevice();
        // The file is read in full before any step runs. Blank lines and lines that start with #
        // are skipped.
        for (String line : Files.readAllLines(Paths.get(steps), UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            step(line);
            // Settling after each step plays out everything it caused, so the next step sees the
            // screen as a person would.
            settle();
        }
    }

    /**
     * A clock, free storage with the usual public folders, memory, a Wi-Fi network, a media player
     * that plays real media files, and the app's services ready to be bound.
     */
    void giveDevice() throws Exception {
        // Puts the emulated wall clock in line with the host's, so times the app shows or stores
        // look current.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 << 20 bytes is 4 GiB of total memory, 2 GiB of it available, with a 256 MiB
        // low-memory threshold.
        memory.totalMem = 4096L << 20;
        memory.availMem = 2048L << 20;
        memory.threshold = 256L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // one shared storage: the public folders lie under its root, as on a phone
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // getExternalFilesDir can return null, which is why the loop below checks each path.
        File[] storage = {Environment.getDataDirectory(), Environment.getExternalStorageDirectory(),
                app.getDataDir(), app.getCacheDir(), app.getExternalFilesDir(null),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)};
        for (File path : storage) {
            if (path != null) {
                // 4 KiB blocks: 64 GiB in all, 32 GiB free
                ShadowStatFs.registerStats(path, 16 << 20, 8 << 20, 8 << 20);
            }
        }
        // Creates the public media folders, so the app finds them already there, as on a phone.
        for (String folder : new String[]{Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MOVIES,
                Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            Environment.getExternalStoragePublicDirectory(folder).mkdirs();
        }
        // The device starts on Wi-Fi; a net step can change this later.
        network("wifi");
        // Called when a player is given a data source. The address string is read from the
        // DataSource's dataSource field, and mediaInfo then probes it.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return mediaInfo(ReflectionHelpers.<String>getField(source, "dataSource"));
            }
        });
        // Every player the app makes is recorded, so settle can fail unplayable ones and show can
        // report the playing ones.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // The services the manifest declares. The array is null when there are none, and the loop
        // condition allows for that.
        ServiceInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (int i = 0; declared != null && i < declared.length; i++) {
            ComponentName component = new ComponentName(app.getPackageName(), declared[i].name);
            binders.add(new ServiceBinder(component));
            // An intent naming this component binds to its ServiceBinder. The service itself is
            // created only when the bound code first uses the binder.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(component), component, binders.get(binders.size() - 1));
        }
    }

    void step(String line) throws Exception {
        // Splits the line into the command word and the rest; the rest is empty when the line has
        // only one word.
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "start":
                if (!screens.isEmpty()) {
                    System.out.println("[device] the app is already on screen");
                    return;
                }
                // After the app has killed its process, the Application is brought up again before
                // the launcher intent is sent.
                if (processEnded) {
                    newProcess();
                }
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                open(launcher);
                break;
            case "intent":
                open(intent(rest));
                break;
            case "tap":
                tap(rest);
                break;
            case "type":
                String[] idText = rest.split("\\s+", 2);
                // The named view must be an EditText; any other view fails the cast and ends the
                // run.
                View field = find(idText[0]);
                ((EditText) field).requestFocus();
                ((EditText) field).setText(idText.length > 1 ? idText[1] : "");
                break;
            case "drag":
                String[] idFraction = rest.split("\\s+", 2);
                drag(find(idFraction[0]), Float.parseFloat(idFraction[1]));
                break;
            case "back":
                back();
                break;
            case "wait":
                // Waits in slices of at most 100 ms; for example, wait 250 becomes slices of 100,
                // 100 and 50. Each slice moves the looper clock on, draws a frame, sleeps the same
                // real time so background threads can progress, and then settles.
                for (long left = Long.parseLong(rest); left > 0; left -= 100) {
                    long slice = Math.min(100, left);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
                    frame();
                    Thread.sleep(slice);
                    settle();
                }
                break;
            case "net":
                // The network is switched before the broadcast, so receivers that query the
                // network see the new state.
                network(rest);
                // the phone tells the receivers that asked for it
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "page":
                page(rest);
                break;
            case "js":
                js(rest.split("\\s+", 3));
                break;
            case "request":
                request(rest);
                break;
            case "link":
                // a finger on a link in the page: the renderer asks the app first, else goes there itself
                if (!shadowOf(topWebView()).getWebViewClient().shouldOverrideUrlLoading(topWebView(), rest)) {
                    topWebView().loadUrl(rest);
                }
                break;
            case "download":
                String[] urlMime = rest.split("\\s+", 2);
                // The arguments passed are the URL, the web view's user agent, no content
                // disposition, the MIME type given (or null), and -1 for an unknown length.
                shadowOf(topWebView()).getDownloadListener().onDownloadStart(urlMime[0],
                        topWebView().getSettings().getUserAgentString(), null, urlMime.length > 1 ? urlMime[1] : null, -1);
                break;
            case "copy":
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("text", rest));
                break;
            case "show":
                show();
                break;
            case "shot":
                shot(new File(rest));
                break;
            default:
                // An unknown command throws, which fails the test, and main then exits with 1.
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** intent ACTION [URI|-] [TEXT]: short actions (SEND, VIEW) get the android.intent.action prefix. */
    Intent intent(String spec) {
        String[] parts = spec.split("\\s+", 3);
        String action = parts[0].contains(".") ? parts[0] : "android.intent.action." + parts[0];
        Intent intent = new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (parts.length > 1 && !parts[1].equals("-")) {
            intent.setData(Uri.parse(parts[1]));
        }
        if (parts.length > 2) {
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, parts[2]);
        }
        return intent;
    }

    /** Runs the main looper and whatever the app asked the device for, until nothing changes. */
    void settle() throws Exception {
        // Settling stops at the first round in which nothing changed. Because a round that keeps
        // changing something could go on forever, the cap of 100 rounds ends it.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent intent;
            // Activities the app started while the looper ran are opened in order, and opening one
            // can queue more for the next round.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                open(intent);
                changed = true;
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Service service = service(intent);
                if (service != null) {
                    // Each start is delivered with flags 0 and a fresh startId. If no service
                    // answers the intent, the start is dropped.
                    service.onStartCommand(intent, 0, ++startId);
                }
                changed = true;
            }
            // Iterates over a copy, because released players are removed from the list during the
            // loop.
            for (ShadowMediaPlayer player : new ArrayList<>(players)) {
                if (player.getState() == ShadowMediaPlayer.State.END) {
                    players.remove(player);
                } else if (player.getState() == ShadowMediaPlayer.State.PREPARING
                        && unplayable.contains(player.getMediaInfo())) {
                    // as a phone's player reports a file that no extractor reads
                    player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
                    changed = true;
                }
            }
            // A turn of the display recreates or reconfigures the top activity, so one more round
            // runs to settle it.
            if (rotate()) {
                changed = true;
            }
            // Checks whether the app killed its own process during the looper run.
            if (ShadowProcess.wasKilled(Process.myPid())) {
                endProcess();
                changed = true;
            }
            // Walks from the top down, so that removing index i leaves the lower indices still to
            // be checked unchanged.
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).activity().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            Toast toast = ShadowToast.getLatestToast();
            // A toast with a custom view is printed as that view's visible texts; otherwise the
            // plain toast text is printed.
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("[toast] " + (toast.getView() != null ? texts(toast.getView(), false).trim()
                        : ShadowToast.getTextOfLatestToast()));
            }
            if (!changed) {
                return;
            }
        }
    }

    /**
     * The phone turns the display to the orientation that the top activity asks for (portrait when
     * it asks for none); the activity handles the change or is made again, as its manifest says.
     */
    boolean rotate() {
        if (screens.isEmpty()) {
            return false;
        }
        Screen top = screens.get(screens.size() - 1);
        // Only the four landscape constants count as landscape. Every other request, including
        // none, means portrait.
        int requested = top.activity().getRequestedOrientation();
        boolean landscape = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        // shown is the display's orientation, taken from the application's configuration. seen is
        // the orientation the top activity's own configuration has.
        boolean shown = app.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        boolean seen = top.activity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // Suppose the top activity asks for landscape on a portrait display. This branch switches
        // the qualifiers to +land and returns true after configurationChange. On the next round,
        // landscape equals shown and seen equals shown, so rotate returns false. If only seen lags
        // behind, the activity is brought in line without turning the display.
        if (landscape != shown) {
            RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
            System.out.println("[device] the display turns to " + (landscape ? "landscape" : "portrait"));
        } else if (seen == shown) {
            return false;
        }
        top.controller.configurationChange();
        return true;
    }

    /**
     * The app killed its own process: its screens, windows and services are gone at once, with no
     * callback, as on a phone; the next start runs the launcher intent again.
     */
    void endProcess() {
        // Clearing the record stops settle from ending the process again in its next round.
        ShadowProcess.clearKilledProcesses();
        // WindowManagerGlobal's list of root views is read by reflection. The windows are marked
        // gone instead of removed, and windows() and webViews() skip them from then on.
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        gone.addAll(all);
        screens.clear();
        services.clear();
        for (ServiceBinder binder : binders) {
            // Clearing the cached binder means the next bind creates the service anew, since
            // services was cleared above.
            binder.binder = null;
        }
        players.clear();
        // Receivers and lifecycle callbacks of the old process are dropped, so the next onCreate
        // registers them with no stale copies left to fire.
        shadowOf(app).clearRegisteredReceivers();
        ReflectionHelpers.<List<?>>getField(app, "mActivityLifecycleCallbacks").clear();
        processEnded = true;
        System.out.println("[device] the app's process ended; no screen of the app is left");
    }

    /**
     * A new process for the app: its Application is attached and created again (the host keeps one
     * Application object and the classes' static fields), so it reads the settings saved before.
     */
    void newProcess() {
        processEnded = false;
        Context base = app.getBaseContext();
        // The base is cleared first because ContextWrapper.attachBaseContext throws when a base is
        // already set; the same base is then attached again.
        ReflectionHelpers.setField(ContextWrapper.class, app, "mBase", null);
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, base));
        app.onCreate();
        System.out.println("[device] the app's process starts again");
    }

    /**
     * What the phone's player finds in the media at this address: the duration of an MP4 (an 'ftyp'
     * box, then the 'mvhd' box of its 'moov'); anything else is read as no media. Prepared at once
     * when playable; otherwise it is taken as unplayable and preparing it fails.
     */
    ShadowMediaPlayer.MediaInfo mediaInfo(String address) {
        // A duration of -1 means no media was found; it stays -1 if opening or reading the stream
        // throws.
        long duration = -1;
        try (InputStream in = openMedia(address)) {
            duration = mp4Duration(new DataInputStream(in));
        } catch (Exception e) {
            System.out.println("[device] the player cannot read " + address + ": " + e);
        }
        if (duration >= 0) {
            // The duration is given in milliseconds, with a preparation delay of 0, so prepare
            // completes at once.
            return new ShadowMediaPlayer.MediaInfo((int) duration, 0);
        }
        // A preparation delay of -1 means prepare never completes on its own. settle then finds
        // the player in PREPARING with this info and reports an error instead.
        ShadowMediaPlayer.MediaInfo none = new ShadowMediaPlayer.MediaInfo(0, -1);
        unplayable.add(none);
        return none;
    }

    InputStream openMedia(String address) throws Exception {
        Uri uri = Uri.parse(address);
        // content URIs are read through their provider. The client is closed by try-with-resources
        // once the provider has been taken from it.
        if ("content".equals(uri.getScheme())) {
            ContentProvider provider = null;
            try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(uri)) {
                provider = client != null ? client.getLocalContentProvider() : null;
            }
            if (provider instanceof FileProvider) {
                // the file the provider serves, read directly: the host's file descriptors need java.io opened
                Object paths = ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy",
                        ReflectionHelpers.ClassParameter.from(Context.class, app),
                        ReflectionHelpers.ClassParameter.from(String.class, uri.getAuthority()));
                return new FileInputStream(ReflectionHelpers.<File>callInstanceMethod(paths, "getFileForUri",
                        ReflectionHelpers.ClassParameter.from(Uri.class, uri)));
            }
            // Any other provider is read through the content resolver.
            return app.getContentResolver().openInputStream(uri);
        }
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return new URL(address).openStream();
        }
        // A file URI is opened by its path. Any other address is taken as a plain file path.
        return new FileInputStream("file".equals(uri.getScheme()) ? uri.getPath() : address);
    }

    /** Milliseconds from an MP4's movie header, or -1 when the stream is no MP4 or has none. */
    static long mp4Duration(DataInputStream in) throws Exception {
        // Walks the top-level boxes in order. The first box must be ftyp. When moov is reached,
        // the walk goes on inside it, and mvhd gives the duration. read counts the bytes consumed,
        // and end bounds the walk.
        boolean first = true;
        long end = Long.MAX_VALUE;
        long read = 0;
        try {
            while (read < end) {
                // The box size is an unsigned 32-bit value that counts its own 8-byte header.
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()},
                        "ISO-8859-1");
                long header = 8;
                // A size of 1 means a 64-bit size follows the type, which makes the header 16
                // bytes.
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (first && !type.equals("ftyp")) {
                    return -1;
                }
                first = false;
                read += header;
                if (type.equals("moov")) {
                    // look inside: the movie header is one of its boxes
                    end = size == 0 ? Long.MAX_VALUE : read - header + size;
                    continue;
                }
                if (type.equals("mvhd")) {
                    // mvhd holds a version byte and 3 flag bytes, then creation and modification
                    // times (8 bytes each in version 1, 4 each in version 0), then the timescale,
                    // then the duration. For example, timescale 600 with 6000 units gives 6000 *
                    // 1000 / 600 = 10000 ms.
                    int version = in.readByte();
                    in.skipBytes(3);
                    in.skipBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? -1 : units * 1000 / timescale;
                }
                // Any other box of size 0 runs to the end of the stream, so no mvhd can follow it.
                if (size == 0) {
                    return -1;
                }
                long left = size - header;
                // skip may skip fewer bytes than asked, or none. Reading a single byte then forces
                // progress, and it throws EOFException at the end of the stream.
                while (left > 0) {
                    long skipped = in.skip(left);
                    if (skipped <= 0) {
                        in.readByte();
                        skipped = 1;
                    }
                    left -= skipped;
                }
                read += size - header;
            }
        } catch (EOFException e) {
            return -1;
        }
        return -1;
    }

    /** Starts the activity the intent resolves to, as the system would; other apps are only named. */
    void open(Intent intent) throws Exception {
        // the launcher asks for any match; an app's startActivity only for DEFAULT ones
        boolean launcher = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent,
                launcher ? 0 : PackageManager.MATCH_DEFAULT_ONLY);
        // An intent that resolves to nothing, or to another package, is only printed, as a
        // hand-off to another app would be.
        if (resolved == null || !resolved.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("[device] opens outside the app: " + intent.toUri(0));
            return;
        }
        ActivityInfo info = resolved.activityInfo;
        // A singleTask activity already anywhere in the stack is reused, but a singleTop one only
        // when it is on top. Every screen above the reused one is finished and closed, and the
        // reused one then gets the intent through newIntent.
        for (int i = screens.size() - 1; i >= 0; i--) {
            boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i == screens.size() - 1;
            if (reuse && screens.get(i).activity().getClass().getName().equals(info.name)) {
                while (screens.size() - 1 > i) {
                    screens.get(screens.size() - 1).activity().finish();
                    close(screens.size() - 1);
                }
                screens.get(i).controller.newIntent(intent);
                return;
            }
        }
        // Follows the platform's order: the activity below is paused, the new one is created,
        // started and resumed, and only then is the one below stopped.
        Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        // The resolved component is set on the intent, so the new activity's getIntent names it.
        intent.setComponent(new ComponentName(info.packageName, info.name));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
        screens.add(new Screen(Robolectric.buildActivity(type, intent).setup()));
        // If the activity below finished itself while the new one was coming up, it is not stopped
        // here; settle's finishing check closes it.
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** Ends a finished activity; the one below it comes back. */
    void close(int index) {
        // Pause and stop are run only if the screen still needs them, before it is destroyed.
        Screen screen = screens.remove(index);
        if (screen.resumed) {
            screen.controller.pause();
        }
        if (!screen.stopped) {
            screen.controller.stop();
        }
        screen.controller.destroy();
        if (screens.isEmpty()) {
            System.out.println("[device] no screen of the app is left (home screen of the phone)");
            return;
        }
        Screen top = screens.get(screens.size() - 1);
        // The activity that comes back to the top is restarted and started if it had been stopped,
        // then resumed.
        if (top.stopped) {
            top.controller.restart().start();
            top.stopped = false;
        }
        if (!top.resumed) {
            top.controller.resume();
            top.resumed = true;
        }
    }

    /** The app's service for the intent, created the first time the code starts or binds it. */
    Service service(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved to a component. If nothing resolves, null is returned,
        // and the caller skips that start.
        if (component == null) {
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            if (resolved == null) {
                System.out.println("[device] no service answers " + intent.toUri(0));
                return null;
            }
            component = new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
        }
        // The controller is created, but not started, with the first intent seen. settle delivers
        // onStartCommand, and ServiceBinder calls onBind.
        ServiceController<? extends Service> controller = services.get(component);
        if (controller == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            controller = Robolectric.buildService(type, intent).create();
            services.put(component, controller);
            System.out.println("[device] service created: " + component.getShortClassName());
        }
        return controller.get();
    }

    /** The binder handed to the code that binds a service: the service's own, from its first use. */
    class ServiceBinder extends Binder {
        final ComponentName component;
        /**
         * Null until the bound code first uses this binder, and set back to null when the process
         * ends.
         */
        IBinder binder;

        ServiceBinder(ComponentName component) {
            this.component = component;
        }

        IBinder binder() {
            if (binder == null) {
                try {
                    Intent intent = new Intent().setComponent(component);
                    // This creates the service if the process has none yet, and keeps the binder
                    // its onBind returned.
                    binder = service(intent).onBind(intent);
                } catch (Exception e) {
                    // The exception is wrapped because the Binder methods that call binder() can't
                    // throw checked exceptions.
                    throw new IllegalStateException(e);
                }
            }
            return binder;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // Both local lookups and transactions go to the service's own binder, so the bound
            // code talks to the real service.
            return binder().queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return binder().transact(code, data, reply, flags);
        }
    }

    /** The screen draws a frame: views that move while drawn (a pager settling on a page) go on. */
    void frame() {
        for (View window : windows()) {
            // Windows of size 0 are skipped, because a bitmap needs a positive width and height.
            // Drawing into a bitmap that is then thrown away is enough to run the views' draw-time
            // work.
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                        Bitmap.Config.ARGB_8888)));
            }
        }
    }

    void network(String kind) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (kind.equals("none")) {
            // With no network, there is no active network info and the default network is marked
            // inactive.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            shadowOf(connectivity).setDefaultNetworkActive(false);
            return;
        }
        boolean wifi = kind.equals("wifi");
        int type = wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        // The arguments are the detailed state, the type, subtype 0, available, and the state
        // CONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        shadowOf(connectivity).setDefaultNetworkActive(true);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI
                : NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to the network the manager now reports as active.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** The windows on screen, bottom first: the top activity's window, then its dialogs and popups. */
    List<View> windows() {
        List<View> shown = new ArrayList<>();
        if (screens.isEmpty()) {
            return shown;
        }
        Activity top = screens.get(screens.size() - 1).activity();
        View decor = top.getWindow().getDecorView();
        // The top activity's window comes first, and only if it is attached.
        if (decor.isAttachedToWindow()) {
            shown.add(decor);
        }
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : all) {
            // Other root windows count when they are not gone, are visible and attached, and
            // belong to the top activity. A root whose own context isn't the activity is matched
            // through its first child's context. The list keeps the order windows were added, so
            // later ones lie on top.
            if (root != decor && !gone.contains(root)
                    && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()
                    && (activityOf(root.getContext()) == top || root instanceof ViewGroup
                    && ((ViewGroup) root).getChildCount() > 0
                    && activityOf(((ViewGroup) root).getChildAt(0).getContext()) == top)) {
                shown.add(root);
            }
        }
        return shown;
    }

    static Activity activityOf(Context context) {
        // Unwraps ContextWrappers until an Activity is found. It returns null once a base that is
        // not a wrapper is reached.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    static boolean onScreen(View view) {
        // A view counts as on screen when it is shown and at least part of it is visible. A root
        // of width 0 has not been laid out yet, and its views pass on isShown alone.
        return view.isShown() && (view.getRootView().getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    /** The view with this id name, or the view showing this text, in the top-most window. */
    View find(String name) {
        // getIdentifier gives 0 when the name is no id, and then only the text checks can match.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> windows = windows();
        // Searches from the top-most window down, so a dialog's view is found before a view under
        // it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), id, name);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalStateException("nothing on screen is called " + name);
    }

    static View find(View view, int id, String text) {
        // A subtree that is not on screen is skipped as a whole.
        if (!onScreen(view)) {
            return null;
        }
        // A view matches on its id, on its whole text ignoring case, on the text of one of its
        // links, or on its content description taken exactly.
        if (id != 0 && view.getId() == id
                || view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())
                || view instanceof TextView && clickableSpan((TextView) view, text) != null
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ClickableSpan clickableSpan(TextView view, String text) {
        if (view.getText() instanceof Spanned) {
            Spanned spanned = (Spanned) view.getText();
            // A span matches when the text it covers equals the name, ignoring case.
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                String linked = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
                if (linked.equalsIgnoreCase(text)) {
                    return span;
                }
            }
        }
        return null;
    }

    /**
     * A finger on the view: a link in a text, a row of a list, the nearest clickable view (which does
     * nothing while it is disabled), or else what lies on top of the view's middle.
     */
    void tap(String name) {
        View view = find(name);
        // A link in a text is tapped directly through its span's onClick.
        if (view instanceof TextView && clickableSpan((TextView) view, name) != null) {
            clickableSpan((TextView) view, name).onClick(view);
            return;
        }
        // Walks up from the view toward the root. The first clickable view, starting with the view
        // itself, takes the tap, and the tap is dropped if that view is disabled. A view that sits
        // directly in an AdapterView gets an item click at its own position instead.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.isClickable()) {
                if (child.isEnabled()) {
                    child.performClick();
                }
                return;
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // nothing clickable holds it: the finger lands on whatever lies on top at its middle
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger slides along the view (a seek bar) from its start to FRACTION (0 to 1) of its width. */
    void drag(View view, float fraction) {
        // The finger moves along the vertical middle. For example, with a width of 500, padding of
        // 20 on each side and a fraction of 0.5, it goes from x 20 to 20 + 0.5 * 460 = 250, with
        // down, move and up 50 ms apart.
        float y = view.getHeight() / 2f;
        float start = view.getPaddingLeft();
        float end = start + fraction * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, end, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, end, y, 0));
    }

    /** The Back key goes to the top-most window: a dialog or popup, else the top activity. */
    void back() {
        List<View> windows = windows();
        if (screens.isEmpty()) {
            System.out.println("[device] no screen of the app is left");
            return;
        }
        Activity activity = screens.get(screens.size() - 1).activity();
        View top = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        // A dialog or popup on top gets the key down and up events. Only when the activity's own
        // window is on top does the activity get onBackPressed.
        if (top != null && top != activity.getWindow().getDecorView()) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            activity.onBackPressed();
        }
    }

    /** The page's renderer finishes loading url in the app's web view that was asked to load it. */
    void page(String url) {
        WebView webView = null;
        // The last web view whose last loaded URL equals url is chosen. If none matches, the first
        // one found is used.
        for (WebView candidate : webViews()) {
            if (webView == null || url.equals(shadowOf(candidate).getLastLoadedUrl())) {
                webView = candidate;
            }
        }
        if (webView == null) {
            throw new IllegalStateException("no web view is open");
        }
        // the page the web view went to is now in its back-forward list
        shadowOf(webView).pushEntryToHistory(url);
        if (shadowOf(webView).getWebViewClient() != null) {
            // Callbacks run in the order a renderer sends them: page started, history updated, the
            // title (the url is given as the title), progress 100, and page finished.
            shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
            shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, url, false);
        }
        if (shadowOf(webView).getWebChromeClient() != null) {
            shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, url);
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        }
        if (shadowOf(webView).getWebViewClient() != null) {
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        }
    }

    /** The page's script calls NAME.METHOD(ARG) on the object the app registered, on the bridge thread. */
    void js(String[] words) throws Exception {
        Object bridge = null;
        // If several web views register the name, the last one found wins.
        for (WebView webView : webViews()) {
            if (shadowOf(webView).getJavascriptInterface(words[0]) != null) {
                bridge = shadowOf(webView).getJavascriptInterface(words[0]);
            }
        }
        if (bridge == null) {
            throw new IllegalStateException("no page object is called " + words[0]);
        }
        final Object target = bridge;
        // At most one argument is passed, and it is always a string.
        final Object[] args = words.length > 2 ? new Object[]{words[2]} : new Object[0];
        for (final Method method : bridge.getClass().getMethods()) {
            // The method must have the name, the argument count and the JavascriptInterface
            // annotation. The first such method returned by getMethods is called.
            if (method.getName().equals(words[1]) && method.getParameterTypes().length == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                final Object[] result = new Object[1];
                // The call runs on a thread of its own and is joined at once. An exception,
                // including the reflection wrapper around the method's own exception, is carried
                // back and rethrown here.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            result[0] = method.invoke(target, args);
                        } catch (Exception e) {
                            result[0] = e;
                        }
                    }
                }, "JavaBridge");
                thread.start();
                thread.join();
                if (result[0] instanceof Exception) {
                    throw (Exception) result[0];
                }
                if (result[0] != null) {
                    System.out.println("[page] " + words[1] + " returned " + result[0]);
                }
                return;
            }
        }
        throw new IllegalStateException(words[0] + " has no script method " + words[1]);
    }

    /** The web view on the top screen (the page the person looks at). */
    WebView topWebView() {
        List<WebView> found = new ArrayList<>();
        for (View window : windows()) {
            collect(window, found);
        }
        // Searches from the last web view found, so the top-most window's web view wins.
        for (int i = found.size() - 1; i >= 0; i--) {
            // the host's web view gets no frame of its own (its size stays 0x0): shown is enough
            if (found.get(i).isShown()) {
                return found.get(i);
            }
        }
        throw new IllegalStateException("no web view is on screen");
    }

    /** The page asks for a resource at url: the renderer asks the app's client first, off the main thread. */
    void request(String url) throws Exception {
        final WebView webView = topWebView();
        final String address = url;
        final Object[] result = new Object[1];
        // The client is asked on a thread of its own, which is then joined, and any exception is
        // rethrown here. A null answer means the app lets the renderer fetch the resource itself.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, address);
                } catch (Exception e) {
                    result[0] = e;
                }
            }
        }, "Chrome_FileThread");
        thread.start();
        thread.join();
        if (result[0] instanceof Exception) {
            throw (Exception) result[0];
        }
        WebResourceResponse response = (WebResourceResponse) result[0];
        if (response == null) {
            System.out.println("[page] " + url + ": fetched from the network");
        } else {
            int length = 0;
            InputStream data = response.getData();
            // The answer's size is measured by reading its stream to the end, one byte at a time.
            while (data != null && data.read() >= 0) {
                length++;
            }
            System.out.println("[page] " + url + ": answered by the app, " + response.getMimeType() + ", "
                    + length + " bytes");
        }
    }

    List<WebView> webViews() {
        // Unlike topWebView, this covers every window that is not gone, not just the top
        // activity's.
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<WebView> found = new ArrayList<>();
        for (View root : all) {
            if (!gone.contains(root)) {
                collect(root, found);
            }
        }
        return found;
    }

    static void collect(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Prints the top activity and every text on screen, windows over it (dialogs, popups) after it. */
    void show() {
        if (screens.isEmpty()) {
            System.out.println("== no screen of the app");
            return;
        }
        Activity top = screens.get(screens.size() - 1).activity();
        System.out.println("== " + top.getClass().getSimpleName() + (top.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? " (landscape)" : ""));
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                System.out.println("  -- window over it");
            }
            System.out.print(texts(windows.get(i), true));
        }
        for (ShadowMediaPlayer player : players) {
            if (player.isReallyPlaying()) {
                // The cast holds because the class's Config installs PhoneMediaPlayer as the
                // MediaPlayer shadow.
                System.out.println("  [sound] playing at " + ((PhoneMediaPlayer) player).params.getSpeed() + "x, "
                        + player.getCurrentPositionRaw() / 1000 + " s of " + player.getDurationRaw() / 1000 + " s");
            }
        }
    }

    String texts(View view, boolean onScreenOnly) {
        StringBuilder out = new StringBuilder();
        texts(view, onScreenOnly, out);
        return out.toString();
    }

    void texts(View view, boolean onScreenOnly, StringBuilder out) {
        // show asks for what is on screen. Toasts use visibility alone, since a toast's view does
        // not have to be on screen.
        if (onScreenOnly ? !onScreen(view) : view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = null;
        if (view instanceof EditText) {
            CharSequence typed = ((EditText) view).getText();
            // A field shows its typed text in brackets, or its hint when it is empty.
            text = typed.length() > 0 ? "[" + typed + "]" : "[hint: " + ((EditText) view).getHint() + "]";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = ((TextView) view).getText().toString();
        } else if (view instanceof ImageView && view.isClickable() && view.getContentDescription() != null) {
            text = "(" + view.getContentDescription() + ")";
        }
        if (view instanceof Checkable) {
            text = (text == null ? "" : text + " ") + (((Checkable) view).isChecked() ? "[on]" : "[off]");
        }
        if (text != null) {
            out.append("  ");
            // The entry name is printed only for the app's own ids, which have 0x7f as their top
            // byte.
            if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
                out.append('#').append(app.getResources().getResourceEntryName(view.getId())).append(' ');
            }
            // Line breaks become " / ", so each view stays on one output line.
            out.append(text.replace("\n", " / ")).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), onScreenOnly, out);
            }
        }
    }

    /** A PNG of the screen: the top activity, dimmed under a dialog, and the windows over it. */
    void shot(File file) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new IllegalStateException("nothing on screen");
        }
        // The first window is the activity's own, and it sets the picture's size, at least 1 by 1.
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        for (View window : windows.subList(1, windows.size())) {
            // A window that asks to dim what is behind it gets a translucent black layer over
            // everything drawn so far.
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) window.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(0x99000000);
            }
            canvas.save();
            // Windows over the activity are centred. For example, an 800 by 400 dialog on a 1080
            // by 1920 picture is drawn at (140, 760).
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // Parent folders are created as needed, so a shot can name a new folder.
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[device] screenshot " + file);
    }
}
