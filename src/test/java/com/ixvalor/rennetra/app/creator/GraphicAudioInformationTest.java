/*
 * Exercises the audio chip a text creator shows once a recording is attached: its duration label,
 * the play icon across a playback that runs to the end, removal behind a confirmation dialog, and
 * a toast for a file the player cannot read. Each test builds a fresh creator through
 * attachRecording, and the static graphic context is reset before and after so no audio carries
 * over.
 */
package com.ixvalor.rennetra.app.creator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.GraphicCreatorActivity;
import com.ixvalor.rennetra.app.creator.storymedia.TextGraphicCreatorActivity;
import com.ixvalor.rennetra.media.MediaFiles;
import com.ixvalor.rennetra.media.observer.MediaModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GraphicAudioInformationTest {

    @After
    public void forgetAudio() {
        // resetGraphicContext is static, so without this the attached audio would reach the next
        // test.
        GraphicCreatorActivity.resetGraphicContext();
    }

    /**
     * Gives the resource id the view's current drawable was created from, so icons can be compared
     * by resource.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the given DialogInterface button of the latest alert dialog, then runs the
     * main-thread work its listener queued.
     */
    private static void answerRemove(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<TextGraphicCreatorActivity> attachRecording(MediaModel.Audio voice) {
        GraphicCreatorActivity.resetGraphicContext();
        ActivityController<TextGraphicCreatorActivity> controller = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup();
        MediaFiles.attach(controller.get(), R.id.btn_select_record, voice);
        return controller;
    }

    @Test
    public void chipShowsDurationPlaysAndIsRemovedOnlyWhenConfirmed() {
        MediaModel.Audio voice = new MediaModel.Audio();
        voice.data = RuntimeEnvironment.getApplication().getCacheDir() + "/voice.m4a";
        voice.duration = 7400;
        MediaFiles.playable(voice.data, 7);
        // A one-element array, since the lambda cannot assign a local; it ends up holding the
        // shadow of the last MediaPlayer created, the chip's.
        ShadowMediaPlayer[] chipPlayer = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> chipPlayer[0] = shadow);
        ActivityController<TextGraphicCreatorActivity> controller = attachRecording(voice);
        TextGraphicCreatorActivity creator = controller.get();

        // Children by index: 0 is the play button, 1 the duration label, 2 the remove control;
        // 7400 ms reads as "07s", two-digit whole seconds.
        GraphicAudioInformation chip = (GraphicAudioInformation) creator.findViewById(R.id.graphic_audio_detail_view);
        assertEquals("07s", ((TextView) chip.getChildAt(1)).getText().toString());
        ImageView play = (ImageView) chip.getChildAt(0);
        play.performClick();
        assertEquals(R.drawable.ic_pause_black_128px, icon(play));
        // Eight seconds on the looper clock outlast the 7.4 s recording, so playback completes and
        // the icon returns to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(R.drawable.ic_play_black_128px, icon(play));

        // Declining keeps the chip; confirming releases its player, which Robolectric reports as
        // state END.
        chip.getChildAt(2).performClick();
        answerRemove(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, chip.getVisibility());
        chip.getChildAt(2).performClick();
        answerRemove(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ShadowMediaPlayer.State.END, chipPlayer[0].getState());
        // The chip's hiding and the return of the audio select button are checked only after a
        // pause and resume of the creator.
        controller.pause().resume();
        assertEquals(View.GONE, chip.getVisibility());
        assertEquals(View.VISIBLE, creator.findViewById(R.id.btn_audio_select).getVisibility());
    }

    @Test
    public void unreadableRecordingShowsAToast() {
        MediaModel.Audio voice = new MediaModel.Audio();
        voice.data = RuntimeEnvironment.getApplication().getCacheDir() + "/broken.m4a";
        voice.duration = 7400;
        // Makes any shadow player throw IOException when given this path as its data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(voice.data), new IOException("unreadable"));
        TextGraphicCreatorActivity creator = attachRecording(voice).get();
        assertEquals(creator.getString(R.string.msg_bad_audio_file), ShadowToast.getTextOfLatestToast());
    }
}
