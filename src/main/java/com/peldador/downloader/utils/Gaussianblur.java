/*
 * Blurs a drawable or bitmap by shrinking it by the factor scale, running RenderScript's intrinsic
 * Gaussian blur at the set radius, and darkening the result over a black backing. Both showBlur
 * overloads store their factor in the shared scale field before calling blurBitmap, which reads
 * that field, so each blur uses the last factor stored. Exceptions thrown during the blur are
 * logged and turn into a fallback result.
 */
package com.peldador.downloader.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import app.util.AppLog;
import app.util.ResourceCompat;

import com.peldador.downloader.AppApplication;

public class Gaussianblur {

	/**
	 * Blur radius in pixels of the downscaled bitmap; ScriptIntrinsicBlur accepts values above 0
	 * up to 25.
	 */
	public float radius = 10;
	/**
	 * Divisor that blurBitmap applies to width and height; both showBlur overloads overwrite it on
	 * every call.
	 */
	public float scale = 10;

	/**
	 * Drawable转换BitMap
	 */
	public final Bitmap toBitmap(Drawable bg) {
		// Drawables without an intrinsic size report -1, which makes createBitmap throw; showBlur
		// catches that and returns its fallback.
		int width = bg.getIntrinsicWidth();
		int height = bg.getIntrinsicHeight();
		// Only fully opaque drawables get the smaller RGB_565 config, which has no alpha channel.
		Bitmap bitmap = Bitmap.createBitmap(width, height, bg.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		bg.setBounds(0, 0, width, height);
		bg.draw(canvas);
		return bitmap;
	}
	/**
	 * 使用RenderScript模糊
	 */
	public Drawable showBlur(Drawable drawable, float s) {
		scale = s;
		Drawable blurDrawable = null;
		Bitmap bBlur = null;
		try {
			if (drawable != null) {
				bBlur = blurBitmap(toBitmap(drawable));
				blurDrawable = new BitmapDrawable(ResourceCompat.getResources() ,bBlur);
			}
		} catch (Exception e) {
			AppLog.logError(e);
		}
		// Fallback used when no blurred bitmap was produced: full black under a layer of black at
		// alpha 140.
		Drawable d1 = new ColorDrawable(Color.BLACK);
		Drawable d2 = new ColorDrawable(Color.BLACK);
		d1.setAlpha(255);//全黑
		d2.setAlpha(140);//灰色
		Drawable[] array = {d1, blurDrawable, d2};
		LayerDrawable ld = new LayerDrawable(array);
		Drawable colorBlurDrawable = null;
		if (blurDrawable != null) {
			// Draws the blur over opaque black, so transparent areas become black, then covers it
			// with black at alpha 140, which darkens every pixel by about 55 percent.
			Bitmap bBlurColor = Bitmap.createBitmap(bBlur.getWidth(), bBlur.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvasColor = new Canvas(bBlurColor);
			canvasColor.drawColor(Color.BLACK);
			canvasColor.drawBitmap(bBlur, new Matrix(), new Paint());
			canvasColor.drawARGB(140, 0, 0, 0);
			colorBlurDrawable = new BitmapDrawable(ResourceCompat.getResources(), bBlurColor);
		}
		if (colorBlurDrawable != null) {
			return colorBlurDrawable;
		}
		return ld;
	}

	public final Bitmap blurBitmap(Bitmap source) {
		// With scale 10, a 1000x600 source yields a 100x60 bitmap; a source narrower than scale
		// pixels gives width 0, which createBitmap rejects. Scaling the canvas by 1/scale lets the
		// full-size source be drawn at the origin into the small bitmap, with bitmap filtering
		// smoothing the reduction.
		Bitmap bitmap = Bitmap.createBitmap((int) (source.getWidth() / scale), (int) (source.getHeight() / scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1 / scale, 1 / scale);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(source, 0, 0, paint);

		Bitmap outPut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Blurring the shrunken bitmap keeps the work small, and radius 10 on a bitmap shrunk by
		// 10 spans about 100 source pixels.
		RenderScript rs = RenderScript.create(AppApplication.getAppContext());
		ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		// Bitmap → Allocation
		Allocation tmpIn = Allocation.createFromBitmap(rs,bitmap);
		Allocation tmpout = Allocation.createFromBitmap(rs, outPut);
		// Allocation → ScriptIntrinsic
		theIntrinsic.setRadius(radius);
		theIntrinsic.setInput(tmpIn);
		theIntrinsic.forEach(tmpout);
		// The output allocation is backed by outPut, and copyTo moves the blurred pixels into it
		// before the RenderScript context is destroyed.
		tmpout.copyTo(outPut);
		// 释放内存
		bitmap.recycle();
		rs.destroy();
		// The result keeps the reduced size, not the source size.
		return outPut;
	}

	/**
	 * 使用RenderScript模糊
	 */
	public Bitmap showBlur(Bitmap b, float s) {
		// Same pipeline as the Drawable overload, but returns null instead of a layered fallback
		// when b is null or the blur throws.
		scale = s;
		Bitmap bBlur = null;
		try {
			if (b != null) {
				bBlur = blurBitmap(b);
			}
		} catch (Exception e) {
			AppLog.logError(e);
		}
		Bitmap colorBlurBitmap = null;
		if (bBlur != null) {
			Bitmap bBlurColor = Bitmap.createBitmap(bBlur.getWidth(), bBlur.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvasColor = new Canvas(bBlurColor);
			canvasColor.drawColor(Color.BLACK);
			canvasColor.drawBitmap(bBlur, new Matrix(), new Paint());
			canvasColor.drawARGB(140, 0, 0, 0);
			colorBlurBitmap = bBlurColor;
		}
		if (colorBlurBitmap != null) {
			return colorBlurBitmap;
		}
		return null;
	}
}
