package app.download.manager;

import android.os.RemoteException;
import android.util.Log;

import app.download.DownloadClient;
import app.download.DownloadHandler;

/**
 * Resumes downloads through the bound service, off the main thread; waits for the binding when
 * the service is not bound.
 */
public class ResumeTask implements Runnable {
    public final DownloadClient client;
    public final int[] ids;

    public ResumeTask(DownloadClient client, int[] ids) {
        this.client = client;
        this.ids = ids;
    }

    @Override
    public void run() {
        DownloadHandler service = client.downloadService;
        if (service == null) {
            client.callService(this);
            return;
        }
        try {
            service.resumeTasks(ids);
        } catch (RemoteException e) {
            Log.e("ResumeTask", "resume error", e);
        }
    }
}
