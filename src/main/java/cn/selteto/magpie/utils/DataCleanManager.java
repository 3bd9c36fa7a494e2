/*
 * Works out and frees the space used by app files. getFolderSize adds up byte lengths through
 * every subfolder, and getFormatSize turns a byte count into a short label. deleteFilesByDirectory
 * removes a file, or only the direct children of a folder, and clearWebViewCache applies it to the
 * web cache paths.
 */
package cn.selteto.magpie.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager {
    /**
     * Deletes the file, or every file directly inside the directory.
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.exists()) {
            return;
        }
        if (directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        } else {
            directory.delete();
        }
    }

    /**
     * Deletes the web views' cache: the app's webcache folder and the WebView databases.
     */
    public static void clearWebViewCache(Context context) {
        deleteFilesByDirectory(new File(context.getFilesDir().getAbsolutePath() + "/webcache"));
        deleteFilesByDirectory(context.getDatabasePath("webview.db"));
        deleteFilesByDirectory(context.getDatabasePath("webviewCache.db"));
    }

    /**
     * A null file, or a plain file (listFiles gives null), counts as 0. Nested folders are added
     * up through recursion.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file == null ? null : file.listFiles();
        if (files != null) {
            for (File item : files) {
                size += item.isDirectory() ? getFolderSize(item) : item.length();
            }
        }
        return size;
    }

    /**
     * 0 gives "0K", 1536 gives "1.5KB", 3145728 gives "3MB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        double value = kiloByte;
        // Divides by 1024 for each unit step. It stops at TB, so a larger value stays in TB, e.g.
        // 2048 TB gives "2048TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Rounds to two decimals and then drops zeros, so 1.50 becomes "1.5" and 3.00 becomes "3".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
