/*
 * Robolectric tests of the photo creator, which is opened with an imageUrl extra. They check that
 * text typed in the editor is placed whole and sized within bounds, and that one filter makes back
 * ask before discarding. They also check that the chosen filter survives recreation, and that
 * cycling the filters back to the plain photo lets back leave at once. launch resets the shared
 * graphic context before building, so each test starts from an empty model.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.texteditor.TextEditorActivity;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.RennetraTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

    /**
     * Native graphics mode gives real text measurement, so the height and text size checks compare
     * measured values.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedTextIsPlacedWholeOnThePhoto() {
        MediaGraphicCreatorActivity activity = launch();
        activity.findViewById(R.id.btn_create_text).performClick();
        // The creator starts the editor for a result. The test builds that editor from the same
        // intent and hands its result back by hand through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, request.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edt_editor)).setText("Beach gallery");
        editor.findViewById(R.id.btn_done).performClick();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup placement = activity.findViewById(R.id.graphic_placement_view);
        RennetraTextView text = (RennetraTextView) placement.getChildAt(0);
        assertEquals("Beach gallery", text.getText().toString());
        // The view is as tall as its text at the size it is drawn in, within the builder's range.
        assertTrue(text.getLayout().getHeight() <= text.getHeight());
        // The text size must lie between 30 dp and TEXT_EDITOR_HEIGHT, with both ends included.
        assertTrue(text.getTextSize() >= ViewUtils.dpToPx(30) && text.getTextSize() <= TextGraphicCreatorActivity.TEXT_EDITOR_HEIGHT);
    }

    @Test
    public void backAfterFilterAsksToDiscard() {
        MediaGraphicCreatorActivity activity = launch();
        // A tap on the photo applies the first filter.
        activity.findViewById(R.id.img_filter_image).performClick();

        // After one filter, back shows a dialog and the activity keeps running. Only the positive
        // button then finishes it.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so any work posted by the click runs before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterSurvivesRotation() {
        GraphicCreatorActivity.resetGraphicContext();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaGraphicCreatorActivity.class)
                .putExtra("imageUrl", "/sdcard/DCIM/photo.png");
        ActivityController<MediaGraphicCreatorActivity> controller = Robolectric.buildActivity(MediaGraphicCreatorActivity.class, intent).setup();
        controller.get().findViewById(R.id.img_filter_image).performClick();
        // recreate rebuilds the activity as a rotation does. A non-null colour filter on the new
        // image view shows that the filter was restored.
        MediaGraphicCreatorActivity activity = controller.recreate().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.img_filter_image)).getColorFilter());
    }

    @Test
    public void backLeavesAtOnceWhenTheFiltersCycledBackToThePhoto() {
        MediaGraphicCreatorActivity activity = launch();
        // Four taps bring the filters back round to the plain photo. With nothing left to discard,
        // back finishes at once, without a dialog.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.img_filter_image).performClick();
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
