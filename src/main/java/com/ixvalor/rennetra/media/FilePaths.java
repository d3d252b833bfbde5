package com.ixvalor.rennetra.media;

import android.os.Environment;

import com.rennetra.support.util.FileUtil;

import java.io.File;

/**
 * Fixed paths under the app's hidden folder of the external storage. Nothing is created here:
 * whoever writes a file creates its folder.
 */
public class FilePaths {

    private static final String ROOT = Environment.getExternalStorageDirectory() + File.separator + FileUtil.HIDDEN_ROOT;

    public static final String TMP_DIR = ROOT + File.separator + "tmp";
    public static final String IMAGE_SAVE_PATH = TMP_DIR + File.separator + "graphic.png";
    public static final String MOVIE_SAVE_PATH = TMP_DIR + File.separator + "graphic.mp4";
    public static final String AUDIO_CROP_PATH = TMP_DIR + File.separator + "audio_crop.m4a";
    public static final String CUSTOM_EMOJI_DIR = ROOT + File.separator + "custom-emoji";
}
