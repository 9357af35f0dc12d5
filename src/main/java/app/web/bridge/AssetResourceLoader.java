package app.web.bridge;

import com.peldador.downloader.AppApplication;

import app.util.AppLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetResourceLoader {

	public static AssetResourceLoader instance;

	public static AssetResourceLoader getInstance() {
		if (instance == null) {
			synchronized (AssetResourceLoader.class) {
				if (instance == null) {
					instance = new AssetResourceLoader();
				}
			}
		}
		return instance;
	}

	public String getMimeType(String url) {
		if (url != null && url.startsWith("phoenix://")) {
			if (url.endsWith(".js")) {
				return "text/javascript";
			}
			if (url.endsWith(".css")) {
				return "text/css";
			}
			if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".webp") || url.endsWith(".bmp")) {
				return "image/*";
			}
			return "application/octet-stream";
		}
		return "*/*";
	}

	public InputStream openAsset(String url) {
		if (url != null && url.startsWith("phoenix://")) {
			String fileName = url.substring(10);
			try {
				return AppApplication.getAppContext().getAssets().open("frame" + File.separator + fileName);
			} catch (IOException e) {
				AppLog.logError(e);
			}
		}
		// Null for a null or non-phoenix url, or when the asset cannot be opened.
		return null;
	}
}
