package com.peldador.downloader;

import android.content.Context;

import b.c.a.l;
import b.c.a.m;
import b.c.a.t.i.m.d_2;
import b.c.a.t.i.n.e_2;
import b.c.a.t.i.n.i_2;
import b.c.a.v.a_2;
import b.e.b.b.d.a.jp1;
import shared.core.ContextHolder;

import java.io.File;

/**
 * Configures Glide's caches. Any exception during setup is only printed, and the builder keeps the
 * values set so far.
 */
public class AppGlideModule implements a_2 {
	@Override
	public void a(Context context, m builder) {
		try {
			// The cast applies before the division: maxMemory is truncated to int first, then
			// divided by 8. Both the memory cache and the bitmap pool get this size.
			int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
			builder.d = new i_2(memoryCacheSize);
			builder.c = new d_2(memoryCacheSize);

			builder.g = b.c.a.t.a_2.PREFER_ARGB_8888;

			File file = ContextHolder.getInstance().context.getExternalFilesDir(null);
			// Uses app-specific external storage when it is available, and falls back to the
			// jp1.e() path when getExternalFilesDir returns null.
			String filePath = file == null ? jp1.e().getPath() : file.getPath();
			b.c.a.t.i.n.d_2 cacheDirectory = new b.c.a.t.i.n.d_2(filePath, "glide_cache");
			// Caps the disk cache at 100 MiB.
			builder.h = new e_2(cacheDirectory, 100 * 1024 * 1024);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void a(Context context, l registry) {

	}
}
