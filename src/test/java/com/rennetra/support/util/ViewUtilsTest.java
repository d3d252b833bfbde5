/*
 * Checks that ViewUtils.pxToDp rounds to the nearest whole dp at hdpi density.
 */
package com.rennetra.support.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    @Config(qualifiers = "hdpi")
    public void pxToDpRoundsToNearest() {
        // At density 1.5, 4 px is 2.67 dp and 10 px is 6.67 dp.
        assertEquals(3, ViewUtils.pxToDp(4));
        // Cutting off the fractions would give 2 and 6, so these two values tell rounding apart
        // from truncation.
        assertEquals(7, ViewUtils.pxToDp(10));
    }
}
