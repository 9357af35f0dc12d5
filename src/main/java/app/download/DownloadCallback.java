/*
 * Empty marker type that a download thread receives as its callback and casts to the controller it
 * needs.
 */
package app.download;

public interface DownloadCallback {
}
