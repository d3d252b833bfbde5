/*
 * Tests the audio editor fragment a text creator opens when a file is chosen: cropping by dragging
 * the range's start thumb, resuming playback from the paused position, and refusing a range below
 * the minimum. Each test starts from a freshly generated 40 s sine file attached through the
 * select-file button; the editor is found by its tag, and mPlayer captures the last MediaPlayer
 * Robolectric creates.
 */
package com.ixvalor.rennetra.app.creator.audioeditor;

import static com.ixvalor.rennetra.ContentServerStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.GraphicCreatorActivity;
import com.ixvalor.rennetra.app.creator.storymedia.TextGraphicCreatorActivity;
import com.ixvalor.rennetra.media.FilePaths;
import com.ixvalor.rennetra.media.MediaFiles;
import com.ixvalor.rennetra.media.observer.MediaModel;
import com.ixvalor.rennetra.widget.MediaSeekerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioEditorFragmentTest {

    private TextGraphicCreatorActivity mCreator;
    private AudioEditorFragment mEditor;
    private MediaPlayer mPlayer;

    @Before
    public void chooseAudio() throws Exception {
        GraphicCreatorActivity.resetGraphicContext();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
        MediaModel.Audio audio = MediaFiles.sine(new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.m4a"), 40);
        mCreator = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup().get();
        MediaFiles.attach(mCreator, R.id.btn_select_file, audio);
        shadowOf(Looper.getMainLooper()).idle();
        mEditor = (AudioEditorFragment) mCreator.getSupportFragmentManager().findFragmentByTag("AudioEditorFragment");
        // The editor's range starts at 30s, shorter than the 40 s song, so the crop tests reason
        // from a 0 to 30 s range.
        assertEquals("30s", text(R.id.txt_duration_range));
    }

    @After
    public void forgetAudio() {
        GraphicCreatorActivity.resetGraphicContext();
    }

    private String text(int id) {
        return ((TextView) mEditor.getView().findViewById(id)).getText().toString();
    }

    /** Drags the seeker's start thumb from 0 s to the given second of the 40 s song. */
    private void dragStartTo(int secs) {
        MediaSeekerView seeker = (MediaSeekerView) mEditor.getView().findViewById(R.id.media_seeker_view);
        // Gives the seeker a 420 by 60 px frame when layout has not run, so the track width below
        // is not zero.
        if (seeker.getWidth() == 0) seeker.layout(0, 0, 420, 60);
        // The thumb is released at left padding plus track * secs / 40; with a 400 px track,
        // dragStartTo(5) lifts 50 px right of the padding, at y 30, the middle of the 60 px frame.
        float track = seeker.getWidth() - seeker.getPaddingLeft() - seeker.getPaddingRight();
        float from = seeker.getPaddingLeft();
        long now = SystemClock.uptimeMillis();
        seeker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 30, 0));
        seeker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, from + track * secs / 40, 30, 0));
        mEditor.getView().findViewById(R.id.btn_done).performClick();
    }

    @Test
    public void cropsTheSelectedRangeAndShowsItsDuration() throws Exception {
        // An old crop output is removed so a leftover file cannot satisfy the checks below.
        File cropped = new File(FilePaths.AUDIO_CROP_PATH);
        cropped.delete();
        MediaFiles.playable(cropped.getPath(), 25);
        dragStartTo(5);
        // Moving the start from 0 to 5 s of the 0 to 30 s range leaves 25 s.
        assertEquals("25s", text(R.id.txt_duration_range));

        ViewGroup audioChip = (ViewGroup) mCreator.findViewById(R.id.graphic_audio_detail_view);
        // The chip's label changes asynchronously once the crop is done, so the test waits for it.
        idleUntil("the cropped duration", () -> "25s".equals(((TextView) audioChip.getChildAt(1)).getText().toString()));
        assertEquals(View.VISIBLE, audioChip.getVisibility());
        String probe = MediaFiles.probe(cropped);
        // The probe reads codec and duration; AAC from 24 s up to but not including 26 s passes.
        assertTrue(probe, probe.matches("aac,2[45]\\.\\d+"));

        // Tapping the chip reopens the editor, which is looked up again and must show the cropped
        // length.
        audioChip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mEditor = (AudioEditorFragment) mCreator.getSupportFragmentManager().findFragmentByTag("AudioEditorFragment");
        assertEquals("25s", text(R.id.txt_duration_range));
    }

    @Test
    public void resumeContinuesWherePaused() {
        View play = mEditor.getView().findViewById(R.id.btn_play_pause);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Pause, then play again; a position of at least 3000 ms shows playback went on from where
        // it paused, not from 0.
        play.performClick();
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mPlayer.getCurrentPosition() >= 3000);
    }

    @Test
    public void tooShortRangeIsNotCropped() {
        // From 28 s the range is 2 s, below the minimum, so a toast explains it and the editor
        // stays added.
        dragStartTo(28);
        assertEquals("02s", text(R.id.txt_duration_range));
        assertEquals(mCreator.getString(R.string.msg_range_lt_min_d), ShadowToast.getTextOfLatestToast());
        assertTrue(mEditor.isAdded());
    }
}
