package com.ixvalor.rennetra.media.observer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Keeps which device audio the user has seen: each ack marks the newest audio, and the audio added
 * after the mark before it is what the latest ack showed as new.
 */
public class MediaObserverService {

    private static final String PREFS_NAME = "MediaObserverService";

    public static void ackLatestMedia(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long latest = prefs.getLong("ack", 0);
        String[] projection = {MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                latest = Math.max(latest, cursor.getLong(0));
            }
        }
        prefs.edit().putLong("previousAck", prefs.getLong("ack", 0)).putLong("ack", latest).apply();
    }

    /**
     * @return the media store date (seconds) after which audio counts as new
     */
    public static long getNewMediaStart(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("previousAck", 0);
    }
}
