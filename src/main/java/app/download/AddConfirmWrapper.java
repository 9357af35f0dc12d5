package app.download;

import android.os.RemoteException;
import android.util.Log;

import com.sysazo.downloader.DownloadRequest;

/**
 * Hands the client's decision on a new request back to the service.
 */
public class AddConfirmWrapper {
    public final AddConfirmCallback callback;

    public AddConfirmWrapper(AddConfirmCallback callback) {
        this.callback = callback;
    }

    /**
     * Confirms without looking at the result.
     */
    public void finishConfirm(DownloadRequest request) {
        // The service's answer is dropped; use confirm when the caller needs it.
        confirm(request);
    }

    /**
     * @return what the service answered, or -1 if it could not be asked
     */
    public int confirm(DownloadRequest request) {
        try {
            return callback.confirmAdd(request);
        } catch (RemoteException e) {
            Log.e("AddConfirmWrapper", "confirm error", e);
            // A failed call gives -1, the same value the service uses for an already downloaded
            // file.
            return -1;
        }
    }

    /**
     * Tells the service the request was dropped. A later confirm still works: a dialog that is
     * dismissed before it confirms calls this first.
     */
    public void cancel() {
        try {
            callback.cancel();
        } catch (RemoteException e) {
            // A failed cancel is only logged; the caller is not told.
            Log.e("AddConfirmWrapper", "cancel error", e);
        }
    }
}
