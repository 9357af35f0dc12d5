/*
 * Runs one download's runners and turns their reports into database writes and listener calls. The
 * constructor builds one DownloadRecord per slice from the bean's stored slice status, or a single
 * record for an m3u8 stream, and start gives each record its own runner with this controller as
 * callback. Runners post copies of their records to the handler, which runs on the dispatcher's
 * looper: a message of kind 1 is a status change handled by onStatus, and any other kind is a
 * progress step that is saved and reported. The snapshots map is shared between the handler and
 * the save methods, and stop sets a flag after which the handler writes nothing more.
 */
package app.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one download: one DownloadThread per slice (each slice into "file.index", joined into the
 * file when all are done), or one M3u8Downloader for an m3u8 stream. What the runners report
 * arrives on the handler and is written to the database and passed to the session's listener.
 */
public class DownloadController implements DownloadCallback {
    public static final String TAG = "DownloadController";

    public final DownloadDispatcher dispatcher;
    public final DownloadSession session;
    public final int id;
    public final String uri;
    public final boolean m3u8;
    public final File targetFile;
    public final List<DownloadRecord> records = new ArrayList<>();
    public final List<BaseDownloadThread> threads = new ArrayList<>();
    /** The last consistent copy of each record (by slice index), taken on the runner's thread. */
    public final Map<Integer, DownloadRecord> snapshots = new HashMap<>();
    /**
     * The last status passed to the listener, starting from the stored one; onStatus uses it to
     * write and report 192 only once.
     */
    public int reportedStatus;
    public boolean stopped = false;

    public final Handler handler;

    public DownloadController(DownloadDispatcher dispatcher, DownloadBean bean, Looper looper) {
        this.dispatcher = dispatcher;
        this.session = dispatcher.session;
        this.id = bean.getId();
        this.uri = bean.getUri();
        this.reportedStatus = bean.getStatus();
        this.targetFile = new File(Uri.parse(bean.getLocalUri()).getPath());
        this.m3u8 = DownloadHelper.isM3u8Url(uri);
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // Takes the dispatcher's monitor, the one its synchronized startDownload and
                // cancelDownload hold, so a message is never handled in the middle of a cancel and
                // the stopped check stays true while it runs.
                synchronized (DownloadController.this.dispatcher) {
                    if (stopped) {
                        return;
                    }
                    DownloadRecord record = (DownloadRecord) msg.obj;
                    if (msg.what == 1) {
                        snapshots.put(record.slice.index, copy(record));
                        onStatus(record);
                    } else {
                        // A progress message already carries the copy notifyProgress made, so it
                        // is stored without copying again.
                        snapshots.put(record.slice.index, record);
                        saveProgress();
                        // Progress is written first and the row read back afterwards, so the
                        // listener gets the whole stored bean; if the row is gone nothing is
                        // reported.
                        DownloadBean bean = loadBean();
                        if (bean != null) {
                            try {
                                session.getListener().onDownloadProgressChanged(bean);
                            } catch (RemoteException e) {
                                Log.e(TAG, "progress error", e);
                            }
                        }
                    }
                }
            }
        };

        // An m3u8 stream has one record with slice index 0 that writes straight into the target
        // file.
        if (m3u8) {
            DownloadRecord record = newRecord(bean);
            record.segmentUrls = stored(bean.getM3u8Info());
            record.segmentState = stored(bean.getM3u8Status());
            // Without a stored segment state the stream starts again from its first byte.
            long offset = record.segmentState == null ? 0 : bean.getCurrentBytes();
            // The arguments are index, start, offset and size, in the order copy uses; a size of
            // -1 marks the stream's unknown length.
            record.slice = new DownloadSlice(0, 0, offset, -1);
            record.file = targetFile;
            records.add(record);
        } else {
            // Each ";"-separated piece becomes one slice; a piece whose parsed index is negative
            // is skipped.
            String sliceStatus = stored(bean.getSliceStatus());
            if (sliceStatus != null) {
                for (String info : sliceStatus.split(";")) {
                    DownloadSlice slice = new DownloadSlice(info);
                    if (slice.index >= 0) {
                        DownloadRecord record = newRecord(bean);
                        record.slice = slice;
                        records.add(record);
                    }
                }
            }
            if (records.isEmpty()) {
                // One slice of unknown size; its length comes from the response.
                DownloadRecord record = newRecord(bean);
                record.slice = new DownloadSlice(0, 0, 0, 0);
                records.add(record);
            }
            for (DownloadRecord record : records) {
                // Without a known size no Range can be asked for, so kept bytes cannot be used.
                if (record.slice.size <= 0) {
                    record.slice.offset = 0;
                }
                // Each slice has its own part file, so slice 2 of "video.mp4" writes
                // "video.mp4.2".
                record.file = new File(targetFile.getPath() + "." + record.slice.index);
            }
        }
    }

    public final DownloadRecord newRecord(DownloadBean bean) {
        DownloadRecord record = new DownloadRecord();
        record.id = bean.getId();
        record.url = bean.getUri();
        record.status = bean.getStatus();
        record.connectionType = bean.getConnectionType();
        record.etag = stored(bean.getEtag());
        record.referer = stored(bean.getReferer());
        record.cookie = stored(bean.getCookie());
        record.targetFile = targetFile;
        return record;
    }

    /**
     * The database keeps a missing value of some columns as the text "null".
     */
    public static String stored(String value) {
        // Both an empty value and the text "null" come back as null.
        return TextUtils.isEmpty(value) || "null".equals(value) ? null : value;
    }

    /**
     * Copies only what saveProgress and onStatus read; the slice gets a new object so the runner's
     * later offset changes do not reach the copy.
     */
    public static DownloadRecord copy(DownloadRecord record) {
        DownloadRecord copy = new DownloadRecord();
        copy.id = record.id;
        copy.url = record.url;
        copy.slice = new DownloadSlice(record.slice.index, record.slice.start, record.slice.offset, record.slice.size);
        copy.status = record.status;
        copy.errorCode = record.errorCode;
        copy.etag = record.etag;
        copy.segmentUrls = record.segmentUrls;
        copy.segmentState = record.segmentState;
        return copy;
    }

    public final void start() {
        for (DownloadRecord record : records) {
            // One runner per record: an M3u8Downloader for a stream, a DownloadThread for each
            // slice.
            BaseDownloadThread thread = m3u8 ? new M3u8Downloader(record, this) : new DownloadThread(record, this);
            threads.add(thread);
            thread.start();
        }
    }

    /**
     * Stops the runners; nothing they report afterwards is written.
     */
    public final void stop() {
        // The flag is set before the runners are cancelled, so whatever they still post is dropped
        // by the handler.
        stopped = true;
        for (BaseDownloadThread thread : threads) {
            thread.cancel();
        }
    }

    /**
     * Called when the download is paused: keeps how far each slice got. An m3u8 keeps its last
     * reported step, because its byte offset and segment state change together on its thread.
     */
    public final DownloadBean saveStoppedProgress() {
        // For plain slices the live records are copied over the last reported snapshots, so bytes
        // read since the last progress message are kept too.
        if (!m3u8) {
            for (DownloadRecord record : records) {
                snapshots.put(record.slice.index, copy(record));
            }
        }
        return saveProgress();
    }

    /**
     * Removes what a deleted download has written so far.
     */
    public final void deleteFiles() {
        for (DownloadRecord record : records) {
            // The result of delete is ignored, so a missing part file is not an error; for an m3u8
            // record this file is the target file itself.
            record.file.delete();
        }
    }

    public boolean isScreenOn() {
        return session.isScreenOn();
    }

    public void notifyProgress(DownloadRecord record) {
        // The copy is made on the runner's thread, so the handler sees one consistent set of slice
        // values while the runner goes on.
        handler.sendMessage(handler.obtainMessage(2, copy(record)));
    }

    public void onProgress(DownloadRecord record) {
        notifyProgress(record);
    }

    public final List<DownloadRecord> current() {
        List<DownloadRecord> list = new ArrayList<>();
        for (DownloadRecord record : records) {
            // A slice that has not reported yet falls back to its live record.
            DownloadRecord snapshot = snapshots.get(record.slice.index);
            list.add(snapshot != null ? snapshot : record);
        }
        return list;
    }

    public final DownloadBean saveProgress() {
        List<DownloadRecord> list = current();
        List<DownloadSlice> slices = new ArrayList<>();
        long bytes = 0;
        for (DownloadRecord record : list) {
            slices.add(record.slice);
            // Negative offsets count as zero; offsets 100 and 250 give 350 current bytes.
            bytes += Math.max(0, record.slice.offset);
        }
        DownloadBean bean = new DownloadBean();
        bean.setId(id);
        bean.setUri(uri);
        bean.setCurrentBytes(bytes);
        bean.setSliceStatus(DownloadSlice.joinSlices(slices));
        if (m3u8) {
            // An m3u8 download always has exactly one record, so the first entry holds the segment
            // data.
            bean.setM3u8Info(list.get(0).segmentUrls);
            bean.setM3u8Status(list.get(0).segmentState);
        }
        session.getDatabase().updateProgress(bean);
        return bean;
    }

    public final DownloadBean loadBean() {
        List<DownloadBean> beans = session.getDatabase().queryDownloads(new DownloadQuery().byId(id), false);
        return beans.isEmpty() ? null : beans.get(0);
    }

    public final void onStatus(DownloadRecord record) {
        DownloadDbHelper db = session.getDatabase();
        int[] ids = new int[]{id};
        switch (record.status) {
            case 192:
                // While running, the resume info is written on every 192 report, with the total
                // added up from the slice sizes.
                saveResumeInfo(0);
                // Later 192 reports from other slices end here, so the status is written and
                // reported once.
                if (reportedStatus == 192) {
                    return;
                }
                db.updateStatus(ids, 192);
                break;
            case 200:
                for (DownloadRecord other : records) {
                    // Until every slice has reported 200 only the progress is saved and nothing is
                    // reported.
                    if (other.status != 200) {
                        saveProgress();
                        return;
                    }
                }
                try {
                    joinFiles();
                } catch (IOException e) {
                    Log.e(TAG, "join slices error, id=" + id, e);
                    // A failed join stops the runners, marks the row failed with code 3 and
                    // reports 400 in place of 200.
                    stop();
                    db.markFailed(ids, 3);
                    reportStatus(400);
                    return;
                }
                saveProgress();
                // After the join the total is the real length of the joined file.
                saveResumeInfo(targetFile.length());
                db.updateStatus(ids, 200);
                break;
            case 400:
                // One failed slice fails the whole download, so the other runners are cancelled
                // and the failing slice's error code is stored.
                stopOthers(record);
                saveProgress();
                db.markFailed(ids, record.errorCode);
                break;
            case 194:
                // A retry wait only changes the status; the other runners are left alone.
                db.updateStatus(ids, 194);
                break;
            default:
                // 195 waits for the network, 196 for the screen; UpdateThread queues them again.
                stopOthers(record);
                saveProgress();
                db.updateStatus(ids, record.status);
                break;
        }
        reportStatus(record.status);
    }

    public final void reportStatus(int status) {
        // Set before the row is read, so the 192 check in onStatus holds even when the row is
        // missing.
        reportedStatus = status;
        DownloadBean bean = loadBean();
        if (bean == null) {
            return;
        }
        try {
            session.getListener().onDownloadStatusChanged(bean);
        } catch (RemoteException e) {
            Log.e(TAG, "status error", e);
        }
    }

    public final void stopOthers(DownloadRecord record) {
        for (BaseDownloadThread thread : threads) {
            // Cancels each runner whose record is not the very object passed in.
            if (thread.record != record) {
                thread.cancel();
            }
        }
    }

    /**
     * Writes the total size, ETag and whether kept bytes can be used again.
     *
     * @param total the size when known, otherwise 0 to add up the slices
     */
    public final void saveResumeInfo(long total) {
        String etag = null;
        // Only when no total is given are the slice sizes added up; sizes 400 and 600 give 1000,
        // while 400 and 0 give 0 because one unknown size makes the total unknown.
        if (total <= 0) {
            for (DownloadRecord record : records) {
                if (record.slice.size <= 0) {
                    total = 0;
                    break;
                }
                total += record.slice.size;
            }
        }
        for (DownloadRecord record : records) {
            // When several records carry an ETag, the last one in the list wins.
            if (record.etag != null) {
                etag = record.etag;
            }
        }
        DownloadBean bean = new DownloadBean();
        bean.setId(id);
        bean.setTotalBytes(total);
        bean.setEtag(etag);
        // Kept bytes count as reusable only for a plain download of known size.
        bean.setCanResume(!m3u8 && total > 0);
        session.getDatabase().updateResumeInfo(bean);
    }

    /**
     * Puts the slices together into the download's file, in order, and removes them.
     */
    public final void joinFiles() throws IOException {
        if (m3u8) {
            return;
        }
        // The old target is removed first so the rename can succeed and the joined output starts
        // empty.
        targetFile.delete();
        // A single slice is renamed instead of copied; if the rename fails the copy below still
        // builds the file.
        if (records.size() == 1 && records.get(0).file.renameTo(targetFile)) {
            return;
        }
        OutputStream out = new FileOutputStream(targetFile);
        try {
            byte[] buffer = new byte[8192];
            for (DownloadRecord record : records) {
                InputStream in = new FileInputStream(record.file);
                try {
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        // The part files are removed only after every slice was copied and the output closed, so
        // an IOException leaves them on disk.
        for (DownloadRecord record : records) {
            record.file.delete();
        }
    }
}
