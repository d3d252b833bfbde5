package com.rennetra.systememoji.stickerdesign.textglyph;

import android.support.annotation.NonNull;

/**
 * Implementations may also implement GlyphReplacer to customise replacement.
 */
public interface GlyphProvider {

    /**
     * @return A mapper that assigns Unicode strings to Glyphs.
     */
    @NonNull
    GlyphMapper getMapper();

}
