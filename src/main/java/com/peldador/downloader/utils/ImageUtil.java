package com.peldador.downloader.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import b.c.a.c_2;
import b.c.a.g_2;
import b.c.a.k;
import b.c.a.l;
import b.c.a.p;
import b.c.a.t.k.d.d_2;
import b.c.a.t.k.d.e_2;
import b.e.b.b.d.a.jp1;
import app.util.ResourceCompat;

import com.peldador.downloader.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers that start image loads through l.b and apply a placeholder, an optional fade and
 * optional transforms.
 */
public class ImageUtil {

    public static void clear(View view){
        l.a(new l.a_2(view));
    }

    public static void loadBytes(ImageView imageView, byte[] bytes){
        loadBytes(imageView, bytes, 0, true);
    }
    public static void loadBytes(ImageView imageView, byte[] bytes, int resourceId) {
        loadBytes(imageView, bytes, resourceId, true);
    }
    public static void loadBytes(ImageView imageView, byte[] bytes, int resourceId, boolean fade) {
        if (fade) {
            // For byte input, s is set and a_6 gets a key built from jp1.a of the bytes, or from
            // "" when bytes is null.
            c_2 request = l.b(imageView.getContext()).a(bytes).e();
            request.s = true;
            request.a_6(new b.c.a.y.c_2(bytes == null ? "" : jp1.a(bytes)));
            request.k = resourceId;
            // The fade branch calls d() and the other calls e(); otherwise both branches are
            // identical.
            request.d();
            request.a(imageView);
        }else{
            c_2 request = l.b(imageView.getContext()).a(bytes).e();
            request.s = true;
            request.a_6(new b.c.a.y.c_2(bytes == null ? "" : jp1.a(bytes)));
            request.k = resourceId;
            request.e();
            request.a(imageView);
        }
    }
    public static void loadFile(ImageView imageView, File file){
        loadFile(imageView, file, 0, true);
    }
    public static void loadFile(ImageView imageView, File file, int resourceId) {
        loadFile(imageView, file, resourceId, true);
    }
    public static void loadFile(ImageView imageView, File file, int resourceId, boolean fade) {
        if (fade) {
            c_2 request = l.b(imageView.getContext()).a(file).e();
            request.k = resourceId;
            request.d();
            request.a(imageView);
        }else{
            c_2 request = l.b(imageView.getContext()).a(file).e();
            request.k = resourceId;
            request.e();
            request.a(imageView);
        }
    }

    public static void loadResource(ImageView imageView, int drawable){
        loadResource(imageView, drawable, 0, true);
    }
    public static void loadResource(ImageView imageView, int drawable, int resourceId) {
        loadResource(imageView, drawable, resourceId, true);
    }
    public static void loadResource(ImageView imageView, int drawable, int resourceId, boolean fade) {
        if (fade) {
            c_2 request = l.b(imageView.getContext()).a(Integer.valueOf(drawable)).e();
            request.k = resourceId;
            request.d();
            request.a(imageView);
        }else{
            c_2 request = l.b(imageView.getContext()).a(Integer.valueOf(drawable)).e();
            request.k = resourceId;
            request.e();
            request.a(imageView);
        }
    }

    public static void loadUri(ImageView imageView, Uri uri){
        // Unlike the other short overloads, this one uses a fixed placeholder and fade=false.
        loadUri(imageView, uri, 2131034270, false);
    }
    public static void loadUri(ImageView imageView, Uri uri, int resourceId) {
        loadUri(imageView, uri, resourceId, true);
    }
    public static void loadUri(ImageView imageView, Uri uri, int resourceId, boolean fade) {
        if (fade) {
            c_2 request = l.b(imageView.getContext()).a(uri).e();
            request.k = resourceId;
            request.d();
            request.a(imageView);
        }else{
            c_2 request = l.b(imageView.getContext()).a(uri).e();
            request.k = resourceId;
            request.e();
            request.a(imageView);
        }
    }


    public static void loadUrl(ImageView imageView, String url){
        Uri uri = null;
        // A failed parse leaves uri null, and the null is passed on to loadUri.
        try{ uri = Uri.parse(url); }catch (Exception e) {}
        loadUri(imageView, uri);
    }
    public static void loadUrl(ImageView imageView, String url, int resourceId){
        Uri uri = null;
        try{ uri = Uri.parse(url); }catch (Exception e) {}
        loadUri(imageView, uri, resourceId);
    }
    public static void loadUrl(ImageView imageView, String url, int resourceId, boolean fade){
        Uri uri = null;
        try{ uri = Uri.parse(url); }catch (Exception e) {}
        loadUri(imageView, uri, resourceId, fade);
    }
    /**
     * Unlike the other loadUrl overloads, this one passes the raw string to a() and does not parse
     * a Uri.
     */
    public static void loadUrl(ImageView imageView, String url, int resourceId, boolean fade, b.c.a.x.c_2 listener){
        if (fade) {
            c_2 request = l.b(imageView.getContext()).a(url).e();
            request.a(listener);
            request.k = resourceId;
            request.d();
            request.a(imageView);
        }else{
            c_2 request = l.b(imageView.getContext()).a(url).e();
            request.a(listener);
            request.k = resourceId;
            request.e();
            request.a(imageView);
        }
    }


    public static void loadBytesByCircle(ImageView imageView, byte[] bytes, int resourceId){
        c_2 request = l.b(imageView.getContext()).a(bytes).e();
        request.a_6(new b.c.a.y.c_2(bytes == null ? "" : jp1.a(bytes)));
        request.s = true;
        request.k = resourceId;
        request.a(new d_2[]{new GlideCircleTransform(AppApplication.getAppContext())});
        request.a(imageView);
    }
    public static void loadFileByCircle(ImageView imageView, File file, int resourceId){
        c_2 request = l.b(imageView.getContext()).a(file).e();
        request.k = resourceId;
        request.a(new d_2[]{new GlideCircleTransform(AppApplication.getAppContext())});
        request.a(imageView);
    }
    public static void loadResourceByCircle(ImageView imageView, int resourceId, int defultId){
        c_2 request = l.b(imageView.getContext()).a(Integer.valueOf(resourceId)).e();
        request.k = defultId;
        request.a(new d_2[]{new GlideCircleTransform(AppApplication.getAppContext())});
        request.a(imageView);
    }
    public static void loadUriByCircle(ImageView imageView, Uri uri, int resourceId){
        c_2 request = l.b(imageView.getContext()).a(uri).e();
        request.k = resourceId;
        request.a(new d_2[]{new GlideCircleTransform(AppApplication.getAppContext())});
        request.a(imageView);
    }
    public static void loadUrlByCircle(ImageView imageView, String url, int resourceId){
        c_2 request = l.b(imageView.getContext()).a(url).e();
        request.k = resourceId;
        request.a(new d_2[]{new GlideCircleTransform(AppApplication.getAppContext())});
        request.a(imageView);
    }



    public static void loadBytesByRadius(ImageView imageView, byte[] bytes, int resourceId, float radius){
        c_2 request = l.b(imageView.getContext()).a(bytes).e();
        request.a_6(new b.c.a.y.c_2(bytes == null ? "" : jp1.a(bytes)));
        request.s = true;
        request.k = resourceId;
        request.a(new d_2[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.a(imageView);
    }
    public static void loadFileByRadius(ImageView imageView, String path, float radius){
        b.c.a.b_2 request = l.b(imageView.getContext()).a(path).e();
        request.a(new d_2[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.a(imageView);
    }
    public static void loadFileByRadius(ImageView imageView, File file, int resourceId, float radius){
        c_2 request = l.b(imageView.getContext()).a(file).e();
        request.s = true;
        request.k = resourceId;
        request.a(new d_2[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.a(imageView);
    }
    public static void loadResourceByRadius(ImageView imageView, int resourceId, int defultId, float radius){
        c_2 request = l.b(imageView.getContext()).a(Integer.valueOf(resourceId)).e();
        request.k = defultId;
        request.a(new d_2[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.a(imageView);
    }
    public static void loadUriByRadius(ImageView imageView, Uri uri, int radius){
        c_2 request = l.b(imageView.getContext()).a(uri).e();
        request.k = 2131034270;
        // Transforms run in array order: e_2 is applied first and the rounded corners are applied
        // to its result.
        request.a(new d_2[]{new e_2(AppApplication.getAppContext()),
                new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.a(imageView);
    }
    public static void loadUriByRadius(ImageView imageView, Uri uri, int defultId, float radius){
        c_2 request = l.b(imageView.getContext()).a(uri).e();
        request.k = defultId;
        request.a(new d_2[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.a(imageView);
    }
    public static void loadUrlByRadius(ImageView imageView, String url, int defultId, float radius){
        c_2 request = l.b(imageView.getContext()).a(url).e();
        request.k = defultId;
        request.a(new d_2[]{new e_2(AppApplication.getAppContext()),
                new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.a(imageView);
    }
    public static void loadUrlByRadius(Context context, ImageView imageView, String url, Drawable drawable, float radius){
        c_2 request = l.b(context).a(url).e();
        request.p_2 = drawable;
        request.a(new d_2[]{new e_2(AppApplication.getAppContext()),
                new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.a(imageView);
    }
    public static void loadUrlByRadius(ImageView imageView, String url, Drawable drawable, float radius){
        loadUrlByRadius(imageView.getContext(), imageView, url, drawable, radius);
    }


    public static void loadUriAsGif(ImageView imageView, String url, int defultId, boolean isCache){
        Uri uri = null;
        try{ uri = Uri.parse(url); }catch (Exception e) {}
        loadUriAsGif(imageView, uri, defultId, isCache);
    }
    public static void loadUriAsGif(ImageView imageView, Uri uri, int defultId, boolean isCache){
        if (isCache) {
            g_2 request = l.b(imageView.getContext()).a(uri);
            // 转为GIF请求
            p.c_2 applier = request.E;
            // Rewraps the g_2 request as a k request using its C and E fields, so that k, w and
            // d()/f() can be set on it.
            k gifRequest = new k<>(request, request.C, applier);
            p.b(applier.this$0);
            gifRequest.k = defultId;
            // Both branches set w to SOURCE; isCache only chooses whether d() or f() is called.
            gifRequest.w = b.c.a.t.i.b_2.SOURCE;
            gifRequest.d();
            gifRequest.a(imageView);

        }else{
            g_2 request = l.b(imageView.getContext()).a(uri);
            // 转为GIF请求
            p.c_2 applier = request.E;
            k gifRequest = new k<>(request, request.C, applier);
            p.b(applier.this$0);
            gifRequest.k = defultId;
            gifRequest.w = b.c.a.t.i.b_2.SOURCE;
            gifRequest.f();
            gifRequest.a(imageView);
        }
    }


    public static void loadShortCutIcon(final ImageView imageView, String url, b.c.a.x.c_2<String, b.c.a.t.k.e.b_2> listener){
        g_2 request = l.b( imageView.getContext() ).a( url );
        request.d();
        request.a(listener);
        request.k = 2131034270;
        request.a(imageView);
    }
    public static void loadUrlByBlur(ImageView imageView, String url, int defultId, b.c.a.x.c_2 listener){
        c_2 request = l.b(imageView.getContext()).a(url).e();
        request.k = defultId;
        request.a(listener);
        request.a(new d_2[]{new e_2(AppApplication.getAppContext()) ,
                new GlideBlurTransform(AppApplication.getAppContext())});
        request.a(imageView);
    }
    public static void loadUrlByBlur(ImageView imageView, String url, int defultId){
        c_2 request = l.b(imageView.getContext()).a(url).e();
        request.k = defultId;
        request.a(new d_2[]{new e_2(AppApplication.getAppContext()) ,
                new GlideBlurTransform(AppApplication.getAppContext())});
        request.a(imageView);
    }
    public static void loadUrlByBlur(ImageView imageView, byte[] bytes, int resourceId) {
        c_2 request = l.b(imageView.getContext()).a(bytes).e();
        request.k = resourceId;
        request.a(new d_2[]{new e_2(AppApplication.getAppContext()),
                new GlideBlurTransform(AppApplication.getAppContext())});
        request.a(imageView);
    }


    /**
     * Draws the source through a clamped BitmapShader as a round rectangle, which clips the
     * corners to the radius.
     */
    public static class GlideRoundTransform extends d_2 {
        /**
         * radius is static, so each new instance overwrites it for every existing instance. a()
         * and getId() therefore use whichever value was set last.
         */
        public static float radius;

        public GlideRoundTransform(Context context) {
            this(context, 4f);
        }

        public GlideRoundTransform(Context context, float dp) {
            super(context);
            this.radius = dp;
        }

        @Override
        public Bitmap a(b.c.a.t.i.m.b_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }

            // A pooled bitmap of the same size is reused when available; otherwise a new one is
            // allocated.
            Bitmap bitmap = pool.a( toTransform.getWidth() , toTransform.getHeight() , Bitmap.Config.ARGB_8888 );
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setShader( new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return bitmap;
        }

        @Override
        public String getId() {
            // The id includes the rounded radius, so radii 4.2 and 4.4 produce the same id.
            return GlideRoundTransform.class.getName() + Math.round(radius);
        }
    }


    public static class GlideCircleTransform extends d_2 {

        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        public Bitmap a(b.c.a.t.i.m.b_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }

            // Center crop to a square: a 300x200 source gives size 200 with x=50 and y=0.
            int size = (int) Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

            Bitmap result = pool.a(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The circle is inscribed in the square, with center and radius both equal to size/2.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            return result;
        }

        @Override
        public String getId() {
            // The id carries no parameters because this transform has none.
            return GlideCircleTransform.class.getName();
        }


    }


    public static class GlideBlurTransform extends d_2 {
        public GlideBlurTransform(Context context) {
            super(context);
        }

        @Override
        public Bitmap a(b.c.a.t.i.m.b_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            // This pooled or new bitmap is never used; the result comes from Gaussianblur.
            Bitmap bitmap = pool.a(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // Uses scale 5, and the result can be null when blurring fails.
            return new Gaussianblur().showBlur(toTransform, 5f);
        }

        @Override
        public String getId() {
            // Keeps the constant 5 from showBlur in the id; if that scale changes, this id should
            // change with it.
            return GlideBlurTransform.class.getName() + Math.round(5f);
        }
    }


    /**
     * 将Bitmap转换成字节流
     */
    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 70 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
            byte[] bs = baos.toByteArray();
            return bs;
        }
    }



    /**
     * Draws the drawable scaled to w by h, and returns null when either dimension is not positive.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable, int w, int h) {
        Bitmap bitmap = null;
        if (w <= 0) {
            Log.e("drawableToBitMap", "Drawable width must > 0");
            return null;
        }
        if (h <= 0) {
            Log.e("drawableToBitMap", "Drawable height must > 0");
            return null;
        }
        bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = ResourceCompat.getResources().getAssets();
        try
        {
            // If decoding throws, the stream is left open. An IOException is only logged, and the
            // method then returns null.
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;

    }
}
