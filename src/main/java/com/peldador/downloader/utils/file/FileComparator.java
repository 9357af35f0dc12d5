/*
 * Sorts directories ahead of plain files, and otherwise by name ignoring case.
 */
package com.peldador.downloader.utils.file;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File file1, File file2) {
        if (file1 == file2) {
            return 0;
        }

        if (file1.isDirectory() && file2.isFile()) {
            return -1;
        }

        if (file1.isFile() && file2.isDirectory()) {
            return 1;
        }

        // Pairs of the same kind, or paths that are neither file nor directory, compare by name
        // ignoring case.
        return file1.getName().compareToIgnoreCase(file2.getName());
    }
}
