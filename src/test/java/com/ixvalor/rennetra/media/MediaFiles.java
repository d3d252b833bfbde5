/*
 * Test helpers that create real media with ffmpeg, read it back with ffprobe, give Robolectric's
 * MediaPlayer shadow the durations of those files, attach audio to a creator through its UI, and
 * serve a single row from a fake media store. ffmpeg and ffprobe both go through run, which fails
 * the calling test on a non-zero exit and returns the tool's combined output. serve and
 * MediaStoreRow.query share the static sMedia, so serve must be called before anything queries the
 * store, and each later call replaces the row.
 */
package com.ixvalor.rennetra.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.media.observer.MediaModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Scanner;

/**
 * The host's part for the media tests: real files made by Debian's ffmpeg, the media info the
 * MediaPlayer shadow needs for them, and attaching audio to a creator.
 */
public final class MediaFiles {

    /**
     * Writes a secs-long 440 Hz sine tone to file, registers its length with the MediaPlayer
     * shadow and returns an Audio that describes it; secs 6 gives a duration of 6000 ms. ffmpeg
     * picks the container from the file's extension, but mimeType is always set to audio/mp4.
     */
    public static MediaModel.Audio sine(File file, int secs) throws Exception {
        // Creates the parent folders first so that ffmpeg can create the file.
        file.getParentFile().mkdirs();
        // -y overwrites a file left by an earlier run, and -v error keeps the output empty unless
        // something fails, which matters because run returns that output.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + secs, file.getPath());
        // The MediaPlayer shadow knows a path's duration only from media info added for it, so the
        // audio is registered as soon as it is written.
        playable(file.getPath(), secs);
        MediaModel.Audio audio = new MediaModel.Audio();
        audio.data = file.getPath();
        audio.title = "Sine";
        audio.mimeType = "audio/mp4";
        audio.duration = secs * 1000L;
        return audio;
    }

    /**
     * Attaches audio to a creator as a user does: the audio button, the popup's source button
     * (file or record), then the chooser's answer.
     */
    public static void attach(Activity creator, int sourceButton, MediaModel.Audio audio) {
        // Order matters: the popup exists only after the audio button is clicked, and the chooser
        // activity is started only once the source button is clicked.
        creator.findViewById(R.id.btn_audio_select).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(sourceButton).performClick();
        // Answers the activity that the source button started, carrying the audio under the
        // audioMedia extra, the same extra AudioChooserActivityTest reads.
        shadowOf(creator).receiveResult(shadowOf(creator).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("audioMedia", audio));
    }

    /**
     * Writes a one second, 5 fps, 48 by 48 animated test pattern; -f gif sets the format
     * explicitly because names such as spin.gif.0 do not end in an extension ffmpeg recognises.
     */
    public static File gif(File file) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=48x48:rate=5:duration=1", "-f", "gif", file.getPath());
        return file;
    }

    public static void playable(String path, int secs) {
        // MediaInfo takes the duration in milliseconds and then a preparation delay, here 0; 6
        // seconds becomes 6000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(secs * 1000, 0));
    }

    /** "codec,codec,...|duration" as ffprobe reads the file. */
    public static String probe(File file) throws Exception {
        // With csv=p=0, each stream's codec name and then the format duration print one per line;
        // trim drops the final newline and the remaining newlines become commas, e.g. h264, aac
        // and 6.016000 on three lines become h264,aac,6.016000.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name:format=duration",
                "-of", "csv=p=0", file.getPath()).trim().replace('\n', ',');
    }

    /**
     * Marks the file as a PNG image for the media store; the type is set without looking at the
     * file.
     */
    public static MediaModel image(File file) {
        MediaModel image = new MediaModel();
        image.data = file.getPath();
        image.mimeType = "image/png";
        return image;
    }

    /** Makes the device's media store list this one file, as the host's media scanner would. */
    public static void serve(MediaModel media) {
        // query reads this static field, so it must be set before the provider is registered and
        // queried.
        MediaStoreRow.sMedia = media;
        Robolectric.setupContentProvider(MediaStoreRow.class, MediaStore.AUTHORITY);
    }

    /**
     * A content provider that answers every query with the single row held in sMedia, whatever the
     * URI or selection; insert, update and delete change nothing.
     */
    public static class MediaStoreRow extends ContentProvider {
        static MediaModel sMedia;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the requested columns, and RowBuilder.add(column, value) skips
            // any column that is not in the projection, so the extra values below are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(MediaStore.MediaColumns.DATA, sMedia.data).add(MediaStore.MediaColumns.TITLE, sMedia.title)
                    .add(MediaStore.MediaColumns.MIME_TYPE, sMedia.mimeType)
                    .add(MediaStore.MediaColumns.DURATION, sMedia.duration).add(MediaStore.MediaColumns.DATE_ADDED, 1);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Runs a command with stderr merged into stdout, reads everything it prints, then asserts a
     * zero exit code with that output as the failure message.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The \A delimiter makes the Scanner return the whole stream as one token; when the tool
        // prints nothing, hasNext is false and the empty string is used.
        Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
        String output = scanner.hasNext() ? scanner.next() : "";
        // The output is read in full before waitFor, so a tool that prints a lot cannot stall on a
        // full pipe.
        assertTrue(output, process.waitFor() == 0);
        return output;
    }
}
