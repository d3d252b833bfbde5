/*
 * Holds app-wide size constants: the movie frame takes the device display size in pixels, and the
 * nested Stickers group names hidden cache directories and their byte limits.
 */
package com.ixvalor.rennetra.app.creator;

import android.content.res.Resources;

public class Configuration {
    public static final int DISPLAY_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static final int DISPLAY_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static final int MOVIE_WIDTH = DISPLAY_WIDTH;
    public static final int MOVIE_HEIGHT = DISPLAY_HEIGHT;
    /**
     * Height is divided by width, so a 1080 x 1920 portrait display gives 1920 / 1080 ≈ 1.78. The
     * cast to float keeps the fraction. All of these values are read once, when the class is first
     * loaded, so later rotation does not change them.
     */
    public static final float MOVIE_ASPECT_RATIO = (float) MOVIE_HEIGHT / MOVIE_WIDTH;

    public static class Stickers {
        public static final int MAX_STICKERS_CACHE_SIZE = 1024 * 1024 * 5; // 5 Mb
        public static final String STICKERS_CACHE_DIR = ".Stickers";
        public static final String CUSTOM_STICKERS_DIR = ".Custom_Stickers";
        public static final String BACKGROUNDS_CACHE_DIR = ".Backgrounds";
        public static final String SEARCH_IMAGE_CACHE_DIR = ".Search";

        public static final int CUSTOM_STICKERS_SIZE = 1024 * 1024 * 5; // 5 Mb
        public static final int BACKGROUNDS_CACHE_SIZE = 1024 * 1024 * 5; // 5 Mb
        public static final int SEARCH_IMAGE_CACHE_SIZE = 1024 * 1024 * 2; // 2 Mb
    }
}
