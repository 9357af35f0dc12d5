/*
 * Shows short toasts through one shared Toast, created on first use from ContextHolder's context
 * and reused afterwards.
 */
package app.util;

import android.widget.Toast;

import shared.core.ContextHolder;

public class ToastUtil {
    /**
     * Held across calls, so a new message replaces the text of the existing toast instead of
     * queuing another one.
     */
    public static Toast _toast;

    public static void showToast(String text)
    {
        if (_toast==null)
        {
            _toast = Toast.makeText(ContextHolder.getInstance().context, text,Toast.LENGTH_SHORT);
        }
        else {
            _toast.setText(text);
            _toast.setDuration(Toast.LENGTH_SHORT);
        }

        _toast.show();
    }

    public static void showToast(int resId)
    {
        if ( _toast==null)
        {
            _toast = Toast.makeText( ContextHolder.getInstance().context, resId,Toast.LENGTH_SHORT);
        }
        else {
            _toast.setText(resId);
            _toast.setDuration(Toast.LENGTH_SHORT);
        }

        _toast.show();
    }
}
