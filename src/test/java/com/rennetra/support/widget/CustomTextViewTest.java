/*
 * Checks that CustomTextView takes its left drawable, and that drawable's width and height, from
 * XML attributes built with Robolectric's attribute set builder.
 */
package com.rennetra.support.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.rennetra.support.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomTextViewTest {

    @Test
    public void leftDrawableTakesTheWidthAndHeightAttributes() {
        // Width and height differ so that swapping them would fail the test, and px units keep
        // density scaling out of the numbers.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftDrawable, "@drawable/ic_launcher")
                .addAttribute(R.attr.leftDrawableWidth, "20px")
                .addAttribute(R.attr.leftDrawableHeight, "10px")
                .build();
        CustomTextView view = new CustomTextView(RuntimeEnvironment.getApplication(), attrs);

        // Index 0 of getCompoundDrawables is the left drawable; the cast needs a BitmapDrawable
        // there, whose bitmap carries the requested size.
        Bitmap icon = ((BitmapDrawable) view.getCompoundDrawables()[0]).getBitmap();
        assertEquals(20, icon.getWidth());
        assertEquals(10, icon.getHeight());
    }
}
