/*
 * Static helpers for files: deleting a file or the plain files directly inside a directory,
 * checking existence, creating one directory level, and reading or writing whole byte arrays in
 * the app's private files directory. readBytes and writeBytes turn any I/O failure into a
 * RuntimeException and close their stream through closeQuietly in all cases.
 */
package app.security;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.alravel.macaron.ark.utils.DebugLog;

/**
 * ファイル操作関連のユーティリティです。
 *
 */
public class FileUtils {
    /**
     * Errors from close are dropped so they cannot replace the result or the exception of the
     * surrounding try block.
     */
    private static void closeQuietly(final Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 指定したファイル、またはディレクトリ直下のファイルを削除します。
     *
     * @param file 削除したいファイル
     */
    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        // For a directory, only direct children that are plain files are deleted; subdirectories
        // and the directory itself remain.
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            // listFiles returns null on an I/O error, and then nothing is deleted.
            if (fileList == null) {
                return;
            }
            for (File f : fileList) {
                if (f.exists()) {
                    if (f.isFile()) {
                        deleteRecursively(f);
                    }
                }
            }
        } else {
            if (file.delete()) {
                DebugLog.debug("FileUtils", "file delete");
            }
        }
    }

    /**
     * 指定したパスのファイルが存在するかを検査します。
     *
     * @param path 対象パス
     * @return 存在するかどうか
     * @see File#exists()
     */
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void ensureDirectory(File dir) {
        if (! dir.exists()) {
            // mkdir creates only the last path level. If a parent is missing it returns false and
            // nothing is logged.
            if (dir.mkdir()) {
                DebugLog.debug("FileUtils", "mkdir");
            }
        }
    }

    public static byte[] readBytes(Context context, String fileName) {
        final File file = new File(context.getFilesDir(), fileName);
        // A missing file returns null rather than throwing; Encryptor relies on this to decide
        // when to create new bytes.
        if (! file.exists()) {
            return null;
        } else {
            // Guards the int cast below, since a longer length would overflow the array size.
            if (file.length() > Integer.MAX_VALUE) {
                throw new RuntimeException("FileUtils: too large file. file length=" + file.length());
            }
            // The array is sized from the length read before the stream is opened.
            final byte[] bytes = new byte[(int) file.length()];
            FileInputStream fileIn = null;
            try {
                fileIn = context.openFileInput(fileName);
                fileIn.read(bytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                closeQuietly(fileIn);
            }
            return bytes;
        }
    }

    public static void writeBytes(Context context, String fileName, byte[] bytes) {
        FileOutputStream fileOut = null;
        try {
            // MODE_PRIVATE replaces any existing content, and the file stays readable only by this
            // app.
            fileOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOut.write(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(fileOut);
        }
    }
}
