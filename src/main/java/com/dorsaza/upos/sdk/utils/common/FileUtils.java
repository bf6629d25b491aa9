/*
 * Reads files as text, and saves or loads an Android Bundle as Parcel bytes in a file, besides
 * checking for and recursively deleting files. saveBundle and loadBundle take a path with a
 * separator as a real file path; a bare name is resolved in the app's private files area through
 * the Context. They pass the open stream to writeBundleToStream or readBundleFromStream, which
 * marshall or unmarshall the Parcel. Failures are logged or printed, and callers get "", null or
 * false instead of an exception.
 */
package com.dorsaza.upos.sdk.utils.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public static String readFileInDir(String dir, String fileName) {
        File configFile = new File(dir, fileName);

        // A missing path and a directory both give an empty string rather than null, unlike
        // readFileToString.
        if (!configFile.isFile()) {
            return "";
        }
        return readFileContent(configFile);
    }

    /*
     * 读取文件
     */
    private static String readFileContent(File configFile) {
        RandomAccessFile raf = null;
        String cacheValue = "";
        try {
            raf = new RandomAccessFile(configFile, "r");
            // The whole file is read in one buffer sized from its length, cast to int.
            byte tempbytes[] = new byte[(int) configFile.length()];
            Log.e(TAG, "length:" + tempbytes.length);
            raf.seek(0);
            raf.readFully(tempbytes);
            cacheValue = EncodingUtils.getString(tempbytes, "UTF-8");
            Log.e(TAG, "cacheValue length:" + cacheValue.length());
            if (raf != null) {
                raf.close();
                raf = null;
            }
        } catch (Exception e) {
            // On any exception the file is closed if it was opened, and the method returns
            // whatever cacheValue holds. That is empty unless the failure came after decoding.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ex) {
                    Log.e(TAG, ex.toString());
                }
            }
            Log.e(TAG, e.toString());
        }
        return cacheValue;
    }

    /**
     * 读取文件内容，返回一个utf8字符串，若没有文件返回null
     */
    public static final String readFileUtf8(String fileName) {
        return readFileToString(fileName, "UTF-8");
    }

    /**
     * 读取文件内容，返回一个字符串，若没有文件返回null
     */
    public static final String readFileToString(String fileName, String charsetName) {
        File f = new File(fileName);
        // Returns null when the file is missing, when the path is a directory, or when reading or
        // decoding fails; each case is logged with the path.
        if (!f.exists()) {
            Log.e("FileUtils", "readFileToString：文件不存在 " + fileName);
            return null;
        }
        if (f.isDirectory()) {
            Log.e("FileUtils", "readFileToString：文件路径是一个目录 " + fileName);
            return null;
        }

        byte[] buffer = new byte[(int) f.length()];
        try {
            StreamUtils.readFully(new FileInputStream(f), buffer);
            return new String(buffer, charsetName);
        } catch (Exception e) {
            Log.e("FileUtils", "readFileToString：读取失败 " + fileName, e);
            return null;
        }
    }

    /**
     * 写入bundle，filePath可以为绝对路径也可以是文件名（写入APP私有目录下）
     */
    public static boolean saveBundle(Context context, Bundle bundle, String filePath) {
        FileOutputStream stream;
        try {
            // A path containing the separator is opened as a file path. A bare name goes through
            // openFileOutput with MODE_PRIVATE, which replaces any existing content.
            if (filePath.contains(File.separator)) {
                File file = new File(filePath);
                stream = new FileOutputStream(file);
            } else {
                stream = context.openFileOutput(filePath, Context.MODE_PRIVATE);
            }
            Log.e(TAG, "saveExtras stream:" + stream);
            // writeBundleToStream flushes and syncs but does not close the stream; it is closed
            // here only after a successful write.
            if (!writeBundleToStream(bundle, stream)) {
                return false;
            }
            stream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断文件是否存在且非空，否则返回false
     */
    public static boolean hasNonEmptyFile(Context context, String filePath) {
        File file;
        if (filePath.contains(File.separator)) {
            file = new File(filePath);
        } else {
            // getFileStreamPath maps a bare name to the same private location that saveBundle and
            // loadBundle use, so all three resolve names the same way.
            file = context.getFileStreamPath(filePath);
        }

        return file.exists() && file.length() > 0;
    }

    /**
     * 加载bundle，filePath可以为绝对路径也可以是文件名（读取APP私有目录下）
     */
    public static Bundle loadBundle(Context context, String filePath) {
        FileInputStream stream;
        try {
            if (filePath.contains(File.separator)) {
                stream = new FileInputStream(filePath);
            } else {
                stream = context.openFileInput(filePath);
            }
            Log.e(TAG, "loadExtras stream:" + stream);
            // readBundleFromStream closes the stream on every path; a missing file gives null
            // before it is reached.
            return readBundleFromStream(stream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bundle readBundleFromStream(FileInputStream stream) {
        Parcel parcel = Parcel.obtain();

        try {
            // The stream's available() count is taken as the data size, and one read must return
            // exactly that many bytes, or the result is null.
            int available = stream.available();
            byte[] buffer = new byte[available];
            if (available != stream.read(buffer)) {
                return null;
            }
            parcel.unmarshall(buffer, 0, available);
            // unmarshall leaves the position at the end of the data, so it is reset to 0 before
            // readBundle, which would otherwise find nothing to read.
            parcel.setDataPosition(0);
            return parcel.readBundle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The parcel is recycled and the stream closed on success, on a short read and on an
            // I/O error alike.
            parcel.recycle();

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean writeBundleToStream(Bundle bundle, FileOutputStream stream) {
        Parcel parcel = Parcel.obtain();

        try {
            parcel.writeBundle(bundle);
            stream.write(parcel.marshall());
            stream.flush();
            // Syncing the descriptor forces the bytes to the storage device before true is
            // returned, not just into the OS buffers.
            stream.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            parcel.recycle();
        }
        return true;
    }

    /**
     * 递归删除文件或目录
     */
    public static void deleteRecursive(String path) {
        File fileOrDirectory = new File(path);
        if (fileOrDirectory.isDirectory()) {
            // Children are removed depth first, so each subdirectory is empty before its own
            // delete call. The final delete then removes the now-empty directory, or repeats a
            // file's delete harmlessly.
            File[] files = fileOrDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursive(files[i].toString());
                files[i].delete();
            }
        } else {
            fileOrDirectory.delete();
        }
        fileOrDirectory.delete();
    }

}
