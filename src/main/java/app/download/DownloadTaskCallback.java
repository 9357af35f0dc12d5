/*
 * Declares no methods; DownloadTaskManager casts each instance to DownloadTaskView.TaskCallback
 * before calling it.
 */
package app.download;

public interface DownloadTaskCallback {
}
