/*
 * One glyph match in text: start and end are the matcher's bounds, with end exclusive, together
 * with the glyph found there. Equality and hashing use all three fields, so ranges differ if their
 * position or glyph differs.
 */
package com.rennetra.systememoji.stickerdesign.textglyph;

import android.support.annotation.NonNull;

public final class GlyphRange {

    public final int start;
    public final int end;
    public final Glyph glyph;

    GlyphRange(int start, int end, @NonNull Glyph glyph) {
        this.start = start;
        this.end = end;
        this.glyph = glyph;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final GlyphRange that = (GlyphRange) o;

        return start == that.start && end == that.end && glyph.equals(that.glyph);
    }

    @Override
    public int hashCode() {
        int result = start;
        result = 31 * result + end;
        result = 31 * result + glyph.hashCode();
        return result;
    }

}
