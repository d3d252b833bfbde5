/*
 * Checks that GlyphImageCreator renders text in the mono glyph style to a PNG file of the expected
 * size. Drawing the same text again must return the same path without leaving file descriptors
 * open. The file is recognised as a PNG by its signature bytes and then decoded to read its
 * dimensions.
 */
package com.rennetra.systememoji.stickerdesign.textglyph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rennetra.systememoji.stickerdesign.StickerDesign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlyphImageCreatorTest {

    @Test
    public void monoGlyphStickerIsWrittenAsPng() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerDesign.init(context);

        String path = new GlyphImageCreator(context).drawToFile("Hi A", "mono");

        assertNotNull(path);
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // The read must fill all four bytes, so a short file fails here and not in the
            // signature check.
            assertEquals(4, in.read(head));
        }
        // Bytes 1 to 3 of the PNG signature spell PNG; byte 0 is not ASCII and is skipped.
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // 4 chars at glyph size 64: 4 * 64 + 32 + 5 wide, 64 + 5 high.
        assertEquals(293, bitmap.getWidth());
        assertEquals(69, bitmap.getHeight());

        // A cached sticker is handed out again without keeping its file open.
        int openFiles = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            assertEquals(path, new GlyphImageCreator(context).drawToFile("Hi A", "mono"));
        }
        // Twenty repeats may add fewer than ten descriptors, so leaking one per call fails the
        // test while a little noise from the runtime does not.
        assertTrue(new File("/proc/self/fd").list().length - openFiles < 10);
    }
}
