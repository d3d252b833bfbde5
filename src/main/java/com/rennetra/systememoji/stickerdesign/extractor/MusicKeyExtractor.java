/*
 * Builds suggestion keys for an audio file under the music group. Weekday and time-of-day keys
 * come from the current time, and further keys come from the file's title, album, artist and genre
 * tags. Tags are read through MediaMetadataRetriever on a file descriptor. A genre is used only if
 * it appears in the music.genres list of the suggestion JSON.
 */
package com.rennetra.systememoji.stickerdesign.extractor;

import android.media.MediaMetadataRetriever;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicKeyExtractor extends CalenderKeysExtractor {

    public MusicKeyExtractor(@Nullable File audioFile) throws IllegalArgumentException {
        // Passing a null calendar makes the parent use the current time, and the parent
        // constructor already runs the day and time lookups under music.
        super("music", null);

        // A null file skips tag reading; a file that does not exist throws instead.
        if (audioFile != null) {
            if (!audioFile.exists()) {
                throw new IllegalArgumentException("Audio file does not exists");
            }

            extractMusicInfoKey(audioFile);
        }

        extractDayKey();
        extractTimeKey();
    }

    private void extractMusicInfoKey(File audioFile) {
        FileInputStream fileInputStream = null;
        MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
        try {
            fileInputStream = new FileInputStream(audioFile);
            metaDataRetriever.setDataSource(fileInputStream.getFD());

            String title = filter(metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));

            if (!TextUtils.isEmpty(title)) {
                // The weights rank artist (1) above album and genre (0.7) and title (0.5), which
                // sets their order after sorting.
                addKey("TITLE", title, 0.5);
            }

            String album = filter(metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));

            if (!TextUtils.isEmpty(album)) {
                addKey("ALBUM", album, 0.7);
            }

            String artist = filter(metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));

            if (!TextUtils.isEmpty(artist)) {
                addKey("ARTIST", artist, 1);
            }

            String genre = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);

            // The raw genre is compared before addKey uppercases it, so it must match a JSON entry
            // exactly, including case.
            if (!TextUtils.isEmpty(genre) && isValidMusicGenre(genre)) {
                addKey("GENRE", genre, 0.7);
            }

        } catch (Exception ignored) {} finally {
            // Any failure above is swallowed and keeps the keys already added; the retriever and
            // the stream are released here either way.
            try { metaDataRetriever.release(); } catch (IOException e) { }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) { }
            }
        }
    }

    private boolean isValidMusicGenre(String genre) {
        try {
            JSONArray genres = new JSONObject(getSuggestionKeyString("music")).getJSONArray("genres");

            for (int i = 0; i < genres.length(); i++) {
                String g = genres.getString(i);
                if (g.equals(genre)) {
                    return true;
                }
            }
        } catch (Exception ignored) { }
        return false;
    }

    private String filter(String metaData) {
        return metaData;
    }

}
