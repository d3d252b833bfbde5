/*
 * Holds one eagerly created shared manager, set up through the base class with a MonoGlyphMapper;
 * the private constructor leaves getInstance as the only access.
 */
package com.rennetra.systememoji.stickerdesign.textglyph.monostyle;

import com.rennetra.systememoji.stickerdesign.textglyph.GlyphManager;

public class MonoGlyphManager extends GlyphManager {
    private static final MonoGlyphManager INSTANCE = new MonoGlyphManager();

    private MonoGlyphManager() {
        super.init(new MonoGlyphMapper());
    }

    public static MonoGlyphManager getInstance() {
        return INSTANCE;
    }
}
