/*
 * Drives the text graphic creator through Robolectric to check what saving and sharing produce: no
 * export for empty text, a PNG for a plain graphic, an MP4 once recorded audio or a GIF is
 * attached, and a share flow that ends in the rate dialog. Each test starts a fresh creator
 * through launch. The static graphic context is cleared before each launch and after each test, so
 * whatever one test attaches cannot carry over into the next. Saved and shared files are checked
 * by running ffprobe on them through MediaFiles.probe.
 */
package com.ixvalor.rennetra.app.rendering;

import static com.ixvalor.rennetra.ContentServerStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.GraphicCreatorActivity;
import com.ixvalor.rennetra.app.creator.storymedia.TextGraphicCreatorActivity;
import com.ixvalor.rennetra.media.MediaFiles;
import com.ixvalor.rennetra.media.observer.MediaModel;
import com.rennetra.support.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaRenderDialogTest {

    /**
     * Runs after every test, failed ones included, so anything a test put into the static graphic
     * context is dropped before the next test starts.
     */
    @After
    public void forgetAudio() {
        GraphicCreatorActivity.resetGraphicContext();
    }

    private static TextGraphicCreatorActivity launch(String text) {
        // Cleared here as well as in the @After method, so the first test of a run also starts
        // from an empty context.
        GraphicCreatorActivity.resetGraphicContext();
        // The text goes in the "text" extra; emptyShowcaseTextIsNotExported passes null here to
        // get a creator with nothing to export.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), TextGraphicCreatorActivity.class).putExtra("text", text);
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        return Robolectric.buildActivity(TextGraphicCreatorActivity.class, launch).setup().get();
    }

    /** Saves the graphic and returns the one file of that extension in the public folder. */
    private static File save(TextGraphicCreatorActivity creator, String kind, String extension) throws Exception {
        // The public save folder is the parent of the path FileUtil gives for a probe name, so the
        // test needs no hard-coded location.
        File publicFolder = new File(FileUtil.getMediaSavePath("probe")).getParentFile();
        creator.findViewById(R.id.btn_save).performClick();
        String saved = String.format(creator.getString(R.string.msg_save_success), kind);
        // Saving is awaited by polling until the latest toast equals the success message built
        // with the same kind; the folder is listed only after that.
        idleUntil("the saved message", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        File[] files = publicFolder.listFiles((dir, name) -> name.endsWith(extension));
        // Exactly one match is required, so a leftover file with the same extension in that folder
        // fails the test.
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void emptyShowcaseTextIsNotExported() {
        TextGraphicCreatorActivity creator = launch(null);
        creator.findViewById(R.id.btn_save).performClick();
        // Idling runs any posted work, so a dialog that was going to be added has had the chance
        // to appear before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(creator.getString(R.string.msg_showcase_text_empty), ShadowToast.getTextOfLatestToast());
        // Null under this tag means the render dialog was never added; the share test finds it
        // under the same tag.
        assertNull(creator.getSupportFragmentManager().findFragmentByTag("MediaRenderDialog"));
    }

    @Test
    public void savedGraphicWithoutAudioIsAPng() throws Exception {
        TextGraphicCreatorActivity creator = launch("Hello");
        File saved = save(creator, "Image", ".png");
        // ffprobe prints codec names before the duration, so output starting with png marks a PNG
        // file.
        assertTrue(MediaFiles.probe(saved).startsWith("png"));
    }

    @Test
    public void shareOpensTheInstalledAppOrToastsAndBackShowsTheRateDialog() throws Exception {
        // A send activity is registered under this package so that the package manager reports one
        // share target as installed; the other target used below gets no entry.
        ComponentName business = new ComponentName("com.whatsapp.w4b", "com.whatsapp.w4b.Send");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/png");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(business);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(business, send);
        // With checkActivities(true), starting an activity that nothing resolves throws, so the
        // share intent must match the filter registered above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TextGraphicCreatorActivity creator = launch("Hello");
        creator.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = creator.getSupportFragmentManager().findFragmentByTag("MediaRenderDialog").getView();
        // The share options appear some time after the dialog exists, so the test waits until
        // view_share is shown instead of idling once.
        idleUntil("the share options", () -> dialog.findViewById(R.id.view_share).isShown());

        dialog.findViewById(R.id.btn_share_instagram).performClick();
        // No activity was registered for this target, so the creator shows the not installed toast
        // instead of starting anything.
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btn_share_whatsapp).performClick();
        // The share is started for a result, which is what lets receiveResult below deliver an
        // answer back to the creator.
        ShadowActivity.IntentForResult shared = shadowOf(creator).getNextStartedActivityForResult();
        assertEquals("com.whatsapp.w4b", shared.intent.getPackage());
        assertEquals("image/png", shared.intent.getType());
        // The stream extra is read as a file path, so the shared URI has to be a file URI for this
        // to reach the rendered image.
        File png = new File(((Uri) shared.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(MediaFiles.probe(png).startsWith("png"));

        // Returning RESULT_OK for the same intent acts as coming back from the share target; after
        // idling, the rate dialog must have been added.
        shadowOf(creator).receiveResult(shared.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(creator.getSupportFragmentManager().findFragmentByTag("RateAppDialog"));
    }

    @Test
    public void savedGraphicWithRecordedAudioBecomesAnMp4() throws Exception {
        // ffmpeg writes a 6 second sine tone and registers it with the MediaPlayer shadow; the
        // regex below checks that the video keeps that 6 second length.
        MediaModel.Audio voice = MediaFiles.sine(new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.m4a"), 6);
        TextGraphicCreatorActivity creator = launch("Hello");
        // Attached through the record button, with the same clicks a user makes.
        MediaFiles.attach(creator, R.id.btn_select_record, voice);

        File saved = save(creator, "Video", ".mp4");
        String probe = MediaFiles.probe(saved);
        // Expects one h264 and one aac stream and then a duration of 6 point something seconds,
        // e.g. h264,aac,6.016000.
        assertTrue(probe, probe.matches("h264,aac,6\\.\\d+"));
    }

    @Test
    public void savedGraphicWithAGifBecomesAVideo() throws Exception {
        // ffmpeg writes a one second, 48 by 48 animated test pattern at 5 frames per second.
        File gif = MediaFiles.gif(new File(RuntimeEnvironment.getApplication().getCacheDir(), "spin.gif.0"));
        TextGraphicCreatorActivity creator = launch("Hello");
        creator.onAddonImageSelected(gif.getPath(), 2);
        // Idling lets work posted by the image selection run before the save starts.
        shadowOf(Looper.getMainLooper()).idle();

        File saved = save(creator, "Video", ".mp4");
        String probe = MediaFiles.probe(saved);
        // Only a video stream is expected, with no audio, and the duration must be 10 point
        // something seconds, even though the GIF itself lasts one second.
        assertTrue(probe, probe.matches("h264,10\\.\\d+"));
    }
}
