package com.rennetra.systememoji.stickerdesign.textglyph;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

/**
 * Supplies the glyph set that GlyphManager.init indexes. The array must contain at least one
 * glyph.
 */
public interface GlyphMapper {

    /**
     * Return the drawable resource id of the icon that represents this Glyph.
     *
     * @return The drawable resource id of the icon of this GlyphSticker.
     */
    @DrawableRes
    int getIcon();

    /**
     * Get all glyphs that are managed by this mapper.
     */
    @NonNull
    Glyph[] getGlyphs();

}
