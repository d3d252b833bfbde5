/*
 * Turns SVG emoji assets into cached PNG icons and serves icon streams. For an SVG the stream
 * comes from the cached PNG, and for any other format from the asset itself. getIconPath maps an
 * asset path into the cache directory, createIcon writes that file, and isIconExists reports
 * whether it exists yet. For an SVG, createIcon must therefore have succeeded before getIconStream
 * is called.
 */
package com.rennetra.systememoji.stickerdesign.assetemoji;

import android.content.Context;
import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;
import com.rennetra.support.util.BitmapUtils;
import com.rennetra.support.util.SVGBitmapHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetEmojiIconUtil {

    private static final float MAX_ICO_WIDTH = 128f;

    public static boolean isIconExists(Context context, String url) {
        return new File(getIconPath(context, url)).exists();
    }

    public static String getIconPath(Context context, String url) {

        // Mirrors the asset's folder layout under the cache directory and creates the parent
        // folders as a side effect, even for existence checks. For example, "emojis/a.svg" maps to
        // "<cache>/emojis/a.png"; every ".svg" in the path is replaced.
        File f = new File(context.getCacheDir(),url);
        f.getParentFile().mkdirs();

        return f.getAbsolutePath().replace(".svg",".png");
    }

    private static boolean isSvgImage(String url) {
        return url.endsWith(".svg");
    }


    public static void createIcon(Context context, String url) throws Exception {

        // Non-SVG assets are read straight from assets, so they need no cached copy.
        if (!isSvgImage(url)) {
            return;
        }
        Bitmap bitmap =
                SVGBitmapHelper.pictureToBitmap(SVG.getFromAsset(context.getAssets(), url).renderToPicture());
        if (bitmap == null) {
            throw new NullPointerException("Bitmap is null");
        }
        String iconPath = getIconPath(context, url);
        BufferedOutputStream stream = null;
        try {
            float scale = calcScaleToIcon(bitmap.getWidth());
            stream = new BufferedOutputStream(new FileOutputStream(iconPath));
            // PNG is lossless, so the quality argument 100 has no effect.
            BitmapUtils.createScaledBitmap(bitmap, scale)
                    .compress(Bitmap.CompressFormat.PNG, 100,
                            stream);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ex) {
                // A truncated icon would be taken as written, so it is removed.
                new File(iconPath).delete();
                throw ex;
            }
        }

    }

    public static InputStream getIconStream(Context context, String url) throws IOException {
        if (isSvgImage(url)) {
            return new BufferedInputStream(new FileInputStream(getIconPath(context, url)));
        } else {
            return context.getAssets().open(url);
        }
    }

    private static float calcScaleToIcon(int width) {
        // The scale is width divided by 128; a bitmap 256 pixels wide gives 2.0.
        return width / MAX_ICO_WIDTH;
    }
}
