package com.ixvalor.rennetra.media.audiogallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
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

    /** The device's media store as the host has it: one row for the song the test made. */
    public static class MediaStoreProvider extends ContentProvider {
        static MediaModel song;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(MediaStore.MediaColumns.DATA, song.data).add(MediaStore.MediaColumns.TITLE, song.title)
                    .add(MediaStore.MediaColumns.MIME_TYPE, song.mimeType)
                    .add(MediaStore.MediaColumns.DURATION, song.duration).add(MediaStore.MediaColumns.DATE_ADDED, 1);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedAudioIsReturned() throws Exception {
        MediaStoreProvider.song = MediaFiles.sine(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tune.m4a"), 12);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        AudioChooserActivity chooser = Robolectric.buildActivity(AudioChooserActivity.class).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.audio_list);
        shadowOf(list).populateItems();
        assertEquals("00:12", ((TextView) list.getChildAt(0).findViewById(R.id.txt_duration)).getText().toString());
        shadowOf(list).performItemClick(0);

        ShadowActivity result = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        MediaModel.Audio picked = (MediaModel.Audio) result.getResultIntent().getSerializableExtra("audioMedia");
        assertEquals(MediaStoreProvider.song.data, picked.data);
        assertEquals(12000, picked.duration);
    }
}
