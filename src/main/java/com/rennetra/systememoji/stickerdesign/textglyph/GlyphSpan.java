/*
 * Draws a glyph as a size-by-size square centred on the text's vertical midline. The drawable
 * loads lazily on first use. getSize and draw use the same midline, so the measured line height
 * and the drawn position agree.
 */
package com.rennetra.systememoji.stickerdesign.textglyph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

final class GlyphSpan extends DynamicDrawableSpan {

    private final Context context;
    private final Glyph glyph;
    private final float size;

    private Drawable deferredDrawable;

    GlyphSpan(Context context, Glyph glyph, float size) {
        this.context = context;
        this.glyph = glyph;
        this.size = size;
    }

    @Override
    public Drawable getDrawable() {
        if (deferredDrawable == null) {
            // initial drawing is deferred until it actually is needed
            deferredDrawable = glyph.getDrawable(context);
            // The bounds fix the square, and the float size is truncated, so 63.9 draws at 63.
            deferredDrawable.setBounds(0, 0, (int) size, (int) size);
        }
        return deferredDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            final float textHeight = fontMetrics.descent - fontMetrics.ascent;
            final float textMid = fontMetrics.ascent + (textHeight / 2f);
            // With ascent -60, descent 15 and size 64 the midline is -22.5, so ascent becomes -54
            // and bottom becomes 9.
            fm.ascent = (int) (textMid - size / 2f);
            fm.top = fm.ascent;
            fm.bottom = (int) (textMid + size / 2f);
            fm.descent = fm.bottom;
        }
        return (int) size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final Drawable drawable = getDrawable();

        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        final float textHeight = fontMetrics.descent - fontMetrics.ascent;
        // Descent minus half the text height is the midline's offset from baseline y, so the top
        // sits half a glyph above that midline.
        final float glyphTop = y + fontMetrics.descent - (textHeight / 2f) - (size / 2f);
        // save and restore undo the translate before later spans draw.
        canvas.save();
        canvas.translate(x, glyphTop);
        drawable.draw(canvas);
        canvas.restore();
    }

}
