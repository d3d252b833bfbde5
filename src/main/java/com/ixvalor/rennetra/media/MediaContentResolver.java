package com.ixvalor.rennetra.media;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixvalor.rennetra.media.observer.MediaModel;

public class MediaContentResolver {

    public static final String[] PROJECTION = {MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Audio.AudioColumns.DURATION};

    /**
     * @return the media behind the uri as the content resolver describes it, or null when it
     * can't be read
     */
    public static MediaModel forceGetMediaInfo(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            return readMedia(cursor);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the row of a cursor over PROJECTION's columns.
     */
    public static MediaModel readMedia(Cursor cursor) {
        MediaModel media = new MediaModel();
        media.data = cursor.getString(0);
        media.title = cursor.getString(1);
        media.mimeType = cursor.getString(2);
        media.duration = cursor.getLong(3);
        return media;
    }

    /**
     * Has the media scanner add the saved files, so the gallery and other apps see them.
     */
    public static void updateContentProvider(Context context, String[] paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
