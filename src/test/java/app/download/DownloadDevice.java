package app.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.settings.AppSettings;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadConfig;
import com.sysazo.downloader.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device as the download tests play it: the network, the DownloadService created and bound as
 * Android would, and the service starts the app asks for.
 */
public class DownloadDevice {

    /** The device's active network: a ConnectivityManager type, or -1 for none. */
    public static void network(Application app, int type) {
        // A negative type leaves no active network, so the device looks offline.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** A new service, bound for the app, and the engine started as AppApplication starts it. */
    public static DownloadService bindService(Application app) {
        // Clears the singletons so each test gets a fresh dispatcher and client tied to the new
        // service.
        DownloadDispatcher.instance = null;
        DownloadClient.instance = null;
        Intent intent = new Intent(app, DownloadService.class);
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        // Robolectric does not bind services itself; the app's bindService gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadService.class), service.onBind(intent));
        DownloadConfig config = new DownloadConfig();
        config.downloadPath = AppSettings.getDownloadPath();
        DownloadClient.init(app, config);
        return service;
    }

    /**
     * Runs the main looper and delivers service starts until one of the downloads listed has the
     * url and the status; null when none gets there in time.
     */
    public static DownloadBean await(Application app, DownloadService service, Callable<List<DownloadBean>> listed,
                                     String url, int status) throws Exception {
        // 600 rounds with a 50 ms sleep each give up after about 30 seconds plus looper time.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Robolectric only records startService calls; they reach the service here, with the
            // round number as start id.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                service.onStartCommand(started, 0, i);
            }
            // Called every round, so the latest list is scanned.
            for (DownloadBean bean : listed.call()) {
                if (bean.getUri().equals(url) && bean.getStatus() == status) {
                    return bean;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
