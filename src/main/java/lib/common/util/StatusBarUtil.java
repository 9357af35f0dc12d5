/*
 * Sets a window's status-bar colour, first clearing the translucent-status flag and enabling
 * system-bar-background drawing, which setStatusBarColor needs in order to take effect.
 */
package lib.common.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Sets the status-bar colour of the activity's window (0 = transparent). */
    public static void apply(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
