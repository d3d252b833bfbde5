package com.ixvalor.rennetra.app.creator.storymedia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ixvalor.rennetra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaGraphicCreatorActivityTest {

    private static MediaGraphicCreatorActivity launch() {
        GraphicCreatorActivity.resetGraphicContext();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaGraphicCreatorActivity.class)
                .putExtra("imageUrl", "/sdcard/DCIM/photo.png");
        return Robolectric.buildActivity(MediaGraphicCreatorActivity.class, intent).setup().get();
    }

    @Test
    public void backAfterFilterAsksToDiscard() {
        MediaGraphicCreatorActivity activity = launch();
        // A tap on the photo applies the first filter.
        activity.findViewById(R.id.img_filter_image).performClick();

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesAtOnceWhenTheFiltersCycledBackToThePhoto() {
        MediaGraphicCreatorActivity activity = launch();
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.img_filter_image).performClick();
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
