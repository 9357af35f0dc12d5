package app.download;

import android.os.HandlerThread;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts and stops the runners of DownloadService's downloads, one DownloadController per id.
 */
public class DownloadDispatcher {
    public static DownloadDispatcher instance;

    public final DownloadSession session;
    public final Map<Integer, DownloadController> controllers = new HashMap<>();
    public final HandlerThread handlerThread;

    public DownloadDispatcher(DownloadSession session) {
        this.session = session;
        // One thread handles the messages of every controller, so their database writes run one
        // after another.
        handlerThread = new HandlerThread("DownloadDispatcher");
        handlerThread.start();
    }

    /**
     * Starts a download that is picked for a run (190), running (192) or waiting to retry (194),
     * unless it already runs. UpdateThread calls this on every pass.
     */
    public synchronized void startDownload(DownloadBean bean) {
        // A download that already has a controller is skipped, so repeated passes do not start a
        // second set of runners.
        if (controllers.containsKey(bean.getId())) {
            return;
        }
        List<DownloadBean> beans = session.getDatabase().queryDownloads(new DownloadQuery().byId(bean.getId()), false);
        if (beans.isEmpty()) {
            return;
        }
        DownloadBean current = beans.get(0);
        // The status comes from the database, not from the bean passed in.
        if (current.getStatus() != 190 && current.getStatus() != 192 && current.getStatus() != 194) {
            return;
        }
        DownloadController controller = new DownloadController(this, current, handlerThread.getLooper());
        controllers.put(current.getId(), controller);
        controller.start();
    }

    /**
     * Stops the download's runners. A stopped download keeps its progress, which the bean then
     * shows; a deleted one loses the slices it has written.
     */
    public synchronized void cancelDownload(DownloadBean bean) {
        // Removed first, so a later startDownload can start it again.
        DownloadController controller = controllers.remove(bean.getId());
        if (controller == null) {
            return;
        }
        controller.stop();
        if (bean.isDeleted()) {
            controller.deleteFiles();
        } else {
            DownloadBean saved = controller.saveStoppedProgress();
            // The caller's bean gets the bytes and slices just saved.
            bean.setCurrentBytes(saved.getCurrentBytes());
            bean.setSliceStatus(saved.getSliceStatus());
        }
    }
}
