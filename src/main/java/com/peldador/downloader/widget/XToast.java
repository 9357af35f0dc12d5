/*
 * Shows one custom toast at a time, built from layout_simple_toast with a message and an optional
 * button, using the application context held by ContextHolder. Each call cancels the previous
 * toast kept in the static field. It then uses reflection on the toast's internal fields to change
 * its window parameters before showing it. The int overloads resolve string resources and pass
 * them to the three-argument String method.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import shared.core.ContextHolder;
import app.util.ResourceCompat;

import java.lang.reflect.Field;

import peldador.downloader.sing.downloader.forsmule.R;

/**
 * 支持扩展的吐丝
 */
public class XToast {
    public static Toast toast;

    /**
     * getDeclaredField searches only target's runtime class, not its superclasses, and throws
     * NoSuchFieldException when the name is absent; setAccessible lets a private field be read.
     */
    public static Object getFieldValue(Object target, String name)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = target.getClass().getDeclaredField(name);
        if (null != field) {
            field.setAccessible(true);
            return field.get(target);
        }
        return null;
    }

    public static void showToast(int toastText) {
        showToast(ResourceCompat.getString(toastText));
    }

    public static void showToast(int toastText, View.OnClickListener listener) {
        showToast(ResourceCompat.getString(toastText), null, listener);
    }

    public static void showToast(String toastText) {
        showToast(toastText, null, null);
    }

    /**
     * 改成showToast<String, ....>
     */
    @Deprecated
    public static void showToast(int toastText, int button, View.OnClickListener listener) {
        showToast(ResourceCompat.getString(toastText), ResourceCompat.getString(button), listener);
    }

    public static void showToast(String toastText, String button, View.OnClickListener listener) {
        Context cxt = ContextHolder.getInstance().context;
        // A null context or a null or empty message shows nothing and leaves any current toast in
        // place.
        if(cxt != null && !TextUtils.isEmpty(toastText)) {
            if (null != toast) {
                toast.cancel();
            }
            toast = new Toast(cxt);
            // Anchored to the bottom, lifted by the value AppUtils.dpToPx returns for 84.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dpToPx(84.0F));
            try {
                // Reaches the toast's internal window parameters by field name. If a field is
                // absent or can't be read, the exception is printed and the toast still shows with
                // its default parameters.
                Object mTN = getFieldValue(toast, "mTN");
                if (null != mTN) {
                    Object mParams = getFieldValue(mTN, "mParams");
                    if (null != mParams && mParams instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                        // set WindowManager.LayoutParams parameter here
                        // 设置key event passes through this window
                        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        // Sizes the toast window to the inflated view.
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //view形式
            View view = ResourceCompat.inflate(R.layout.layout_simple_toast);
            TextView text = view.findViewById(R.id.toast_text);
            text.setText(toastText);

            //控制按钮显示隐藏
            TextView btn = view.findViewById(R.id.toast_button);
            btn.setText(button);
            btn.setOnClickListener(listener);
            // A null or empty button label hides the button, so the toast shows only the message.
            if(TextUtils.isEmpty(button)) {
                btn.setVisibility(View.GONE);
            } else {
                text.setText(toastText);
                btn.setVisibility(View.VISIBLE);
            }

            toast.setView(view);
            toast.show();
        }
    }

}
