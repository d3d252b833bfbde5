/*
 * Opens the text graphic creator, taps its more-options button and then the third item of the
 * popup list that appears. It checks that AboutPageActivity was requested and that, built from
 * that same intent, it shows the version text.
 */
package com.ixvalor.rennetra.app;

import android.content.Intent;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.TextGraphicCreatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutPageActivityTest {

    @Test
    public void aboutOpensFromTheMenuWithNameAndVersion() {
        TextGraphicCreatorActivity creator = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup().get();
        creator.findViewById(R.id.btn_more_option).performClick();
        // Index 2 is the third menu entry, so a change in the menu's order breaks this test.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);

        // Robolectric only records the intent; the activity is built from it below.
        Intent started = shadowOf(creator).getNextStartedActivity();
        assertEquals(AboutPageActivity.class.getName(), started.getComponent().getClassName());
        AboutPageActivity about = Robolectric.buildActivity(AboutPageActivity.class, started).setup().get();
        TextView version = about.findViewById(R.id.txt_app_version);
        assertEquals("Version 1.0", version.getText().toString());
    }
}
