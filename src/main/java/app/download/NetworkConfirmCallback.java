package app.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The service's answer to the question whether a download may use mobile data.
 */
public interface NetworkConfirmCallback extends IInterface {
    void confirm() throws RemoteException;

    void cancel() throws RemoteException;

    abstract class Stub extends Binder implements NetworkConfirmCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
