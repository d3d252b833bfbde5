/*
 * Shows text in which a glyph manager, looked up by the current identifier, swaps parts of the
 * text for images, each glyphSize pixels wide and high. The size comes from the glyphSize XML
 * attribute or defaults to the font's line height. Every text change passes through the overridden
 * setText, which copies the text into a spannable builder for the manager. A new identifier is
 * applied only when the text is next set.
 */
package com.rennetra.systememoji.stickerdesign.textglyph;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.annotation.Px;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennetra.systememoji.R;

public class GlyphTextView extends AppCompatTextView {
    private String glyphIdentifier;
    private float glyphSize;

    public GlyphTextView(Context context) {
        this(context, null, 0);
    }

    public GlyphTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlyphTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs == null) {
            glyphSize = DEF_GLYPH_SIZE();
        } else {
            // Attributes are read after the superclass has set up the paint, so the default can
            // use the real font metrics.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlyphTextView);
            try {
                glyphSize = a.getDimension(R.styleable.GlyphTextView_glyphSize, DEF_GLYPH_SIZE());
            } finally {
                a.recycle();
            }
        }

        // The superclass constructor sets the XML text before glyphSize is resolved; setting it
        // again reruns the replacement with the final size.
        setText(getText());
    }

    // Default glyph size is the height of one line of the current font
    private float DEF_GLYPH_SIZE() {
        final Paint.FontMetrics fm = getPaint().getFontMetrics();
        // Ascent is negative, so ascent -28 and descent 7 give a default of 35 pixels.
        return fm.descent - fm.ascent;
    }

    public void setGlyphIdentifier(String identifier) {
        this.glyphIdentifier = identifier;
        invalidate();
    }

    public void setText(CharSequence text, String identifier) {
        this.glyphIdentifier = identifier;
        // The one-argument setText routes into the override below, with the new identifier already
        // stored.
        super.setText(text);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        final GlyphManager manager = GlyphPacket.getInstance().getGlyphManager(glyphIdentifier);
        if (manager != null) {
            // The builder cannot take null, so null text becomes an empty string.
            text = (text == null) ? "" : text;

            final SpannableStringBuilder builder = new SpannableStringBuilder(text);
            manager.replaceWithImages(getContext(), builder, glyphSize, glyphSize);

            super.setText(builder, type);
        } else {
            super.setText(text, type);
        }
    }

    public final void setGlyphSize(@Px int size) {
        setGlyphSize(size, true);
    }

    public final void setGlyphSize(@Px int size, boolean updateText) {
        glyphSize = size;
        // Appending "" turns the current text into a plain String, so it is rebuilt from its
        // characters at the new size.
        if(updateText)
            setText(getText() + "");
    }
}
