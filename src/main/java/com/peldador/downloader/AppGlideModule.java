package com.peldador.downloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import app.util.AppUtils;
import shared.core.ContextHolder;

import java.io.File;

/**
 * Configures Glide's caches. Any exception during setup is only printed, and the builder keeps the
 * values set so far.
 */
public class AppGlideModule implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		try {
			// An eighth of the maximum heap, for both the memory cache and the bitmap pool.
			int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
			builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));

			builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

			File file = ContextHolder.getInstance().context.getExternalFilesDir(null);
			// Uses app-specific external storage when it is available, and falls back to the
			// AppUtils.getCacheRoot() path when getExternalFilesDir returns null.
			String filePath = file == null ? AppUtils.getCacheRoot().getPath() : file.getPath();
			// Caps the disk cache at 100 MiB.
			builder.setDiskCache(new DiskLruCacheFactory(filePath, "glide_cache", 100 * 1024 * 1024));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void registerComponents(Context context, Glide registry) {

	}
}
