package app.feature.download.model;

/**
 * What DownloadTaskManager.fetch reports for a URL (DownloadTaskView.TaskCallback.onResult). The
 * code reads no member of it.
 */
public class MediaMetadata {
}
