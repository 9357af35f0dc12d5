package com.peldador.downloader.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class CaptureUtil {
    /**
     * One Canvas is shared by every caller, so all use of it is synchronized and its bitmap is
     * detached afterwards.
     */
    public final static Canvas sharedCanvas = new Canvas();

    public static Bitmap createBitmapFromView(View view) {
        return createBitmapFromView(view, 0.5f);
    }

    /**
     * Retries after System.gc() while retryCount is above zero; returns null when every attempt
     * runs out of memory.
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
            return null;
        }
    }

    /**
     * 拍摄视图的快照
     *
     * @param view
     * @return
     */
    public static Bitmap createBitmapFromView(View view, float scale) {
        view.clearFocus();

        // Example: a 1080x1920 view at scale 0.5 gives a 540x960 bitmap. A view not yet laid out
        // has size 0, which Bitmap.createBitmap rejects, so no bitmap is made for it.
        int w = (int) (view.getWidth() * scale);
        int h = (int) (view.getHeight() * scale);
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = createBitmapSafely(w, h, Bitmap.Config.RGB_565, 1);
        if (bitmap != null) {
            synchronized (sharedCanvas) {
                Canvas c = sharedCanvas;
                c.setBitmap(bitmap);
                c.save();
                // RGB_565 has no alpha, so the background is filled white before drawing.
                c.drawColor(Color.WHITE);
                c.scale(scale, scale);//缩放比例
                view.draw(c);
                c.restore();
                c.setBitmap(null);
            }
        }
        return bitmap;
    }
}
