/*
 * Static helpers that count, copy and measure files in the app's assets and on disk.
 * copyAssetDirectory walks an asset path recursively and hands each leaf to copyAssetFile, and the
 * two size helpers use the same recursion for assets and for directories. Failures are logged or
 * turned into 0 rather than thrown, so a caller cannot tell an empty folder from an error.
 */
package com.bramerel.animation.videomaker.methods;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Counts direct entries only, not nested files; an unreadable or absent path gives 0.
     */
    public static int countAssets(Context context, String folderPath) {
        try {
            String[] items = context.getAssets().list(folderPath);
            if (items != null) {
                return items.length;
            }
        } catch (IOException e) {

        }

        return 0;
    }

    /**
     * listFiles returns null for a missing path or a plain file, and that is counted as 0.
     */
    public static int countFiles(String directoryPath) {
        try {
            File file = new File(directoryPath);
            File[] files = file.listFiles();
            return files != null ? files.length : 0;
        } catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Creates the target first, then copies in 1 KB chunks, and try-with-resources closes both
     * streams. Errors are printed and logged, leaving an empty or partly written file behind.
     */
    public static void copyAssetFile(Context context, String from, String to) {
        AssetManager assetManager = context.getAssets();
        try {
            if(!new File(to).exists()) {
                new File(to).createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try (InputStream in = assetManager.open(from);
             FileOutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logError("tag",e.getMessage());
        }
    }

    /**
     * AssetManager.list returns an empty array for a file, which is how a file is told apart from
     * a folder here. Every file lands directly in the top-level target because the recursion
     * passes the same to: copying "fx" that holds "fx/a/b.png" writes to + "/b.png", so same-named
     * files in different subfolders overwrite each other.
     */
    public static void copyAssetDirectory(Context context, String from, String to) {
        AssetManager assetManager = context.getAssets();
        File file = new File(to);
        if (!file.exists()) {
            file.mkdirs();
        }

        try {
            String[] files = assetManager.list(from);
            if (files.length == 0) { // for file
                String path;
                // Only the last path segment is kept as the file name.
                if (from.contains("/")) {
                    String[] split = from.split("/");
                    path = to + "/" + split[split.length - 1];
                } else {
                    path = to + "/" + from;
                }
                copyAssetFile(context, from, path);
            } else { // if directory
                for (String item : files) {
                    copyAssetDirectory(context, from + "/" + item, to);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppHelper.logError("tag", "I/O Exception " + e);
        }
    }

    /**
     * Total bytes of the files under an asset path (a file counts itself). 0 when it is missing.
     */
    public static long getAssetFolderSize(Context context, String assetPath) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] items = assetManager.list(assetPath);
            if (items != null && items.length > 0) {
                long total = 0;
                for (String item : items) {
                    total += getAssetFolderSize(context, assetPath + "/" + item);
                }
                return total;
            }
        } catch (IOException e) {
            return 0;
        }
        // list is empty for a file, and for a missing or empty folder, which open rejects.
        try (InputStream in = assetManager.open(assetPath)) {
            long total = 0;
            // Reads the whole asset and counts its bytes, so the cost grows with the asset's size.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                total += read;
            }
            return total;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Total bytes of the files under a directory. 0 when it is missing.
     */
    public static long getFolderSize(String dirPath) {
        // listFiles returns null for a missing path or a plain file, giving 0.
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return 0;
        }
        long total = 0;
        for (File file : files) {
            // Subdirectories recurse and plain files add their length, so the total counts file
            // bytes only.
            total += file.isDirectory() ? getFolderSize(file.getPath()) : file.length();
        }
        return total;
    }
}
