package com.rennetra.support.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static final String HIDDEN_ROOT = ".Rennetra";
    private static final String MEDIA_SAVE_DIR = "Rennetra";

    /**
     * A directory in the app's hidden folder of the external storage, created if missing.
     */
    public static String hiddenDirectory(String name) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), HIDDEN_ROOT), name);
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * Path of fileName in the public Rennetra folder of the external storage, created if missing.
     */
    public static String getMediaSavePath(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), MEDIA_SAVE_DIR);
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }

    /**
     * Copies src over dst, creating dst's folder; false when it fails.
     */
    public static boolean copy(File src, File dst) {
        dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the rest of in to out; closes neither.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
