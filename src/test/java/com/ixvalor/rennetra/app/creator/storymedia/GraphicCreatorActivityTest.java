package com.ixvalor.rennetra.app.creator.storymedia;

import android.content.Intent;

import com.ixvalor.rennetra.design.GraphicCreatorModel;
import com.ixvalor.rennetra.design.GraphicImageProperty;
import com.ixvalor.smartjson.OJsonMapper;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GraphicCreatorActivityTest {

    @Test
    public void exportedModelCarriesThePlacedGif() throws Exception {
        GraphicCreatorActivity.resetGraphicContext();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), TextGraphicCreatorActivity.class).putExtra("text", "Hello");
        TextGraphicCreatorActivity creator = Robolectric.buildActivity(TextGraphicCreatorActivity.class, launch).setup().get();
        creator.onAddonImageSelected("/stickers/cat.gif.0", 2);

        assertTrue(creator.onPrepareExportProcess(GraphicCreatorActivity.currentGraphicContext));
        GraphicCreatorModel exported = new GraphicCreatorModel(GraphicCreatorActivity.currentGraphicContext.toJson());
        assertTrue(exported.isGIFsAttached() && exported.isInVideoContext());
        assertEquals("/stickers/cat.gif.0", OJsonMapper.mapList(GraphicImageProperty.class,
                new JSONObject(exported.toJson()).getString("images")).get(0).path);
    }
}
