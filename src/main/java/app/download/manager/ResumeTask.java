package app.download.manager;

import android.os.RemoteException;
import android.util.Log;

import app.download.AppConfig;
import app.download.DownloadHandler;

/**
 * Resumes downloads through the bound service, off the main thread; waits for the binding when
 * the service is not bound.
 */
public class ResumeTask implements Runnable {
    public final AppConfig appConfig;
    public final int[] ids;

    public ResumeTask(AppConfig appConfig, int[] ids) {
        this.appConfig = appConfig;
        this.ids = ids;
    }

    @Override
    public void run() {
        DownloadHandler service = appConfig.downloadService;
        if (service == null) {
            appConfig.callService(this);
            return;
        }
        try {
            service.resumeTasks(ids);
        } catch (RemoteException e) {
            Log.e("ResumeTask", "resume error", e);
        }
    }
}
