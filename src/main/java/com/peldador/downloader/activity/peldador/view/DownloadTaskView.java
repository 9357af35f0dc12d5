package com.peldador.downloader.activity.peldador.view;

import app.download.DownloadTaskCallback;
import app.feature.download.model.MediaMetadata;

import java.io.IOException;

/**
 * Holds the callback that DownloadTaskManager.fetch reports a URL's metadata to.
 */
public class DownloadTaskView {

    /**
     * Adds start, result and error calls on top of DownloadTaskCallback; the error carries the
     * IOException.
     */
    public interface TaskCallback extends DownloadTaskCallback {
        void onStart();

        void onResult(MediaMetadata meta);

        void onError(IOException e);
    }
}
