/*
 * Checks that TabPanel keeps a single tab selected, for both text tabs and drawable tabs: after
 * tab 0 and then tab 1 are clicked, only tab 1 is selected.
 */
package com.rennetra.support.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabPanelTest {

    @Test
    public void clickingATabDeselectsThePreviousOne() {
        TabPanel textTabs = new TabPanel(RuntimeEnvironment.getApplication());
        textTabs.newTab("One");
        textTabs.newTab("Two");
        TabPanel imageTabs = new TabPanel(RuntimeEnvironment.getApplication());
        imageTabs.newTab(new ColorDrawable(Color.RED));
        imageTabs.newTab(new ColorDrawable(Color.BLUE));

        // Both panels go through the same clicks and checks, so text and drawable tabs must behave
        // alike.
        for (TabPanel panel : new TabPanel[] {textTabs, imageTabs}) {
            panel.getView();
            // Clicking tab 0 first gives the second click an earlier selection to clear.
            panel.getTabView(0).performClick();
            panel.getTabView(1).performClick();
            assertFalse(panel.getTabView(0).isSelected());
            assertTrue(panel.getTabView(1).isSelected());
        }
    }
}
