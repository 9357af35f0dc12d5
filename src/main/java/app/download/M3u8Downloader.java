/*
 * Downloads a playlist's media segments one after another into a single target file on a
 * background thread. run() loops: prepareSegments builds or restores the segment address list,
 * openSegmentConnection and connectAndCheck open the current segment with a Range header,
 * openOutputFile seeks the file to the record's offset, and writeStream appends bytes and advances
 * segmentIndex. Progress lives in record.segmentUrls and record.segmentState ("index|bytes"),
 * which lets a new attempt resume mid-segment. Failures go through handleError, which turns an
 * exception into a coded DownloadException that run() maps to a record status and a retry,
 * reconnect or stop.
 */
package app.download;

import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppLog;
import app.util.DisplayUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class M3u8Downloader extends BaseDownloadThread {
  /**
   * Opened by openOutputFile on each pass and closed in run()'s finally block.
   */
  public RandomAccessFile file;

  /**
   * Only incremented, never reset here, so redirects count over the whole run and run() stops with
   * status 400 once ten have happened.
   */
  public int redirectCount = 0;
  /**
   * Incremented per code-5 failure in run() and reset to 0 at the start of run() and after each
   * written chunk, so only five consecutive retries without progress end the download.
   */
  public int retryCount = 0;
  /**
   * Position within urls and the bytes of that segment already written; prepareSegments restores
   * both from record.segmentState.
   */
  public int segmentIndex = 0;
  public long segmentBytes = 0;

  public List<String> urls = new ArrayList<>();
  /**
   * Time of the last onProgress callback; writeStream fires at most one callback per 1.5 s.
   */
  public long lastProgressTime = System.currentTimeMillis();

  public M3u8Downloader(DownloadRecord record, DownloadCallback callback) {
    super(record, callback);
  }

  @Override
  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    InputStream is = null;
    int errorCode;

    retryCount = 0;
    // Each pass handles one segment or one retry; only success, a terminal status or cancellation
    // leave the loop.
    while (true) {
      try {
        // Code 1 from these checks makes run() end with status 195 instead of retrying.
        if (!DownloadHelper.isNetworkAllowed()) {
          throw new DownloadException(
              1, "unavailable network, wifi only="
              + DownloadClient.getInstance().config.isWifiOnly());
        }
        if (record.connectionType == 2
            && DownloadHelper.isDownloadAllowed()) { // 不允许移动网络
          throw new DownloadException(1,
              "only data available, waiting for wifi");
        }
        // A record whose slice offset already reached a positive size is treated as finished
        // before any network use.
        if (record.slice.size > 0 && record.slice.offset == record.slice.size) {
          record.status = 200;
          Log.i("M3u8DownloadThread", "Download Success");
          notifyStatus();
          return;
        }

        // 准备m3u8的分片信息
        prepareSegments();
        if (cancelled) {
          return;
        }

        // 创建当前分片的连接
        HttpURLConnection connection = openSegmentConnection();

        // 响应码检查
        connectAndCheck(connection);

        // handleError throws on every path, so a failed getInputStream never reaches
        // openOutputFile with a null stream.
        try {
          is = connection.getInputStream();
        } catch (Exception e) {
          handleError(e);
        }

        // 打开文件
        openOutputFile();

        // 写入输出文件
        writeStream(is);

        // writeStream has already advanced segmentIndex, so continue opens a fresh connection for
        // the next segment.
        if (cancelled) {
          return;
        } else if (segmentIndex < urls.size()) {
          // 所有分片下载完成前，都需要开始下一个分片的下载
          Log.i("M3u8DownloadThread", "Download next url, index=" + segmentIndex);
          continue;
        } else {
          record.status = 200;
          Log.i("M3u8DownloadThread", "Download Success");
          notifyStatus();
          return;
        }
      } catch (DownloadException error) {
        if (cancelled) {
          return;
        }
        Log.e("M3u8DownloadThread", error.getMessage());
        errorCode = error.code;
      } finally {
        // Closing in finally releases the file and stream on every pass, including the continue
        // paths, so each segment reopens both.
        if (file != null) {
          try {
            file.close();
          } catch (IOException ignored) {
          }
        }
        if (is != null) {
          try {
            is.close();
          } catch (IOException ignored) {
          }
        }
      }

      // 更改错误码
      record.errorCode = errorCode;
      Log.i("M3u8DownloadThread", "Download failed, errorCode=" + errorCode);
      // Code 4 comes only from connectAndCheck. That method has already replaced the segment's
      // address in urls and record.segmentUrls, so looping again reconnects without waiting.
      if (errorCode == 4) {
        // 重定向专门做一次处理
        if (redirectCount >= 10) {
          record.status = 400;
          notifyStatus();
          return;
        }
        continue;
      }
      // Back-off grows linearly: retries 1 to 5 sleep 5, 10, 15, 20 and 25 seconds, and status 194
      // is published before sleeping.
      if (errorCode == 5) {
        if (record.canRetry && retryCount < 5) {
          retryCount++;
          record.status = 194;
        } else {
          record.status = 400;
        }
        Log.i("M3u8DownloadThread", "retry count=" + retryCount);
        notifyStatus();
        if (record.status == 400) {
          return;
        }
        // 延迟重试
        try {
          Thread.sleep(5000 * retryCount);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        continue;
      }
      // Codes 1 and 8 end the thread with statuses 195 and 196; any other code, e.g. 3, 6 or 7,
      // ends it with 400.
      switch (errorCode) {
        case 1:
          record.status = 195;
          notifyStatus();
          return;
        case 8:
          record.status = 196;
          notifyStatus();
          return;
        default:
          record.status = 400;
          notifyStatus();
          return;
      }
    }
  }

  /**
   * Posts message 1 carrying the record to the controller's handler, so status changes reach it on
   * that handler's thread; nothing is sent once cancelled, and callback must be a
   * DownloadController.
   */
  public final void notifyStatus() {
    if (cancelled) {
      return;
    }
    Handler handler = ((DownloadController) callback).handler;
    handler.sendMessage(handler.obtainMessage(1, record));
  }

  /**
   * With no saved segmentUrls, parses the playlist and saves the list as "a|b|c" with state "0|0";
   * otherwise splits the saved string back into urls and resumes from the state, e.g. "3|40960"
   * restarts segment 3 at byte 40960. Any failure, including a malformed state, goes through
   * handleError.
   */
  public final void prepareSegments() throws DownloadException {
    try {
      if (TextUtils.isEmpty(record.segmentUrls)) {
        // 解析m3u8的真实地址，修正urls列表
        urls = parseM3u8(record.url);
        if (DisplayUtil.isEmpty(urls)) {
          throw new DownloadException(6, "get m3u8 list failed");
        }
        // 初始化状态字符串
        StringBuilder sb = new StringBuilder();
        ListIterator<String> it = urls.listIterator();
        while (it.hasNext()) {
          sb.append(it.next().toString());
          if (it.hasNext()) {
            sb.append("|");
          }
        }
        record.segmentUrls = sb.toString();
        segmentIndex = 0;
        segmentBytes = 0;
        record.segmentState = "0|0";
      } else {
        // 获取保存下来的URLs
        urls = new ArrayList<>();
        String[] split = record.segmentUrls.split("\\|");
        Collections.addAll(urls, split);

        // 获取保存下来的状态
        if (!TextUtils.isEmpty(record.segmentState)) {
          String[] states = record.segmentState.split("\\|");
          if (states == null || states.length != 2) {
            throw new IllegalArgumentException("wrong m3u8 status format");
          } else {
            segmentIndex = Integer.parseInt(states[0]);
            segmentBytes = Long.parseLong(states[1]);
          }
        } else { // 没有保存的状态时从头开始
          segmentIndex = 0;
          segmentBytes = 0;
          record.segmentState = "0|0";
        }
      }
    } catch (Exception e) {
      handleError(e);
    }
  }

  /**
   * Requests the current segment from byte segmentBytes onward, so an interrupted segment resumes
   * rather than restarting; redirects are not followed here but handled by connectAndCheck.
   */
  public final HttpURLConnection openSegmentConnection() throws DownloadException {
    HttpURLConnection connection;
    try {
      URL url = new URL(urls.get(segmentIndex));
      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(30 * 1000);
      connection.setReadTimeout(30 * 1000);
      connection.setInstanceFollowRedirects(false); // 不接收跳转
      connection.setRequestProperty("User-Agent", DownloadHelper.getUserAgent());
      if (!TextUtils.isEmpty(record.referer)) {
        connection.setRequestProperty("Referer", record.referer);
      }
      // 注意这里的offset可能和slice的offset是不一致的，因为m3u8的文件下载都从头开始的
      connection.setRequestProperty("Range", "bytes=" + this.segmentBytes + "-");
      if (Build.VERSION.SDK_INT >= 21) {
        String cookie = record.cookie;
        if (cookie != null && !cookie.isEmpty()) {
          connection.addRequestProperty("Cookie", cookie);
        }
      }
    } catch (Exception e) {
      handleError(e);
      throw null;
    }
    return connection;
  }

  /**
   * Statuses 301, 302 and 303 replace the segment's address and raise code 4; 400 and above raise
   * code 6.
   */
  public final void connectAndCheck(HttpURLConnection connection) throws DownloadException {
    try {
      connection.connect();
      if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
          || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
          || connection.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
        // 更改url重连: the segment's address (a relative Location is resolved against the one
        // asked) changes; record.url stays the playlist's
        String location = new URL(connection.getURL(), connection.getHeaderField("Location")).toString();
        urls.set(segmentIndex, location);
        record.segmentUrls = TextUtils.join("|", urls);
        redirectCount++;
        throw new DownloadException(4,
            "redirect count=" + redirectCount + ", max=10");
      } else if (connection.getResponseCode() >= 400) {
        throw new DownloadException(6,
            "http data error, response code=" + connection.getResponseCode());
      }
      // A server that ignores Range sends the whole segment with 200: the segment starts over.
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && segmentBytes > 0) {
        // The record offset is asked to move back by the bytes already counted for this segment,
        // e.g. 100000 - 4096 = 95904, so the resent body is written over them from the segment's
        // start.
        record.advanceOffset(record.slice.offset - segmentBytes);
        segmentBytes = 0;
        record.segmentState = segmentIndex + "|0";
      }
      // 开始记录
      record.slice.size = -1; // m3u8不记录size
      // Status 192 is published only when the record is not already at 192, not on every segment.
      if (record.status != 192) {
        record.status = 192;
        notifyStatus();
      }
    } catch (Exception e) {
      handleError(e);
    }
  }

  /**
   * Seeks to record.slice.offset, the total written over all segments, so each segment lands after
   * the previous one; any failure, including a failed create, reports code 3.
   */
  public final void openOutputFile() throws DownloadException {
    try {
      File file = record.targetFile;
      if (!file.exists() && !file.createNewFile()) {
        throw new DownloadException(3, "cant create download file");
      }
      Log.d("M3u8DownloadThread", "slice "
          + record.slice.index + " download to " + file.getPath());
      this.file = new RandomAccessFile(file, "rw");
      this.file.seek(record.slice.offset);
    } catch (Exception e) {
      throw new DownloadException(3, "get download file error");
    }
  }

  public final void writeStream(InputStream is) throws DownloadException {
    byte[] bytes = new byte[1024 * 4];
    int count;
    try {
      // Reads in 4 KB chunks until end of stream; a cancel stops between chunks without moving
      // segmentIndex.
      while ((count = is.read(bytes)) >= 0) {
        if (cancelled) {
          return;
        }
        try {
          if (count > 0) {
            file.write(bytes, 0, count);
          }
        } catch (Exception e) {
          // A write failure becomes code 7 when free space is below the chunk size, otherwise code
          // 3.
          if (count > DownloadHelper.getAvailableSpace()) {
            throw new DownloadException(7, "no enough space");
          } else {
            throw new DownloadException(3, "write file error");
          }
        }
        // segmentBytes, the record offset and segmentState move together after each chunk, so the
        // saved state matches the bytes written so far.
        segmentBytes += count;
        // 步进record的下载进度
        record.advanceOffset(record.slice.offset + count);
        // 步进m3u8下载的进度
        record.segmentState = segmentIndex + "|" + segmentBytes;
        retryCount = 0;
        // 1.5秒左右记录一次回调
        if (System.currentTimeMillis() - lastProgressTime > 1500) {
          if (!cancelled) {
            ((DownloadController) callback).onProgress(record);
          }
          lastProgressTime = System.currentTimeMillis();
        }
      }
      if (cancelled) {
        return;
      }
      // The index moves on only after end of stream. If the segment is interrupted, it stays, so a
      // retry resumes that segment from segmentBytes.
      segmentIndex++;
      // After the last segment the state keeps its final value; run() then sees segmentIndex equal
      // to urls.size() and reports success.
      if (segmentIndex < urls.size()) {
        record.segmentState = segmentIndex + "|0";
      }
    } catch (Exception e) {
      handleError(e);
    }
  }

  /**
   * Takes playlist text, not an address, and returns the segment addresses it lists, expanding
   * nested playlists recursively; null text gives an empty list, and a parse error keeps the
   * addresses found before it.
   */
  public final List<String> parseM3u8(String result) {
    List<String> urls = new ArrayList<>();
    if (result != null) {
      AppLog.debug(result);
      // Tag and comment lines are removed first. Each line left is a URI, which is resolved
      // against record.url when it is relative: the address of the playlist being parsed.
      String[] split = result.replaceAll("#.*\n", "").split("\n");
      try {
        for (String str : split) {
          str = str.trim();
          if (str.isEmpty() || str.startsWith("#")) {
            continue;
          }
          if (!str.startsWith("http")) {
            URL oldUrl = new URL(record.url);
            str = new URL(oldUrl, str).toString();
          }
          URL u = new URL(str);
          // A nested playlist is fetched and parsed with record.url swapped to its address, so its
          // relative entries resolve against it; a failed fetch leaves body null and adds nothing.
          if (u.getPath().endsWith("m3u8")) {
            String body = null;
            try {
              HttpURLConnection connection = openConnection(str);
              body = new String(DisplayUtil.readBytes(connection.getInputStream()));
            } catch (Exception ignored) {
            }
            String master = record.url;
            record.url = str;
            urls.addAll(parseM3u8(body));
            record.url = master;
          } else {
            urls.add(str);
          }
        }
      } catch (Exception e) {
        AppLog.logError(e);
      }
    }
    return urls;
  }

  /**
   * Builds, but does not connect, a request with the same headers as openSegmentConnection minus
   * Range; returns null when building it fails.
   */
  public final HttpURLConnection openConnection(String url) {
    HttpURLConnection connection;
    try {
      URL u = new URL(url);
      connection = (HttpURLConnection) u.openConnection();
      connection.setConnectTimeout(30 * 1000);
      connection.setReadTimeout(30 * 1000);
      connection.setInstanceFollowRedirects(false); // 不接收跳转
      connection.setRequestProperty("User-Agent", DownloadHelper.getUserAgent());
      if (!TextUtils.isEmpty(record.referer)) {
        connection.setRequestProperty("Referer", record.referer);
      }
      if (android.os.Build.VERSION.SDK_INT >= 21 &&
          !TextUtils.isEmpty(record.cookie)) {
        connection.addRequestProperty("Cookie", record.cookie);
      }
    } catch (Exception e) {
      return null;
    }
    return connection;
  }

  /**
   * Throws on every path after a 1 s pause: code 1 when isNetworkAllowed is false or
   * isDownloadAllowed is true with connectionType other than 1; code 5 for timeouts, unknown
   * hosts, protocol errors, and socket errors while retryCount is under 5; code 8 when the screen
   * is off on Wi-Fi; code 6 otherwise.
   */
  public final void handleError(Exception e) throws DownloadException {
    try {
      Thread.sleep(1000);
    } catch (InterruptedException ignored) {
    }
    Log.i("M3u8DownloadThread", "throw Download Exception is " + e.getClass().getName()
        + ", Network is " + DownloadHelper.isNetworkAllowed() + ", Screen is "
        + ((DownloadController) callback).isScreenOn() + ", ID=" + record.id);
    if (!DownloadHelper.isNetworkAllowed()
        || (DownloadHelper.isDownloadAllowed()
        && record.connectionType != 1)) {
      throw new DownloadException(1, "no available network");
    } else if (e instanceof SocketTimeoutException || e instanceof UnknownHostException
        || e instanceof ProtocolException
        || (e instanceof SocketException && retryCount < 5)) {
      throw new DownloadException(5,
          "time out or unexpected socket error, need to start retry");
    } else if (!((DownloadController) callback).isScreenOn() && DownloadHelper.isWifiConnected()) {
      throw new DownloadException(8, "unexpected socket exception");
    } else {
      throw new DownloadException(6, "http data error");
    }
  }
}
