package app.download;

/**
 * A runner for one DownloadRecord; it reports through its callback (a DownloadController).
 */
public class BaseDownloadThread extends Thread {
    public final DownloadRecord record;
    public final DownloadCallback callback;
    /**
     * Volatile because cancel is called from a thread other than the runner, which reads this
     * between reads.
     */
    public volatile boolean cancelled = false;

    public BaseDownloadThread(DownloadRecord record, DownloadCallback callback) {
        // Every slice of one download has the same thread name, since it only carries the record
        // id.
        super("DownloadThread-" + record.id);
        this.record = record;
        this.callback = callback;
    }

    /**
     * The runner stops after its current read and reports nothing more.
     */
    public void cancel() {
        cancelled = true;
    }
}
