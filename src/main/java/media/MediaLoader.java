/*
 * Walks shared storage recursively from its root and turns each matching file into a NormalFile,
 * then sorts the list by last-modified time, newest first. Each entry's bucket name is the name of
 * the folder directly holding it. loadFiles starts the walk, collect recurses into subfolders, and
 * matches does a case-insensitive suffix test. A dot-named folder is skipped before recursion, so
 * its whole subtree is left out.
 */
package media;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entity.NormalFile;

/**
 * Finds the files on shared storage whose names end in one of the given suffixes (all files when
 * there are none), newest first. Hidden files and folders are skipped. Runs on the calling thread.
 */
public class MediaLoader {

    public MediaLoader(Context context) {
    }

    public List<NormalFile> loadFiles(String[] suffixes) {
        List<NormalFile> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), suffixes, files);
        // Comparing second to first sorts in descending order, so dates 100, 300, 200 come out as
        // 300, 200, 100.
        Collections.sort(files, (first, second) -> Long.compare(second.getDate(), first.getDate()));
        return files;
    }

    private void collect(File directory, String[] suffixes, List<NormalFile> files) {
        File[] children = directory.listFiles();
        // listFiles returns null for an unreadable folder or an I/O error, and that folder is then
        // treated as empty.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, suffixes, files);
            } else if (matches(child.getName(), suffixes)) {
                NormalFile file = new NormalFile();
                file.setPath(child.getAbsolutePath());
                file.setName(child.getName());
                file.setSize(child.length());
                file.setDate(child.lastModified());
                // directory is the folder being listed, so a file at DCIM/Camera/a.pdf gets the
                // bucket name Camera.
                file.setBucketName(directory.getName());
                files.add(file);
            }
        }
    }

    private boolean matches(String name, String[] suffixes) {
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        String lowerName = name.toLowerCase();
        for (String suffix : suffixes) {
            String lowerSuffix = suffix.toLowerCase();
            // A suffix given without its dot gets one, so "pdf" and ".PDF" both become ".pdf".
            // Then "report.pdf" matches but "mypdf" does not.
            if (!lowerSuffix.startsWith(".")) {
                lowerSuffix = "." + lowerSuffix;
            }
            if (lowerName.endsWith(lowerSuffix)) {
                return true;
            }
        }
        return false;
    }
}
