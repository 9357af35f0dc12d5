/*
 * Callback that reports progress, errors and the final result as ints.
 */
package app.listener;

/**
 * Int callback
 */
public interface IntCallback {
    void onProgress(int status);
    void onError(int errorCode);
    void onComplete(int result);
}
