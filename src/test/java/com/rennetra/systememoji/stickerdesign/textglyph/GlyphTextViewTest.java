/*
 * Checks that GlyphTextView shows plain text unchanged and lays out glyph text at the set glyph
 * size, using native graphics so that layout measurements are real.
 */
package com.rennetra.systememoji.stickerdesign.textglyph;

import android.text.Layout;
import android.view.View;

import com.rennetra.systememoji.stickerdesign.StickerDesign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlyphTextViewTest {

    @Test
    public void showsPlainTextAndGlyphsAtTheGlyphSize() {
        StickerDesign.init(RuntimeEnvironment.getApplication());
        GlyphTextView view = new GlyphTextView(RuntimeEnvironment.getApplication());

        // Plain setText must keep the characters exactly as given.
        view.setText("Hi");
        assertEquals("Hi", view.getText().toString());

        view.setGlyphSize(50, false);
        view.setText("AB\nAB", "mono");
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        Layout layout = view.getLayout();
        // Each glyph is 50 px wide, and a line of glyphs is as tall as one glyph.
        assertEquals(100, layout.getLineWidth(1), 1);
        assertEquals(50, layout.getLineBottom(0) - layout.getLineTop(0), 1);
    }
}
