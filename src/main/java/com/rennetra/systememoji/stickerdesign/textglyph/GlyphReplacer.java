package com.rennetra.systememoji.stickerdesign.textglyph;

import android.content.Context;
import android.text.Spannable;

/**
 * defaultReplacer is the manager's default replacer, passed in for delegation.
 */
public interface GlyphReplacer {

    void replaceWithImages(Context context, Spannable spannable, float size, float sizeTab, GlyphReplacer defaultReplacer);

}
