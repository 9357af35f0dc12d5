package com.peldador.downloader.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.peldador.downloader.utils.file.FileComparator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shared.core.ContextHolder;

public class FileUtil {

    /** A content Uri other apps may read, from the app's FileProvider (its authority is the package name). */
    public static Uri file2Uri(String path) {
        Context context = ContextHolder.getInstance().context;
        // The path must lie under a folder named in the provider's paths, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName(), new File(path));
    }

    /** The files of the folder that the filter accepts, folders first, then by name; empty when it cannot be read. */
    public static List<File> getFileListByDirPath(String path, FileFilter filter) {
        // listFiles gives null when the path is not a folder or cannot be read; a null filter
        // accepts every file.
        File[] files = new File(path).listFiles(filter);
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new FileComparator());
        return list;
    }

    /** The root of the shared (external) storage. */
    public static String getBasePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
