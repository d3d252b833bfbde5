/*
 * Renders text into a bitmap in which substrings known to a named glyph packet are drawn as
 * images. draw looks up the packet's GlyphManager in GlyphPacket, sizes a bitmap from the text
 * length, lets the manager place glyph spans on a copy of the text and paints it with a
 * StaticLayout. drawToFile turns the packet name and text into a cache key and stores the bitmap
 * as a PNG through one static CacheService.
 */
package com.rennetra.systememoji.stickerdesign.textglyph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.jakewharton.disklrucache.DiskLruCache;
import com.rennetra.support.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class GlyphImageCreator {

    /**
     * Because it is static, the disk cache is opened once and shared by every creator.
     */
    private static CacheService cacheService = new CacheService();

    /**
     * Held weakly so a creator does not keep a Context alive; get() returns null once that Context
     * is collected.
     */
    private WeakReference<Context> mContext;

    private int glyphSize = 64;

    public GlyphImageCreator(Context context) {
        mContext = new WeakReference<>(context);
    }

    private int calculateWidthForBitmap(CharSequence text, int textSize) {
        // Allows one glyphSize per char plus half a glyph and 5 pixels, so "abc" at 64 gives 3*64
        // + 32 + 5 = 229.
        return (int) (text.length() * textSize + textSize * 0.5f + 5);
    }

    private int calculateHeightForBitmap(CharSequence text, int textSize) {
        return textSize + 5;
    }

    /**
     * The width parameter is the layout width. Text and glyph sizes come from the glyphSize field.
     */
    private void draw(GlyphManager glyphManager, Canvas canvas, CharSequence text,
                      int width) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(this.glyphSize);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        glyphManager.replaceWithImages(this.mContext.get(), builder, this.glyphSize, this.glyphSize);

        StaticLayout textLayout = new StaticLayout(builder, new TextPaint(textPaint), width,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        textLayout.draw(canvas);
    }

    public Bitmap draw(CharSequence text, String packetName) {
        int width = this.calculateWidthForBitmap(text, glyphSize);
        int height = this.calculateHeightForBitmap(text, glyphSize);

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        // Managers come from the process-wide GlyphPacket registry and must already be installed
        // under packetName.
        GlyphManager glyphManager = GlyphPacket.getInstance().getGlyphManager(packetName);
        if (glyphManager != null) {
            draw(glyphManager, canvas, text, width);
        } else {
            throw new IllegalArgumentException("GlyphManager for " + packetName + " cannot be found");
        }

        return b;
    }

    @Nullable
    public String drawToFile(CharSequence text, String packetName) {
        Bitmap bitmap = draw(text, packetName);

        try {
            // Lowercasing, then replacing each run of other characters with one underscore, gives
            // a key the disk cache accepts; for example "Mono" and "Hi there!" become
            // "mono-hi_there_".
            String fileName = (packetName + "-" + text).toLowerCase();
            Pattern fileNameReplacePattern = Pattern.compile("[^a-z0-9_-]+");
            fileName = fileNameReplacePattern.matcher(fileName).replaceAll("_");

            // Any failure returns null, including a key the cache rejects or a cache that never
            // opened.
            return cacheService.cache(bitmap, fileName);
        } catch (Exception e) {
            return null;
        }
    }

    private static class CacheService {

        private DiskLruCache mDiskLruCache;

        CacheService() {
            File cacheDir = new File(FileUtil.hiddenDirectory(".glyph-sticker"));

            int appVersion = 1;
            int valueCount = 1;

            // This caps the cache at 524288 bytes; DiskLruCache evicts least recently used entries
            // beyond that.
            long maxCacheSizeInByte = 512 * 1024;

            try {
                // If opening fails the field stays null, and every later cache() call throws.
                mDiskLruCache = DiskLruCache.open(cacheDir, appVersion, valueCount, maxCacheSizeInByte);
            } catch (IOException ignored) {
            }
        }

        private String cache(Bitmap bitmap, String fileName) {
            if (mDiskLruCache == null) {
                throw new IllegalStateException("Cache system is null");
            }

            try {
                DiskLruCache.Snapshot snapshot = mDiskLruCache.get(fileName);

                // An existing entry is reused without rewriting it; value index 0 is stored in the
                // file named by the key plus ".0".
                if (snapshot != null) {
                    snapshot.close();
                    return new File(mDiskLruCache.getDirectory(), fileName + ".0").getAbsolutePath();
                }

                DiskLruCache.Editor editor = mDiskLruCache.edit(fileName);
                OutputStream os = editor.newOutputStream(0);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                // Commit publishes the entry, and reading it back confirms it exists before its
                // path is returned.
                editor.commit();
                os.close();

                snapshot = mDiskLruCache.get(fileName);

                if (snapshot != null) {
                    snapshot.close();
                    return new File(mDiskLruCache.getDirectory(), fileName + ".0").getAbsolutePath();
                } else {
                    return null;
                }

            } catch (IOException e) {
                try {
                    // Removes a partly written entry so that a later call can write it again.
                    mDiskLruCache.remove(fileName);
                } catch (IOException ignored) {
                }
            }

            return null;
        }

    }

}
