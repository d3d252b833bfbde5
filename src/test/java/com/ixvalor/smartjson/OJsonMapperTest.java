/*
 * Checks that OJsonMapper reads one reply in two ways: mapOne fills the response envelope's status
 * and page token, and mapList takes the items from its result array. The items are then written
 * back out with toJSON and mapped again, confirming that the list survives a round trip.
 */
package com.ixvalor.smartjson;

import com.ixvalor.rennetra.design.MediaBackgroundProperty;
import com.rennetra.support.webservice.RestResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OJsonMapperTest {

    /**
     * The same string feeds both mapOne and mapList, so one reply has to yield both the envelope
     * and the list of items.
     */
    private static final String REPLY = "{\"statusCode\":200,\"statusMessage\":\"OK\",\"nextPageToken\":\"30,30\","
            + "\"result\":[{\"source\":4,\"backgroundUrl\":\"http://h/a.png\"},{\"source\":8,\"backgroundUrl\":\"#000000\"}]}";

    @Test
    public void envelopeAndItemsMapFromOneReply() throws Exception {
        RestResponse<?> envelope = OJsonMapper.mapOne(RestResponse.class, REPLY);
        assertEquals(200, envelope.statusCode);
        assertEquals("30,30", envelope.nextPageToken);

        List<MediaBackgroundProperty> items = OJsonMapper.mapList(MediaBackgroundProperty.class, REPLY);
        assertEquals(2, items.size());
        assertEquals("http://h/a.png", items.get(0).backgroundUrl);
        assertEquals(8, items.get(1).source);

        // toJSON of a list gives a bare array with no envelope, and mapList must read that form
        // too.
        String array = OJsonMapper.toJSON(items);
        assertEquals("#000000", OJsonMapper.mapList(MediaBackgroundProperty.class, array).get(1).backgroundUrl);
    }
}
