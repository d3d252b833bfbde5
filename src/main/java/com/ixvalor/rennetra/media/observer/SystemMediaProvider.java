/*
 * Queries the media store's external images and audio, sorted by date added with the newest first,
 * and turns each row into the models the pickers use. A null cursor yields an empty list.
 */
package com.ixvalor.rennetra.media.observer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ixvalor.rennetra.design.MediaBackgroundProperty;
import com.ixvalor.rennetra.media.MediaContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's images and audio from the media store, newest first.
 */
public class SystemMediaProvider {

    public static List<MediaBackgroundProperty> getImages(Context context) {
        List<MediaBackgroundProperty> images = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                MediaBackgroundProperty image = new MediaBackgroundProperty();
                // Source 2 marks a gallery background, as MediaBackgroundProperty defines it.
                image.source = 2;
                image.backgroundUrl = cursor.getString(0);
                image.mimeType = cursor.getString(1);
                images.add(image);
            }
        }
        return images;
    }

    /**
     * @param addedAfter media store date (seconds); only audio added later is listed
     */
    public static List<MediaModel.Audio> getAudios(Context context, long addedAfter) {
        List<MediaModel.Audio> audios = new ArrayList<>();
        // Binds addedAfter as a query argument, so with 0 all audio with a later date is listed.
        // readMedia depends on the columns staying in PROJECTION's order.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaContentResolver.PROJECTION, MediaStore.MediaColumns.DATE_ADDED + " > ?",
                new String[]{String.valueOf(addedAfter)}, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // The null check comes first, so a failed query ends the loop instead of throwing;
            // try-with-resources closes the cursor when it is not null.
            while (cursor != null && cursor.moveToNext()) {
                audios.add(new MediaModel.Audio(MediaContentResolver.readMedia(cursor)));
            }
        }
        return audios;
    }
}
