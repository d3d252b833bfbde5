/*
 * Extends the AppCompat text view with three uniform auto-size settings: minimum, maximum and
 * step. Each setter stores one value and reapplies all three at once in pixels. The defaults are
 * 12, 60 and 2, and they are kept but not applied until one of the setters is called.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class RennetraTextView extends AppCompatTextView {

    private int autoResizeMinTextSize = 12;
    private int autoResizeMaxTextSize = 60;
    private int autoSizeStepGranularity = 2;

    public RennetraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RennetraTextView(Context context) {
        // Passes a null attribute set on to the two-argument constructor, which then uses a
        // default style of 0.
        this(context, null);
    }

    public RennetraTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * sets the minimum text size used while auto-sizing
     * @param minTextSize
     */
    public void setAutoResizeMinTextSize(int minTextSize) {
        autoResizeMinTextSize = minTextSize;
        adjustTextSize();
    }
    /**
     * Sets the maximum text size used when auto-sizing
     * @param maxTextSize
     */
    public void setAutoResizeMaxTextSize(int maxTextSize) {
        autoResizeMaxTextSize = maxTextSize;
        adjustTextSize();
    }

    /**
     * Sets the specified step size when auto-sizing text.
     */
    public void autoSizeStepGranularity(int granularity) {
        autoSizeStepGranularity = granularity;
        adjustTextSize();
    }

    private void adjustTextSize() {
        // The values go through TextViewCompat with COMPLEX_UNIT_PX, so they are raw pixels, not
        // scaled units. Each call sets all three together, so the view always uses whatever the
        // other two currently hold.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                autoResizeMinTextSize, autoResizeMaxTextSize, autoSizeStepGranularity,
                TypedValue.COMPLEX_UNIT_PX);
    }

}
