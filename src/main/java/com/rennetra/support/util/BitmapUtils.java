package com.rennetra.support.util;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Divides both sides by scale: 2.0 halves the bitmap, 0.5 doubles it.
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, float scale) {
        int width = Math.round(bitmap.getWidth() / scale);
        int height = Math.round(bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
