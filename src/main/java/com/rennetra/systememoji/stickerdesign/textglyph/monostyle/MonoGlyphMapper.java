/*
 * Supplies a fixed table of 26 glyphs, one for each uppercase letter A to Z. Each letter is paired
 * with an index counting up from 0 and a second value of 0. The class is both the glyph provider
 * and the mapper, so a single object answers both roles.
 */
package com.rennetra.systememoji.stickerdesign.textglyph.monostyle;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.rennetra.systememoji.stickerdesign.textglyph.GlyphMapper;
import com.rennetra.systememoji.stickerdesign.textglyph.GlyphProvider;

public final class MonoGlyphMapper implements GlyphMapper, GlyphProvider {
    /**
     * Letter order matches the first number, so 'C' pairs with 2 and 'Z' with 25.
     */
    private static final MonoGlyph[] DATA = new MonoGlyph[]{
            new MonoGlyph('A', 0, 0),
            new MonoGlyph('B', 1, 0),
            new MonoGlyph('C', 2, 0),
            new MonoGlyph('D', 3, 0),
            new MonoGlyph('E', 4, 0),
            new MonoGlyph('F', 5, 0),
            new MonoGlyph('G', 6, 0),
            new MonoGlyph('H', 7, 0),
            new MonoGlyph('I', 8, 0),
            new MonoGlyph('J', 9, 0),
            new MonoGlyph('K', 10, 0),
            new MonoGlyph('L', 11, 0),
            new MonoGlyph('M', 12, 0),
            new MonoGlyph('N', 13, 0),
            new MonoGlyph('O', 14, 0),
            new MonoGlyph('P', 15, 0),
            new MonoGlyph('Q', 16, 0),
            new MonoGlyph('R', 17, 0),
            new MonoGlyph('S', 18, 0),
            new MonoGlyph('T', 19, 0),
            new MonoGlyph('U', 20, 0),
            new MonoGlyph('V', 21, 0),
            new MonoGlyph('W', 22, 0),
            new MonoGlyph('X', 23, 0),
            new MonoGlyph('Y', 24, 0),
            new MonoGlyph('Z', 25, 0),
    };

    @NonNull
    @Override
    public MonoGlyph[] getGlyphs() {
        // The shared static array itself is returned, so changing its elements changes them for
        // every caller.
        return DATA;
    }

    @Override
    @DrawableRes
    public int getIcon() {
        return 0;
    }

    @NonNull
    @Override
    public GlyphMapper getMapper() {
        // The provider returns itself, so no separate mapper object is created.
        return this;
    }
}
