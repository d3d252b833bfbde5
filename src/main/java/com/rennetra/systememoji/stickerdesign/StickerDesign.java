/*
 * One synchronized init call loads the suggestion-keys JSON from assets into a static string and
 * registers the mono glyph manager under "mono".
 */
package com.rennetra.systememoji.stickerdesign;

import android.content.Context;

import com.rennetra.systememoji.stickerdesign.textglyph.GlyphPacket;
import com.rennetra.systememoji.stickerdesign.textglyph.monostyle.MonoGlyphManager;
import com.rennetra.systememoji.stickerdesign.util.StringUtil;

public class StickerDesign {

    public static String SUGGESTION_KEYS_STRING;

    public static synchronized void init(Context context) {
        try {
            SUGGESTION_KEYS_STRING = StringUtil.toUTF8String(context.getAssets().open("suggestion-keys.json"));


            // This registration shares the try block with the read, so a failed read skips it and
            // leaves the string unchanged.
            GlyphPacket.install("mono", MonoGlyphManager.getInstance());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
