/*
 * Checks that the audio chooser lists a song from the media store along with its length and
 * returns the picked song to its caller. A real 12 second file is created and served as the only
 * row in the media store. The chooser is then set up, its list populated and its first item
 * clicked, and the activity result is read back.
 */
package com.ixvalor.rennetra.media.audiogallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.media.MediaFiles;
import com.ixvalor.rennetra.media.observer.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioChooserActivityTest {

    @Test
    public void pickedAudioIsReturned() throws Exception {
        // 12 seconds should show as 00:12 in the list and come back as 12000 ms.
        MediaModel song = MediaFiles.sine(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tune.m4a"), 12);
        MediaFiles.serve(song);

        AudioChooserActivity chooser = Robolectric.buildActivity(AudioChooserActivity.class).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.audio_list);
        // populateItems makes the list build its item views, so getChildAt(0) returns a view to
        // read.
        shadowOf(list).populateItems();
        assertEquals("00:12", ((TextView) list.getChildAt(0).findViewById(R.id.txt_duration)).getText().toString());
        shadowOf(list).performItemClick(0);

        ShadowActivity result = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The result carries the chosen audio as a Serializable under audioMedia, the extra that
        // MediaFiles.attach feeds to a creator.
        MediaModel.Audio picked = (MediaModel.Audio) result.getResultIntent().getSerializableExtra("audioMedia");
        assertEquals(song.data, picked.data);
        assertEquals(12000, picked.duration);
    }
}
