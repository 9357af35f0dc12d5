/*
 * Forwards device orientation angles to an optional listener, dropping any reading that arrives
 * under 300 ms after the last forwarded one.
 */
package app.player.controls;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationWatcher extends OrientationEventListener {

    public long lastChangeTime;

    public OrientationListener listener;

    public OrientationWatcher(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(final int angle) {
        long now = System.currentTimeMillis();

        // With the last forward at 1000 ms, a reading at 1200 is dropped and one at 1300 passes,
        // since 300 is not under the limit.
        if (now - lastChangeTime < 300) {
            return;
        }

        if (listener != null) {
            listener.onRotation(angle);
        }

        // Updated even when no listener is set, so the throttle still applies to later readings.
        lastChangeTime = now;
    }

    public void setOnOrientationChangeListener(OrientationListener listener) {
        this.listener = listener;
    }

    public interface OrientationListener {

        void onRotation(final int rotation);
    }
}
