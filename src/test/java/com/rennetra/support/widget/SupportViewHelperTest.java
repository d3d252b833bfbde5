/*
 * Checks that SupportViewHelper.calcMaxLinesBasedOnHeight gives 3 for a height of exactly three
 * lines of an EditText's text.
 */
package com.rennetra.support.widget;

import android.text.Layout;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * Native graphics mode makes the layout measure text with real fonts, so the line height below is
 * a real measurement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportViewHelperTest {

    @Test
    public void maxLinesFitTheHeight() {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        text.setText("Hello");
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with unspecified specs builds the text layout, so getLayout returns one
        // afterwards.
        text.measure(unspecified, unspecified);
        Layout layout = text.getLayout();
        // The line height is read from the layout, so the expected count does not depend on any
        // particular font size.
        int lineHeight = layout.getLineBottom(0) - layout.getLineTop(0);

        assertEquals(3, SupportViewHelper.calcMaxLinesBasedOnHeight(text, lineHeight * 3));
    }
}
