/*
 * Checks the key extractors used for sticker design: calendar keys for a given day and time, music
 * keys from a file's metadata, and the error for a file that does not exist. StickerDesign is set
 * up from the application before each test. Music metadata comes from Robolectric's
 * MediaMetadataRetriever shadow, seeded under a data source name that the file's descriptor is
 * mapped to.
 */
package com.rennetra.systememoji.stickerdesign;

import android.media.MediaMetadataRetriever;

import com.rennetra.systememoji.stickerdesign.extractor.CalenderKeysExtractor;
import com.rennetra.systememoji.stickerdesign.extractor.Key;
import com.rennetra.systememoji.stickerdesign.extractor.MusicKeyExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

@RunWith(RobolectricTestRunner.class)
public class StickerDesignTest {

    /**
     * Only the music test creates this file; missingMusicFileThrows expects it to be absent.
     */
    private final File mSong = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");

    @Before
    public void init() {
        StickerDesign.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Flattens keys into name:value strings so that whole lists can be compared as text.
     */
    private static List<String> keys(List<Key> keys) {
        List<String> names = new ArrayList<>();
        for (Key key : keys) names.add(key.keyName + ":" + key.value);
        return names;
    }

    @Test
    public void calendarKeysFollowTheDayAndTimeOfDay() {
        Calendar fridayAt1330 = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 13, 30);
        // The order counts here: a time of day key, the weekday, WORKDAY, then HELLO.
        assertEquals("[calender:LUNCH TIME, calender:FRIDAY, calender:WORKDAY, calender:HELLO]",
                keys(new CalenderKeysExtractor(fridayAt1330).getExtractedKeys()).toString());
    }

    @Test
    public void musicKeysReadTheMetadataAndKeepOnlyListedGenres() throws Exception {
        // createNewFile must return true, so the file must not exist beforehand.
        assertTrue(mSong.createNewFile());
        // The extractor opens the file itself; its descriptor stands for the seeded song.
        DataSource.setFileDescriptorTransform((fd, offset) -> "song");
        DataSource song = DataSource.toDataSource("song");
        // Artist and genre are seeded in mixed case; the keys come out upper-cased, e.g. The Band
        // gives ARTIST:THE BAND.
        addMetadata(song, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Band");
        addMetadata(song, MediaMetadataRetriever.METADATA_KEY_GENRE, "Rock");

        List<String> keys = keys(new MusicKeyExtractor(mSong).getExtractedKeys());
        assertEquals("ARTIST:THE BAND", keys.get(0));
        assertTrue(keys.toString(), keys.contains("GENRE:ROCK"));
        // A key ending in " VIBES" is expected too, without the test pinning down its exact text.
        assertTrue(keys.toString(), keys.toString().contains(" VIBES"));

        // Seeding Polka replaces Rock for the same source, and the extractor must then emit no
        // GENRE key at all.
        addMetadata(song, MediaMetadataRetriever.METADATA_KEY_GENRE, "Polka");
        assertFalse(keys(new MusicKeyExtractor(mSong).getExtractedKeys()).toString().contains("GENRE"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingMusicFileThrows() {
        // The constructor itself must throw when the file is absent, before any key is extracted.
        new MusicKeyExtractor(mSong);
    }
}
