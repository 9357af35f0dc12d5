/*
 * Shows a short undo bar aligned to the bottom, with a message and a button, and keeps at most one
 * instance in the static undoBar field. Each new call hides the current bar first. The bar's
 * listener clears the field when the bar hides and passes button presses to the caller's
 * OnToastClickListener.
 */
package com.peldador.downloader.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import app.util.ResourceCompat;

import com.peldador.downloader.R;
import com.peldador.downloader.widget.undobar.UndoBar;

public class XCToast {

    public static UndoBar undoBar;

    public static void showToast(Context cxt, String toastText, String button, final OnToastClickListener handle) {
        // Only an Activity can host the bar; any other Context shows nothing.
        if(cxt instanceof Activity) {
            if(undoBar != null) {
                undoBar.onHide();
                undoBar = null;
            }

            if(undoBar == null) {
                Activity act = (Activity) cxt;
                undoBar = new UndoBar.Builder(act)
                        .setMessage(toastText)
                        .setStyle(UndoBar.Style.HOLO)
                        .setUndoColor(cxt.getResources().getColor(R.color.undo_button_text))
                        .setButton(button)
                        .setAlignParentBottom(true)
                        .setDuration(2000)
                        .setListener(new UndoBar.Listener() {

                            @Override
                            public void onHide() {
                                // Clearing the field here means the next call finds no bar to hide
                                // once this one is gone.
                                undoBar = null;
                            }

                            @Override
                            public void onUndo(Parcelable token) {
                                // A null handler lets the button dismiss the bar without any
                                // callback.
                                if(handle != null) {
                                    handle.onToastClick();
                                }
                            }
                        })
                        .create();
                undoBar.show();
            }

        }
    }

    /**
     * Resolves both string resources through ResourceCompat, then delegates.
     */
    public static void showToast(Context cxt, int toastText, int button, final OnToastClickListener handler) {
        showToast(cxt, ResourceCompat.getString(toastText), ResourceCompat.getString(button), handler);
    }

    public interface OnToastClickListener {
        public void onToastClick();
    }
}
