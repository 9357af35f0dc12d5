package zzscratch;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import app.download.AppConfig;
import app.download.DownloadDispatcher;
import app.settings.AppSettings;

import com.peldador.downloader.utils.DownloadUtil;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadConfig;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageScratchTest {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16 << 20, 8 << 20, 8 << 20);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        DownloadDispatcher.instance = null;
        AppConfig.instance = null;
        Intent intent = new Intent(app, DownloadService.class);
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadService.class), service.onBind(intent));
        DownloadConfig config = new DownloadConfig();
        config.downloadPath = AppSettings.getDownloadPath();
        AppConfig.init(app, config);
        DownloadUtil.addRequest(app, "http://127.0.0.1:8765/photo.png", null, null, "{}");
        DownloadUtil.addRequest(app, "http://127.0.0.1:8765/video.mp4", null, null, "{}");
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                service.onStartCommand(started, 0, i);
            }
            Thread.sleep(50);
        }
        for (DownloadBean bean : service.database.queryDownloads(new DownloadQuery(), false)) {
            System.out.println("ROW " + bean.getUri() + " status=" + bean.getStatus() + " error=" + bean.errorCode + " local=" + bean.getLocalUri() + " mime=" + bean.getMimeType() + " bytes=" + bean.getCurrentBytes() + "/" + bean.getTotalBytes());
        }
    }
}
