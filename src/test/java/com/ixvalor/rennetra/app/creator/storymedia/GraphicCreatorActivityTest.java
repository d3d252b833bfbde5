/*
 * Robolectric tests of the shared static GraphicCreatorActivity.currentGraphicContext as the
 * carrier of state out of a creator. The first test checks that a placed GIF survives export to
 * JSON. The second checks that a recording attached in one creator is what the audio editor of a
 * later creator opens. Each test resets the context at its start, and the @After hook resets it
 * again, so no model leaks into other tests.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.audioeditor.AudioEditorFragment;
import com.ixvalor.rennetra.media.MediaFiles;
import com.ixvalor.rennetra.media.observer.MediaModel;
import com.ixvalor.rennetra.design.GraphicCreatorModel;
import com.ixvalor.rennetra.design.GraphicImageProperty;
import com.ixvalor.smartjson.OJsonMapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GraphicCreatorActivityTest {

    @After
    public void forgetAudio() {
        GraphicCreatorActivity.resetGraphicContext();
    }

    @Test
    public void exportedModelCarriesThePlacedGif() throws Exception {
        GraphicCreatorActivity.resetGraphicContext();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), TextGraphicCreatorActivity.class).putExtra("text", "Hello");
        TextGraphicCreatorActivity creator = Robolectric.buildActivity(TextGraphicCreatorActivity.class, launch).setup().get();
        // The only image placed is a .gif path. The checks below expect the exported model to
        // report GIFs attached and a video context.
        creator.onAddonImageSelected("/stickers/cat.gif.0", 2);

        assertTrue(creator.onPrepareExportProcess(GraphicCreatorActivity.currentGraphicContext));
        // The model is rebuilt from toJson, so the checks read the exported form and not the live
        // object.
        GraphicCreatorModel exported = new GraphicCreatorModel(GraphicCreatorActivity.currentGraphicContext.toJson());
        assertTrue(exported.isGIFsAttached() && exported.isInVideoContext());
        // The "images" field is itself a JSON string, which OJsonMapper maps to a list of
        // GraphicImageProperty.
        assertEquals("/stickers/cat.gif.0", OJsonMapper.mapList(GraphicImageProperty.class,
                new JSONObject(exported.toJson()).getString("images")).get(0).path);
    }

    @Test
    public void recordingAttachedInOneCreatorOpensInTheEditorOfTheNext() throws Exception {
        GraphicCreatorActivity.resetGraphicContext();
        // A 7-second sine is written to the recorder's output path. The second creator is built
        // with no extras, so the recording can only reach it through the shared context.
        MediaModel.Audio voice = MediaFiles.sine(new File(AudioEditorFragment.RECORD_OUT_PATH), 7);
        TextGraphicCreatorActivity first = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup().get();
        MediaFiles.attach(first, R.id.btn_select_record, voice);

        TextGraphicCreatorActivity next = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup().get();
        next.findViewById(R.id.graphic_audio_detail_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment editor = next.getSupportFragmentManager().findFragmentByTag("AudioEditorFragment");
        // The duration is shown padded to two digits, so 7 seconds reads "07s".
        assertEquals("07s", ((TextView) editor.getView().findViewById(R.id.txt_duration_range)).getText().toString());
    }
}
