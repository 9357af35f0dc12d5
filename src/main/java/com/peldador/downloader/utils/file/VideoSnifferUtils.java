/*
 * Probes a sniffed video URL on the shared thread pool to fill in its type, file name and length,
 * then posts a page-download video update event. Paths ending in m3u8 are labelled without any
 * request. Other URLs are opened and their response headers read. The task returns without an
 * event when the name does not end in a known video extension or the reported length is not
 * positive. The length found is copied onto each entry in the tab's video list that has the same
 * URL.
 */
package com.peldador.downloader.utils.file;

import android.text.TextUtils;

import app.download.tab.WebTab;
import app.web.bridge.WebJsBridge;
import app.util.AppLog;
import app.download.DownloadHelper;

import com.peldador.downloader.AppApplication;
import com.peldador.downloader.bean.DownloadVideoItem;
import com.peldador.downloader.constant.EEventConstants;
import com.peldador.downloader.utils.EventUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class VideoSnifferUtils {

    public static void parseVideo(final WebTab browser, final DownloadVideoItem videoItem) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(videoItem.getUrl());
                    // Playlist URLs skip the network: the type is fixed to video/mp4, the name
                    // comes from the URL alone and the length is set to -1.
                    if (url.getPath() != null && url.getPath().endsWith("m3u8")) {
                        videoItem.setType("video/mp4");
                        videoItem.setFileName(DownloadHelper.resolveFileName(videoItem.getUrl(), null, videoItem.getType()));
                        videoItem.setLength(-1);
                    } else {
                        // Asking for the header fields makes the request; the response body is
                        // never read here.
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        // A zero or negative Content-Length ends the task with no event, and a
                        // missing header leaves the earlier length in place; a non-numeric value
                        // throws and is caught below.
                        if (connection.getHeaderFields().containsKey("Content-Length")) {
                            long length = Long.parseLong(connection.getHeaderField("Content-Length"));
                            if (length <= 0) {
                                return;
                            }
                            videoItem.setLength(length);
                        }

                        String type = connection.getHeaderField("Content-Type");
                        String contentDisposition = connection.getHeaderField("Content-Disposition");

                        videoItem.setType(type);
                        videoItem.setDisposition(contentDisposition);

                        String fileName = DownloadHelper.resolveFileName(videoItem.getUrl(), contentDisposition, type);
                        String lowerName = fileName.toLowerCase();

                        // The lowercased resolved name must end in one of the bridge's video
                        // extensions, so a name such as clip.MP4 passes when mp4 is among them.
                        boolean supported = false;
                        for (String extension : WebJsBridge.VIDEO_EXTENSIONS) {
                            if (lowerName.endsWith(extension)) {
                                supported = true;
                                break;
                            }
                        }
                        if (!supported) {
                            AppLog.logInfo("not supported video type, now=" + lowerName);
                            return;
                        }

                        // An existing name is kept as a base and only the extension of the
                        // resolved name, from its last dot, is appended: movie plus x.mp4 gives
                        // movie.mp4.
                        if (TextUtils.isEmpty(videoItem.getFileName())) {
                            videoItem.setFileName(fileName);
                        } else {
                            fileName = fileName.substring(fileName.lastIndexOf("."));
                            videoItem.setFileName(videoItem.getFileName() + fileName);
                        }
                    }

                    // The tab's list may hold other objects for the same URL, so the length is
                    // matched by URL string, not by identity.
                    if (browser != null && browser.videoItems != null) {
                        for (DownloadVideoItem item : browser.videoItems) {
                            if (item.getUrl().equals(videoItem.getUrl())) {
                                item.setLength(videoItem.getLength());
                            }
                        }
                    }

                    EventUtil.post(EEventConstants.EVT_PAGE_DOWNLOAD_VIDEO_UPDATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AppApplication.threadPool.execute(task);
    }

}
