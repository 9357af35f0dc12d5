/*
 * Downloads one record's slice, or the bytes of an inline data URL, into the record's file and
 * reports each status change to the controller's handler. run() calls createConnection, connect,
 * openFile and readStream in that order. Any failure in those steps becomes a DownloadException
 * whose code run maps either to a final status or to another pass of its loop, for a redirect or a
 * retry. The steps share state through the record (url, slice offset and size, etag, cookie,
 * referer, status) and through the two counters. The callback must be a DownloadController,
 * because notifyStatus, handleException and readStream all cast it.
 */
package app.download;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class DownloadThread extends BaseDownloadThread {
    /**
     * Counts followed redirects for this thread object; run does not reset it, so the limit of 10
     * spans every pass of the loop.
     */
    public int redirectCount = 0;
    /**
     * Counts retries after timeouts or short reads; run zeroes it at start and readStream zeroes
     * it after every chunk, so only consecutive failures reach the limit of 5.
     */
    public int retryCount = 0;
    /**
     * Opened by openFile on every pass and closed by run on every exit path.
     */
    public RandomAccessFile randomAccessFile;

    public DownloadThread(DownloadRecord downloadRecord, DownloadCallback downloadCallback) {
        super(downloadRecord, downloadCallback);
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        // Background priority keeps the transfer from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        retryCount = 0;
        while (true) {
            try {
                try {
                    // Any URL starting with "data" skips the network and the file-size checks and
                    // goes straight to openFile and readStream.
                    if (record.url.startsWith("data")) {
                        // inline data URL: the payload after the comma is base64 when its header
                        // ends in ";base64", else percent-encoded text
                        String dataUrl = record.url;
                        String payload = dataUrl.substring(dataUrl.indexOf(",") + 1);
                        byte[] data = dataUrl.substring(0, dataUrl.indexOf(",") + 1).endsWith(";base64,") ? Base64.decode(payload.getBytes(), Base64.DEFAULT) : Uri.decode(payload).getBytes();
                        inputStream = new ByteArrayInputStream(data);
                        // Recording the decoded length as the slice size lets readStream's
                        // end-of-stream check treat the download as complete once all bytes are
                        // written.
                        record.slice.size = data.length;

                    } else {
                        // Failing with code 1 ends the run with status 195 rather than retrying.
                        if (!DownloadHelper.isNetworkAllowed()) {
                            throw new DownloadException(1, "unavailable network, wifi only=" + DownloadClient.getInstance().config.isWifiOnly());
                        } else if (record.connectionType == 2 && DownloadHelper.isDownloadAllowed()) {
                            throw new DownloadException(1, "only data available, waiting for wifi");
                        } else {
                            // A slice with a known size whose offset already equals that size is
                            // complete, so it is reported as a success without a request.
                            if (record.slice.size <= 0 || record.slice.offset != record.slice.size) {
                                conn = createConnection();
                                connect(conn);
                                try {
                                    inputStream = conn.getInputStream();
                                } catch (Exception e2) {
                                    handleException(e2);
                                    // handleException always throws, so this statement never runs;
                                    // it only tells Java the branch cannot fall through.
                                    throw null;
                                }
                            } else {
                                record.status = 200;
                                Log.i("DownloadThread", "Download Success");
                                notifyStatus();
                                try {
                                    if (randomAccessFile != null) {
                                        randomAccessFile.close();
                                    }
                                    if (inputStream != null) {
                                        inputStream.close();
                                        return;
                                    }
                                    return;
                                } catch (IOException e3) {
                                    e3.printStackTrace();
                                    return;
                                }
                            }
                        }
                    }
                    // The file is opened only after the response is accepted, so a failed request
                    // never creates or seeks the file.
                    openFile();
                    readStream(inputStream);
                    // A cancelled download closes its resources and returns without a status,
                    // since notifyStatus is also muted once cancelled is set.
                    if (cancelled) {
                        try {
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                                return;
                            }
                            return;
                        } catch (IOException e4) {
                            e4.printStackTrace();
                            return;
                        }
                    }
                    record.status = 200;
                    Log.i("DownloadThread", "Download Success");
                    notifyStatus();
                    try {
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                            return;
                        }
                        return;
                    } catch (IOException e5) {
                        e5.printStackTrace();
                        return;
                    }
                } catch (DownloadException e6) {
                    // Errors raised after cancellation are dropped silently for the same reason.
                    if (cancelled) {
                        try {
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                                return;
                            }
                            return;
                        } catch (IOException e7) {
                            e7.printStackTrace();
                            return;
                        }
                    } else {
                        Log.e("DownloadThread", e6.getMessage());
                        // The error code picks the outcome: 1 gives status 195, 8 gives 196, 4 and
                        // 5 may loop again, and every other code gives the final status 400.
                        int code = e6.code;
                        try {
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e8) {
                            e8.printStackTrace();
                        }
                        // The code is kept on the record so listeners can see why the status
                        // changed.
                        record.errorCode = code;
                        Log.i("DownloadThread", "Download failed, errorCode=" + code);
                        if (code == 1) {
                            record.status = 195;
                            notifyStatus();
                            return;
                        } else if (code != 8) {
                            switch (code) {
                                case 4:
                                    // redirected: loop again with the new URL until the limit is hit
                                    if (redirectCount < 10) {
                                        // Breaking out of the switch returns to the while loop,
                                        // which builds a new connection to the updated record.url.
                                        break;
                                    } else {
                                        record.status = 400;
                                        notifyStatus();
                                        return;
                                    }
                                case 5:
                                    // For example, with canRetry true and retryCount 2, the count
                                    // becomes 3, status 194 is reported and the thread sleeps 15
                                    // seconds before the next pass.
                                    if (!record.canRetry || retryCount >= 5) {
                                        record.status = 400;
                                    } else {
                                        retryCount++;
                                        record.status = 194;
                                    }
                                    Log.i("DownloadThread", "retry count=" + retryCount);
                                    notifyStatus();
                                    if (record.status == 400) {
                                        return;
                                    }
                                    try {
                                        // Back-off grows linearly: 5, 10, 15, 20 and then 25
                                        // seconds for retries 1 to 5; an interrupt only cuts the
                                        // wait short.
                                        Thread.sleep(retryCount * 5000);
                                        break;
                                    } catch (InterruptedException e9) {
                                        e9.printStackTrace();
                                        break;
                                    }
                                default:
                                    final String errorUrl = record.url;
                                    record.status = 400;
                                    notifyStatus();
                                    try {
                                        // The failing URL is reported through a reflective call to
                                        // an analytics helper; any exception there, including the
                                        // class being absent, is only printed and the run still
                                        // ends with status 400.
                                        Class<?> tAnalytics = Class.forName("com.peldador.downloader.analyze.AnalyticsUtil");
                                        Method method = tAnalytics.getMethod("logEventMap", String.class, Map.class);
                                        HashMap<String, String> map = new HashMap<String, String>() {
                                            {
                                                put("download_error_url", errorUrl);
                                            }
                                        };
                                        method.invoke(null,"download_error",map);
                                    } catch (Exception e10) {
                                        e10.printStackTrace();
                                    }
                                    return;
                            }
                        } else {
                            record.status = 196;
                            notifyStatus();
                            return;
                        }
                    }
                }
            } catch (Throwable th) {
                // Closes the file and stream before rethrowing any unchecked failure, so no handle
                // stays open.
                try {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e11) {
                    e11.printStackTrace();
                }
                throw th;
            }
        }
    }

    public final void notifyStatus() {
        // A cancelled record gets no further status messages.
        if (cancelled) {
            return;
        }
        Handler handler = ((DownloadController) callback).handler;
        // Message what=1 carries the record itself, so the handler reads whatever state the record
        // holds when it runs.
        handler.sendMessage(handler.obtainMessage(1, record));
    }

    // maps a transfer failure to a download error code and always throws
    public final void handleException(Exception e) throws DownloadException {
        // The one-second pause gives connectivity state time to settle before the checks below
        // read it.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e2) {
        }
        Log.i("DownloadThread", "throw Download Exception is " + e.getClass().getName() + ", Network is " + DownloadHelper.isNetworkAllowed() + ", Screen is " + ((DownloadController) callback).isScreenOn() + ", ID=" + record.id);
        // The checks run in order and the first match wins, so a lost network is reported as code
        // 1 even when the exception was a timeout.
        if (!DownloadHelper.isNetworkAllowed()) {
            throw new DownloadException(1, "no available network");
        } else if (DownloadHelper.isDownloadAllowed() && record.connectionType != 1) {
            throw new DownloadException(1, "no available network");
        } else if ((e instanceof SocketTimeoutException) || (e instanceof UnknownHostException) || (e instanceof ProtocolException) || ((e instanceof SocketException) && retryCount < 5)) {
            throw new DownloadException(5, "time out or unexpected socket error, need to start retry");
        } else if (!((DownloadController) callback).isScreenOn() && DownloadHelper.isBackgroundRestricted()) {
            throw new DownloadException(8, "unexpected socket exception");
        } else {
            throw new DownloadException(6, "http data error");
        }
    }

    public final HttpURLConnection createConnection() throws DownloadException {
        try {
            URL url = new URL(record.url);
            // The connection is only configured here; connect() performs the request.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Redirects are followed by connect and run instead, so cookies and referer can be
            // dropped when the host changes and the count can be limited.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("User-Agent", DownloadHelper.getUserAgent());
            if (!TextUtils.isEmpty(record.referer)) {
                conn.setRequestProperty("Referer", record.referer);
            }
            if (record.etag != null) {
                // If-Match asks the server to fail instead of sending different content when the
                // file changed since the ETag was stored, which keeps resumed bytes consistent.
                conn.setRequestProperty("If-Match", record.etag);
            }
            if (record.slice.size > 0) {
                // The range is absolute within the whole file: with start offset 1000, slice
                // offset 200 and size 500, the header is bytes=1200-1499, resuming after the bytes
                // already written.
                long s = record.getStartOffset() + record.slice.offset;
                long e = (record.getStartOffset() + record.slice.size) - 1;
                conn.setRequestProperty("Range", "bytes=" + s + "-" + e);
                Log.d("DownloadThread", "slice " + record.slice.index + " request range bytes=" + s + "-" + e);
            }
            // Cookies are sent only on API level 21 and above.
            if (Build.VERSION.SDK_INT >= 21) {
                String cookies = record.cookie;
                if (cookies != null && !cookies.isEmpty()) {
                    conn.addRequestProperty("Cookie", cookies);
                }
            }
            return conn;
        } catch (Exception e2) {
            handleException(e2);
            throw null;
        }
    }

    public final void connect(HttpURLConnection conn) throws DownloadException {
        try {
            conn.connect();
            // Only 301, 302 and 303 are treated as redirects; other codes below 400 are accepted
            // as a normal response.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || conn.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
                // A relative Location is resolved against the address asked; the page's cookie and
                // referer go only to the host they came with.
                record.url = new URL(conn.getURL(), conn.getHeaderField("Location")).toString();
                // A host compared case-insensitively keeps its cookie and referer, while any other
                // host loses both for the rest of this download.
                if (!conn.getURL().getHost().equalsIgnoreCase(new URL(record.url).getHost())) {
                    record.cookie = null;
                    record.referer = null;
                }
                redirectCount++;
                // Code 4 asks run to start a new pass against the new URL.
                throw new DownloadException(4, "redirect count=" + redirectCount + ", max=10");
            } else if (conn.getResponseCode() >= 400) {
                // Any 4xx or 5xx response maps to code 6, the non-retryable data error.
                throw new DownloadException(6, "http data error, response code=" + conn.getResponseCode());
            } else {
                // A server that ignores Range sends the whole file with 200: the slice starts over.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && record.slice.offset > 0) {
                    // setProgress(0) restarts the slice from the beginning because the body starts
                    // at byte 0.
                    record.setProgress(0);
                }
                String eTag = conn.getHeaderField("ETag");
                String contentLength = conn.getHeaderField("Content-Length");
                // The first ETag seen is kept and sent later as If-Match, so the first response
                // decides which version of the file is fetched.
                if (eTag != null && record.etag == null) {
                    record.etag = eTag;
                }
                if (contentLength != null) {
                    // Only an unknown size is filled in; a slice that already has a size keeps it,
                    // since a ranged response reports only the bytes remaining.
                    if (record.slice.size == 0) {
                        try {
                            record.slice.size = Long.parseLong(contentLength);
                        } catch (NumberFormatException e) {
                            // A Content-Length that does not parse, like a missing one, leaves the
                            // size at -1, which readStream treats as unknown until the stream
                            // ends.
                            record.slice.size = -1;
                        }
                        // A size equal to or larger than the free space fails with code 7 before
                        // any byte is written.
                        if (record.slice.size >= DownloadHelper.getAvailableSpace()) {
                            throw new DownloadException(7, "no enough space");
                        }
                    }
                } else {
                    record.slice.size = -1;
                }
                // Status 192 is sent only on the change, not on every pass of the loop.
                if (record.status != 192) {
                    record.status = 192;
                    notifyStatus();
                }
            }
        } catch (Exception e2) {
            handleException(e2);
            throw null;
        }
    }

    public final void openFile() throws DownloadException {
        try {
            File target = record.file;
            // An existing file is reused so a resumed slice keeps the bytes it already wrote.
            if (target.exists() || target.createNewFile()) {
                Log.d("DownloadThread", "slice " + record.slice.index + " download to " + target.getPath());
                randomAccessFile = new RandomAccessFile(target, "rw");
                // Seeking to the slice offset makes writes continue where the last pass stopped,
                // matching the Range header sent by createConnection.
                randomAccessFile.seek(record.slice.offset);

                return;
            }
            throw new DownloadException(3, "cant create download file");
        } catch (Exception e) {
            // Any failure here, including the one thrown just above, is reported as code 3.
            throw new DownloadException(3, "get download file error");
        }
    }

    public final void readStream(InputStream inputStream) throws DownloadException {
        try {
            byte[] buffer = new byte[4096];
            long lastProgressTime = System.currentTimeMillis();
            long lastProgressBytes = 0;
            while (true) {
                int ret = inputStream.read(buffer);
                // Cancellation is checked after each read, so a blocking read can delay the stop
                // until data or end of stream arrives.
                if (cancelled) {
                    return;
                }
                if (ret < 0) {
                    // With an unknown size, the bytes actually received become the size, so the
                    // check below passes.
                    if (record.slice.size <= 0) {
                        record.slice.size = record.slice.offset;
                    }
                    // For example, size 1000 with only 800 bytes received is a short read: code 5
                    // retries it when canRetry is set, otherwise code 6 ends the download.
                    if (record.slice.size <= 0 || record.slice.size == record.slice.offset) {
                        return;
                    } else if (!record.canRetry) {
                        throw new DownloadException(6, "mismatched content length");
                    } else {
                        throw new DownloadException(5, "mismatched content length");
                    }
                } else {
                    if (ret > 0) {
                        try {
                            randomAccessFile.write(buffer, 0, ret);
                        } catch (Exception e) {
                            // A write error is reported as code 7 only when the chunk is larger
                            // than the free space, otherwise as code 3.
                            if (ret > DownloadHelper.getAvailableSpace()) {
                                throw new DownloadException(7, "no enough space");
                            }
                            throw new DownloadException(3, "write file error");
                        }
                    }
                    // Progress advances by the chunk length even when it is zero, and the offset
                    // it sets is the position the next pass resumes from.
                    record.setProgress(record.slice.offset + ret);
                    // Any successful chunk resets the retry budget.
                    retryCount = 0;
                    // report progress at most every 1.5s and only after more than 4KB
                    if (record.slice.offset - lastProgressBytes > 4096 && System.currentTimeMillis() - lastProgressTime > 1500) {
                        if (!cancelled) {
                            ((DownloadController) callback).notifyProgress(record);
                        }
                        lastProgressTime = System.currentTimeMillis();
                        // Measuring from the bytes at the last report means the throttle compares
                        // bytes written since then, not the total.
                        lastProgressBytes = record.slice.offset;
                    }
                }
            }
        } catch (Exception e2) {
            handleException(e2);
            throw null;
        }
    }
}
