/*
 * Robolectric tests of the text creator: its launcher entry, the colour packet that sets its
 * background, the overflow menu's new-post and rate items, and the launch extras that open audio
 * views. ColorBackgroundPacket.getInstance() gives the packet whose position the tests move before
 * launching. The background colour read from graphic_background_view is compared with the packet's
 * colour list, parsed through Color.parseColor. The shared graphic context is reset before each
 * test. launch idles the main looper after setup, so fragments shown at start are committed before
 * the tests look them up by tag.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.graphicbackground.colorbackground.ColorBackgroundPacket;
import com.ixvalor.rennetra.app.promotion.RateAppDialog;
import com.ixvalor.rennetra.media.MediaFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextGraphicCreatorActivityTest {

    /**
     * Kept in a field so the tests can set the packet's position before a launch and read the
     * expected colours from its list.
     */
    private final ColorBackgroundPacket mPacket = ColorBackgroundPacket.getInstance();

    @Before
    public void setUp() {
        GraphicCreatorActivity.resetGraphicContext();
    }

    private static TextGraphicCreatorActivity launch(Intent intent) {
        TextGraphicCreatorActivity activity = Robolectric.buildActivity(TextGraphicCreatorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent extras() {
        return new Intent(RuntimeEnvironment.getApplication(), TextGraphicCreatorActivity.class);
    }

    private int packetColor(int position) {
        // Parses the entry's backgroundUrl string as a colour, which is the value the background
        // view is expected to hold.
        return Color.parseColor(mPacket.getColorList().get(position).backgroundUrl);
    }

    private static int background(Activity activity) {
        // Casts to ColorDrawable, so this only works while the background is a plain colour.
        return ((ColorDrawable) activity.findViewById(R.id.graphic_background_view).getBackground()).getColor();
    }

    @Test
    public void launcherShowsTheHintOverThePacketsNextColour() throws Exception {
        // After movePosition(4), the launched creator shows entry 5, one past the position that
        // was set.
        mPacket.movePosition(4);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is resolved from the MAIN/LAUNCHER intent instead of being named,
        // so the test also checks which class it is.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();

        assertTrue(activity instanceof TextGraphicCreatorActivity);
        assertEquals(packetColor(5), background(activity));
        ViewGroup placement = activity.findViewById(R.id.graphic_placement_view);
        TextView showcase = null;
        // The last TextView child is taken. It must be visible, hold no text, and show the
        // showcase hint.
        for (int i = 0; i < placement.getChildCount(); i++) {
            if (placement.getChildAt(i) instanceof TextView) showcase = (TextView) placement.getChildAt(i);
        }
        assertTrue(showcase.isShown() && showcase.getText().length() == 0);
        assertEquals(activity.getString(R.string.hint_showcase_text), showcase.getHint().toString());
    }

    @Test
    public void paletteCyclesColoursAndTheBackgroundIsKeptAcrossLaunches() {
        // After movePosition(15), the first launch shows entry 0, so the next colour wraps back to
        // the start of the list.
        mPacket.movePosition(15);
        ActivityController<TextGraphicCreatorActivity> first = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup();
        assertEquals(packetColor(0), background(first.get()));
        // One palette tap moves the background on to entry 1.
        first.get().findViewById(R.id.btn_pallete_select).performClick();
        assertEquals(packetColor(1), background(first.get()));
        first.pause().stop();
        // The first creator is paused and stopped, and the second launch shows entry 1 again
        // without advancing. So the colour chosen with the palette is kept across launches.
        assertEquals(packetColor(1), background(launch(null)));
    }

    /**
     * Opens the overflow popup and clicks the item at the given position. The tests below use 0
     * for a new post and 1 for rate.
     */
    private TextGraphicCreatorActivity pickMenuItem(int position) {
        TextGraphicCreatorActivity activity = launch(null);
        activity.findViewById(R.id.btn_more_option).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void newPostStartsAFreshCreatorAndClosesThisOne() {
        TextGraphicCreatorActivity activity = pickMenuItem(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextGraphicCreatorActivity.class.getName(), next.getComponent().getClassName());
        // The new creator is started and this one finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheDialogWhoseRateButtonOpensTheStore() {
        TextGraphicCreatorActivity activity = pickMenuItem(1);
        RateAppDialog dialog = (RateAppDialog) activity.getSupportFragmentManager().findFragmentByTag("RateAppDialog");
        dialog.getDialog().findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ixvalor.rennetra", store.getDataString());

        dialog.getDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        // Once the dialog is cancelled it is removed, and showWithCondition returns false right
        // after, so it does not open again.
        assertFalse(RateAppDialog.showWithCondition(activity, activity.getSupportFragmentManager()));
    }

    @Test
    public void rateWithoutAStoreAppSaysSo() {
        // With checkActivities(true), starting an intent that no activity resolves fails. The
        // dialog then reports this with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TextGraphicCreatorActivity activity = pickMenuItem(1);
        RateAppDialog dialog = (RateAppDialog) activity.getSupportFragmentManager().findFragmentByTag("RateAppDialog");
        dialog.getDialog().findViewById(R.id.btn_rate).performClick();
        assertEquals("Play Store is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flag16ShowsTheNewAudioList() throws Exception {
        // A 2-second sine file is served before the launch, so the audio list has a first row.
        MediaFiles.serve(MediaFiles.sine(new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.m4a"), 2));
        // commandFlag 16 opens NewAudioListFragment, which is a dialog.
        TextGraphicCreatorActivity activity = launch(extras().putExtra("commandFlag", 16));
        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NewAudioListFragment");
        // The row's title and duration stand apart.
        View row = ((ListView) list.getDialog().findViewById(R.id.audio_list)).getChildAt(0);
        // The duration's left edge lies past the title's right edge, so the two never overlap.
        assertTrue(row.findViewById(R.id.txt_duration).getLeft() > row.findViewById(R.id.txt_title).getRight());
    }

    @Test
    public void audioExtraOpensTheAudioEditor() throws Exception {
        MediaFiles.serve(MediaFiles.sine(new File(RuntimeEnvironment.getApplication().getCacheDir(), "extra.m4a"), 12));
        Uri audio = Uri.parse("content://media/external/audio/media/1");
        // The content uri points at the 12-second file served above, and the audio editor opened
        // for it shows "12s".
        TextGraphicCreatorActivity activity = launch(extras().putExtra("audio", audio));
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("AudioEditorFragment");
        assertEquals("12s", ((TextView) editor.getView().findViewById(R.id.txt_duration_range)).getText().toString());
    }
}
