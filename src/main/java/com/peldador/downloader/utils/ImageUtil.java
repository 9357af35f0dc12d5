/*
 * Starts Glide image loads into ImageViews from byte arrays, files, resource ids, Uris and URL
 * strings; each request is configured with a placeholder and options and then handed to into(),
 * which begins the load. The short overloads fill in placeholder 0 with fading, except the
 * two-argument loadUri, which uses R.color.image_placeholder without fading. The String-based
 * loadUrl overloads parse a Uri and delegate to loadUri. Circle, rounded-corner and blur variants
 * attach the nested BitmapTransformation classes, with CenterCrop first where present, and
 * GlideBlurTransform hands its work to Gaussianblur. Static helpers at the end convert bitmaps,
 * drawables and asset files.
 */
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

import app.util.AppUtils;
import app.util.ResourceCompat;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.StringSignature;

import com.peldador.downloader.AppApplication;
import com.peldador.downloader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers that start image loads through Glide.with and apply a placeholder, an optional fade and
 * optional transforms.
 */
public class ImageUtil {

    /**
     * Cancels any pending Glide load for the view, so a reused view does not later receive an
     * older image.
     */
    public static void clear(View view){
        Glide.clear(view);
    }

    /**
     * Passes 0 as the placeholder id, which is not a valid resource id, and fades the image in.
     */
    public static void loadBytes(ImageView imageView, byte[] bytes){
        loadBytes(imageView, bytes, 0, true);
    }
    public static void loadBytes(ImageView imageView, byte[] bytes, int resourceId) {
        loadBytes(imageView, bytes, resourceId, true);
    }
    public static void loadBytes(ImageView imageView, byte[] bytes, int resourceId, boolean fade) {
        if (fade) {
            // For byte input, the memory cache is kept and the signature is a key built from AppUtils.md5Hex
            // of the bytes, or from "" when bytes is null.
            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(bytes).asBitmap();
            request.skipMemoryCache(false);
            request.signature(new StringSignature(bytes == null ? "" : AppUtils.md5Hex(bytes)));
            request.placeholder(resourceId);
            // The fade branch fades the image in and the other does not animate; otherwise both
            // branches are identical.
            request.animate(android.R.anim.fade_in);
            // into() starts the load, so every option above must be set before it is called.
            request.into(imageView);
        }else{
            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(bytes).asBitmap();
            request.skipMemoryCache(false);
            request.signature(new StringSignature(bytes == null ? "" : AppUtils.md5Hex(bytes)));
            request.placeholder(resourceId);
            request.dontAnimate();
            request.into(imageView);
        }
    }
    public static void loadFile(ImageView imageView, File file){
        loadFile(imageView, file, 0, true);
    }
    public static void loadFile(ImageView imageView, File file, int resourceId) {
        loadFile(imageView, file, resourceId, true);
    }
    /**
     * No signature is set, so the cache key depends on the File itself and not on the file's
     * content.
     */
    public static void loadFile(ImageView imageView, File file, int resourceId, boolean fade) {
        if (fade) {
            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(file).asBitmap();
            request.placeholder(resourceId);
            request.animate(android.R.anim.fade_in);
            request.into(imageView);
        }else{
            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(file).asBitmap();
            request.placeholder(resourceId);
            request.dontAnimate();
            request.into(imageView);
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
            // The id is boxed so Glide loads it as an Integer resource id.
            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(Integer.valueOf(drawable)).asBitmap();
            request.placeholder(resourceId);
            request.animate(android.R.anim.fade_in);
            request.into(imageView);
        }else{
            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(Integer.valueOf(drawable)).asBitmap();
            request.placeholder(resourceId);
            request.dontAnimate();
            request.into(imageView);
        }
    }

    /**
     * This short form does not fade and uses R.color.image_placeholder, while the three-argument
     * form fades in; loadUrl(imageView, url) inherits this behavior.
     */
    public static void loadUri(ImageView imageView, Uri uri){
        loadUri(imageView, uri, R.color.image_placeholder, false);
    }
    public static void loadUri(ImageView imageView, Uri uri, int resourceId) {
        loadUri(imageView, uri, resourceId, true);
    }
    public static void loadUri(ImageView imageView, Uri uri, int resourceId, boolean fade) {
        if (fade) {
            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(uri).asBitmap();
            request.placeholder(resourceId);
            request.animate(android.R.anim.fade_in);
            request.into(imageView);
        }else{
            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(uri).asBitmap();
            request.placeholder(resourceId);
            request.dontAnimate();
            request.into(imageView);
        }
    }


    public static void loadUrl(ImageView imageView, String url){
        Uri uri = null;
        // Uri.parse throws on a null url; the empty catch leaves uri null, and that null is still
        // passed on to loadUri.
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
     * Unlike the other loadUrl overloads, this one passes the raw string to load() and does not parse
     * a Uri.
     */
    public static void loadUrl(ImageView imageView, String url, int resourceId, boolean fade, RequestListener listener){
        if (fade) {
            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(url).asBitmap();
            // Glide calls the listener when the load succeeds or fails; by Glide's contract,
            // returning true from it stops Glide from setting the result or the error drawable
            // itself.
            request.listener(listener);
            request.placeholder(resourceId);
            request.animate(android.R.anim.fade_in);
            request.into(imageView);
        }else{
            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(url).asBitmap();
            request.listener(listener);
            request.placeholder(resourceId);
            request.dontAnimate();
            request.into(imageView);
        }
    }


    /**
     * Bytes get the same md5Hex signature as in loadBytes, so identical content shares a cache
     * key.
     */
    public static void loadBytesByCircle(ImageView imageView, byte[] bytes, int resourceId){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(bytes).asBitmap();
        request.signature(new StringSignature(bytes == null ? "" : AppUtils.md5Hex(bytes)));
        request.skipMemoryCache(false);
        request.placeholder(resourceId);
        // The transform is built with the application context, not the view's context.
        request.transform(new BitmapTransformation[]{new GlideCircleTransform(AppApplication.getAppContext())});
        request.into(imageView);
    }
    public static void loadFileByCircle(ImageView imageView, File file, int resourceId){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(file).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideCircleTransform(AppApplication.getAppContext())});
        request.into(imageView);
    }
    public static void loadResourceByCircle(ImageView imageView, int resourceId, int defultId){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(Integer.valueOf(resourceId)).asBitmap();
        request.placeholder(defultId);
        request.transform(new BitmapTransformation[]{new GlideCircleTransform(AppApplication.getAppContext())});
        request.into(imageView);
    }
    public static void loadUriByCircle(ImageView imageView, Uri uri, int resourceId){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(uri).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideCircleTransform(AppApplication.getAppContext())});
        request.into(imageView);
    }
    public static void loadUrlByCircle(ImageView imageView, String url, int resourceId){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(url).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideCircleTransform(AppApplication.getAppContext())});
        request.into(imageView);
    }



    public static void loadBytesByRadius(ImageView imageView, byte[] bytes, int resourceId, float radius){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(bytes).asBitmap();
        request.signature(new StringSignature(bytes == null ? "" : AppUtils.md5Hex(bytes)));
        request.skipMemoryCache(false);
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.into(imageView);
    }
    /**
     * This overload sets no placeholder and loads the path as a String model.
     */
    public static void loadFileByRadius(ImageView imageView, String path, float radius){
        BitmapRequestBuilder request = Glide.with(imageView.getContext()).load(path).asBitmap();
        request.transform(new BitmapTransformation[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.into(imageView);
    }
    public static void loadFileByRadius(ImageView imageView, File file, int resourceId, float radius){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(file).asBitmap();
        request.skipMemoryCache(false);
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.into(imageView);
    }
    public static void loadResourceByRadius(ImageView imageView, int resourceId, int defultId, float radius){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(Integer.valueOf(resourceId)).asBitmap();
        request.placeholder(defultId);
        request.transform(new BitmapTransformation[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.into(imageView);
    }
    /**
     * Overload resolution picks this version when radius is an int, such as 8. It always uses
     * R.color.image_placeholder and adds CenterCrop, which the float overload below does not.
     */
    public static void loadUriByRadius(ImageView imageView, Uri uri, int radius){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(uri).asBitmap();
        request.placeholder(R.color.image_placeholder);
        // Transforms run in array order: CenterCrop is applied first and the rounded corners are applied
        // to its result.
        request.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()),
                new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.into(imageView);
    }
    public static void loadUriByRadius(ImageView imageView, Uri uri, int defultId, float radius){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(uri).asBitmap();
        request.placeholder(defultId);
        request.transform(new BitmapTransformation[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.into(imageView);
    }
    public static void loadUrlByRadius(ImageView imageView, String url, int defultId, float radius){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(url).asBitmap();
        request.placeholder(defultId);
        request.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()),
                new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.into(imageView);
    }
    /**
     * Glide.with(context) ties the request to the given context rather than the view's; the
     * placeholder is a Drawable instead of a resource id.
     */
    public static void loadUrlByRadius(Context context, ImageView imageView, String url, Drawable drawable, float radius){
        BitmapTypeRequest request = Glide.with(context).load(url).asBitmap();
        request.placeholder(drawable);
        request.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()),
                new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        request.into(imageView);
    }
    public static void loadUrlByRadius(ImageView imageView, String url, Drawable drawable, float radius){
        loadUrlByRadius(imageView.getContext(), imageView, url, drawable, radius);
    }


    /**
     * Parses the string and delegates; a parse failure passes a null Uri on.
     */
    public static void loadUriAsGif(ImageView imageView, String url, int defultId, boolean isCache){
        Uri uri = null;
        try{ uri = Uri.parse(url); }catch (Exception e) {}
        loadUriAsGif(imageView, uri, defultId, isCache);
    }
    public static void loadUriAsGif(ImageView imageView, Uri uri, int defultId, boolean isCache){
        if (isCache) {
            // asGif keeps the animated GIF drawable instead of one bitmap frame; a source that is
            // not a GIF makes this request fail.
            DrawableTypeRequest request = Glide.with(imageView.getContext()).load(uri);
            // 转为GIF请求
            GifTypeRequest gifRequest = request.asGif();
            gifRequest.placeholder(defultId);
            // Both branches cache the source on disk; isCache only chooses whether the memory
            // cache is used.
            gifRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            gifRequest.skipMemoryCache(false);
            gifRequest.into(imageView);

        }else{
            DrawableTypeRequest request = Glide.with(imageView.getContext()).load(uri);
            // 转为GIF请求
            GifTypeRequest gifRequest = request.asGif();
            gifRequest.placeholder(defultId);
            gifRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            gifRequest.skipMemoryCache(true);
            gifRequest.into(imageView);
        }
    }


    public static void loadShortCutIcon(final ImageView imageView, String url, RequestListener<String, GlideDrawable> listener){
        // Kept as a drawable request, so crossFade applies and the listener receives a
        // GlideDrawable, which matches its generic types.
        DrawableTypeRequest request = Glide.with( imageView.getContext() ).load( url );
        request.crossFade();
        request.listener(listener);
        request.placeholder(R.color.image_placeholder);
        request.into(imageView);
    }
    /**
     * CenterCrop runs first, then GlideBlurTransform blurs and darkens the cropped bitmap.
     */
    public static void loadUrlByBlur(ImageView imageView, String url, int defultId, RequestListener listener){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(url).asBitmap();
        request.placeholder(defultId);
        request.listener(listener);
        request.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()) ,
                new GlideBlurTransform(AppApplication.getAppContext())});
        request.into(imageView);
    }
    public static void loadUrlByBlur(ImageView imageView, String url, int defultId){
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(url).asBitmap();
        request.placeholder(defultId);
        request.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()) ,
                new GlideBlurTransform(AppApplication.getAppContext())});
        request.into(imageView);
    }
    /**
     * This overload takes bytes and, unlike loadBytes, sets no md5Hex signature.
     */
    public static void loadUrlByBlur(ImageView imageView, byte[] bytes, int resourceId) {
        BitmapTypeRequest request = Glide.with(imageView.getContext()).load(bytes).asBitmap();
        request.placeholder(resourceId);
        request.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()),
                new GlideBlurTransform(AppApplication.getAppContext())});
        request.into(imageView);
    }


    /**
     * Paints the input as a rounded rectangle of the same size; the stored radius is used as
     * pixels, with no density conversion.
     */
    public static class GlideRoundTransform extends BitmapTransformation {
        /**
         * Each instance keeps its own radius, which transform() and getId() use.
         */
        public float radius;

        /**
         * Uses a default corner radius of 4.
         */
        public GlideRoundTransform(Context context) {
            this(context, 4f);
        }

        public GlideRoundTransform(Context context, float dp) {
            super(context);
            this.radius = dp;
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }

            // Reuses a pooled bitmap of the input's size when one exists and allocates one
            // otherwise. outWidth and outHeight are not read, so the output keeps the input size.
            Bitmap bitmap = pool.get( toTransform.getWidth() , toTransform.getHeight() , Bitmap.Config.ARGB_8888 );
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // The CLAMP shader maps the input one to one onto the canvas, so drawRoundRect paints
            // the image's own pixels inside the rounded shape.
            paint.setShader( new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return bitmap;
        }

        @Override
        public String getId() {
            // The id includes the exact radius, so radii 4.2 and 4.4 produce different ids.
            return GlideRoundTransform.class.getName() + radius;
        }
    }


    /**
     * Cuts out the centered square of the input and paints it as a circle that fills that square.
     */
    public static class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }

            // For a 300x200 input, size is 200, x is 50 and y is 0, so the middle 200x200 square
            // is cut out.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // For that square r is 100, so the circle is centered at (100,100) and touches all
            // four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            return result;
        }

        @Override
        public String getId() {
            // The id carries no parameters because every instance draws the same circle.
            return GlideCircleTransform.class.getName();
        }


    }


    /**
     * Blurs through Gaussianblur.showBlur with scale 5, so a 500x500 input becomes a darkened
     * 100x100 bitmap; a failed blur makes transform return null.
     */
    public static class GlideBlurTransform extends BitmapTransformation {
        public GlideBlurTransform(Context context) {
            super(context);
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return new Gaussianblur().showBlur(toTransform, 5f);
        }

        @Override
        public String getId() {
            // Math.round(5f) is 5, so the id ends in "5", the same factor passed to showBlur.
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
            // PNG is lossless, so the quality value 70 is ignored and the full image is encoded.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
            return baos.toByteArray();
        }
    }



    public static Bitmap drawable2Bitmap(Drawable drawable, int w, int h) {
        Bitmap bitmap = null;
        // Renders at the requested size rather than the drawable's intrinsic size; a non-positive
        // w or h is logged and yields null.
        if (w <= 0) {
            Log.e("drawableToBitMap", "Drawable width must > 0");
            return null;
        }
        if (h <= 0) {
            Log.e("drawableToBitMap", "Drawable height must > 0");
            return null;
        }
        // Opaque drawables use RGB_565, which has no alpha channel; all others use ARGB_8888.
        bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads an asset through the shared resources; returns null if opening fails or if
     * BitmapFactory cannot decode the stream.
     */
    public static Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = ResourceCompat.getResources().getAssets();
        try
        {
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
