/*
 * Looks up media metadata for a URL on a new thread and reports the start, the result or the
 * failure to the given callback. getInstance lazily creates one shared manager under a class lock.
 * fetch calls onStart on the caller's thread, but onResult and onError run on the worker thread,
 * so callback code that touches views runs off the calling thread.
 */
package app.download;

import app.feature.download.model.MediaMetadata;

import app.util.AppUtils;

import com.peldador.downloader.activity.peldador.view.DownloadTaskView;

import java.io.IOException;

public class DownloadTaskManager {
    public static DownloadTaskManager instance;
    public DownloadTaskCallback listener;

    public static DownloadTaskManager getInstance() {
        synchronized (DownloadTaskManager.class) {
            if(instance == null) instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * The listener must be a DownloadTaskView.TaskCallback, since each callback call casts it. The
     * lock covers only storing the listener, calling onStart and starting the thread, not the
     * lookup itself.
     */
    public void fetch(String url, DownloadTaskCallback listener) {
        synchronized (this) {
            // The field keeps the latest listener; each fetch reports to its own.
            this.listener = listener;
            ((DownloadTaskView.TaskCallback)listener).onStart();

            // fetch the metadata off the calling thread and report to this fetch's listener
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Only IOException is caught here; onResult receives whatever the lookup
                        // returns.
                        MediaMetadata meta = AppUtils.fetchMediaMetadata(url);
                        ((DownloadTaskView.TaskCallback)listener).onResult(meta);

                    }catch(IOException e) {
                        ((DownloadTaskView.TaskCallback)listener).onError(e);
                    }
                }

            }.start();
        }
    }


}
