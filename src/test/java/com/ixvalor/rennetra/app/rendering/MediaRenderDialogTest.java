package com.ixvalor.rennetra.app.rendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaRenderDialogTest {

    @After
    public void forgetAudio() {
        GraphicCreatorActivity.resetGraphicContext();
    }

    @Test
    public void savedGraphicWithRecordedAudioBecomesAnMp4() throws Exception {
        GraphicCreatorActivity.resetGraphicContext();
        MediaModel.Audio voice = MediaFiles.sine(new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.m4a"), 6);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), TextGraphicCreatorActivity.class).putExtra("text", "Hello");
        TextGraphicCreatorActivity creator = Robolectric.buildActivity(TextGraphicCreatorActivity.class, launch).setup().get();
        creator.findViewById(R.id.btn_audio_select).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_select_record).performClick();
        shadowOf(creator).receiveResult(shadowOf(creator).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("audioMedia", voice));

        File publicFolder = new File(FileUtil.getMediaSavePath("probe")).getParentFile();
        creator.findViewById(R.id.btn_save).performClick();
        String saved = String.format(creator.getString(R.string.msg_save_success), "Video");
        MediaFiles.idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        File[] movies = publicFolder.listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, movies.length);
        String probe = MediaFiles.probe(movies[0]);
        assertTrue(probe, probe.matches("h264,aac,6\\.\\d+"));
    }
}
