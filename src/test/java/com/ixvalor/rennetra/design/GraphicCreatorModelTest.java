/*
 * Checks the JSON form of GraphicCreatorModel: a model rebuilt from toJson keeps its texts,
 * images, audio and background and serializes back to the same string. It also checks which
 * attachments make the model count as video, and that JSON missing the expected fields is
 * rejected. Each test fills a 1080 by 1920 model through its setters and reads values back from a
 * second model built from the JSON.
 */
package com.ixvalor.rennetra.design;

import com.ixvalor.rennetra.media.observer.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GraphicCreatorModelTest {

    @Test
    public void jsonRoundTripKeepsTextsImagesAudioAndBackground() throws Exception {
        GraphicCreatorModel model = new GraphicCreatorModel(1080, 1920);
        GraphicTextProperty text = GraphicTextProperty.loadDefault("Hello; world");
        // 45.5 is compared with zero tolerance below, so the JSON form must keep this float
        // exactly.
        text.rotation = 45.5f;
        model.setGraphicTextList(Collections.singletonList(text));
        GraphicImageProperty sticker = new GraphicImageProperty("/stickers/cat.png");
        sticker.imageType = 2;
        // The GIF list read back begins with this image even though the sticker comes before it in
        // the image list, so the sticker must not be counted as a GIF.
        GraphicImageProperty gif = new GraphicImageProperty("/stickers/dance.gif.0");
        gif.imageType = 1;
        gif.width = 74;
        model.setGraphicImageList(Arrays.asList(sticker, gif));
        MediaModel media = new MediaModel();
        media.data = "/music/song.mp3";
        media.duration = 42500;
        // The audio wraps a MediaModel whose duration, 42500, comes back through source, and an
        // edited path is set beside it.
        GraphicAudioProperty audio = new GraphicAudioProperty(new MediaModel.Audio(media));
        audio.editorAudioPath = "/tmp/crop.m4a";
        audio.isEdited = true;
        model.setAudioProperty(audio);
        MediaBackgroundProperty background = new MediaBackgroundProperty();
        background.source = 8;
        background.backgroundUrl = "#E53935";
        model.setBackgroundProperty(background);

        // The copy is built from the JSON string alone, so any field that toJson does not write
        // comes back missing.
        GraphicCreatorModel copy = new GraphicCreatorModel(model.toJson());

        assertEquals(text.text, copy.getGraphicTextList().get(0).text);
        assertEquals(45.5f, copy.getGraphicTextList().get(0).rotation, 0f);
        assertEquals("/stickers/dance.gif.0", copy.getGIFImages().get(0).path);
        assertEquals(42500, copy.getAudioAssets().source.duration);
        assertEquals("/tmp/crop.m4a", copy.getAudioAssets().editorAudioPath);
        assertEquals("#E53935", copy.getBackgroundProperty().backgroundUrl);
        // Comparing both JSON strings covers every serialized field at once, including the ones
        // not asserted one by one above.
        assertEquals(model.toJson(), copy.toJson());
    }

    @Test
    public void onlyAudioOrGifsMakeAVideo() throws Exception {
        GraphicCreatorModel model = new GraphicCreatorModel(1080, 1920);
        GraphicImageProperty emoji = new GraphicImageProperty("emojis/smile.png");
        emoji.imageType = 4;
        model.setGraphicImageList(Collections.singletonList(emoji));
        // A model with images but no GIFs and no audio does not count as video.
        assertTrue(model.isImagesAttached());
        assertFalse(model.isGIFsAttached());
        assertFalse(model.isInVideoContext());

        // Even an empty Audio makes the rebuilt model a video, so this check depends on an audio
        // entry being present, not on what it holds.
        model.setAudioProperty(new GraphicAudioProperty(new MediaModel.Audio()));
        assertTrue(new GraphicCreatorModel(model.toJson()).isInVideoContext());
        // After removal the JSON carries no audio, so the rebuilt model must report none.
        model.removeAudioAssets();
        assertFalse(new GraphicCreatorModel(model.toJson()).isAudioAttached());
    }

    @Test(expected = Exception.class)
    public void badJsonThrows() throws Exception {
        // JSON with only a texts array must make the constructor throw, not return a partly filled
        // model.
        new GraphicCreatorModel("{\"texts\":[]}");
    }
}
