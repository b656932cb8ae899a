/*
 * Writes bitmaps as JPEG files in a folder on external storage and lists the files of such a
 * folder. dir is appended to the storage root as plain text, so "/thumbs" gives root/thumbs, while
 * "thumbs" would be joined straight onto the root's last path segment.
 */
package com.zentalix.zb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Device thumbnails: "&lt;external storage&gt;&lt;dir&gt;/&lt;device name&gt;.jpg".
 */
public class PhotoUtil {

    /** Saves bitmap as JPEG "&lt;name&gt;.jpg" in dir (relative to external storage). */
    public static void savebitmap(Context context, Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            LogUtil.info(PhotoUtil.class, "no bitmap to save for " + name);
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory() + dir);
        // The mkdirs result is ignored: an existing folder is left as is, and a folder that cannot
        // be created makes the FileOutputStream below fail, which is logged.
        folder.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, name + ".jpg"));
            try {
                // Quality 90 of 100; close runs in finally, so the file is released even if
                // compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.info(PhotoUtil.class, "save bitmap failed: " + e);
        }
    }

    /** Full paths of the files in dir (relative to external storage); empty if there are none. */
    public static List<String> getLocalFilePath(String dir) {
        List<String> paths = new ArrayList<String>();
        // listFiles returns null when the folder is missing or unreadable, which leads to the
        // empty list; subfolders are skipped.
        File[] files = new File(Environment.getExternalStorageDirectory() + dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
