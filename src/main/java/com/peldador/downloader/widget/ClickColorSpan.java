/*
 * A clickable text span that paints its range in a chosen color with an underline and passes
 * clicks to an optional listener of its own interface.
 */
package com.peldador.downloader.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ResourceCompat;

import com.peldador.downloader.R;

/**
 * 用来实现TextView局部字体带点击下划线效果的类
 */
public class ClickColorSpan extends ClickableSpan {
    public final OnClickListener listener;
    @ColorInt
    public int color=ResourceCompat.getColor(R.color.black);

    public ClickColorSpan(int color, OnClickListener listener) {
        this.listener = listener;
        this.color=color;
    }


    @Override
    public void onClick(@NonNull View view) {
        // With a null listener the span is still colored and underlined, but clicks do nothing.
        if (listener != null) listener.onClick(view);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);          //设置文字颜色
        ds.setUnderlineText(true);      //设置下划线
    }

    public interface OnClickListener {
        void onClick(@Nullable View view);
    }
}
