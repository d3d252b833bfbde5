package com.rennetra.support.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

public class SVGBitmapHelper {

    /**
     * Draws the picture into a bitmap of its own size; null when the picture has no area.
     */
    public static Bitmap pictureToBitmap(Picture picture) {
        if (picture.getWidth() <= 0 || picture.getHeight() <= 0) return null;

        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(picture);
        return bitmap;
    }
}
