/*
 * Builds and runs one FFmpeg command that renders the design into a movie. The still image is
 * input 0 and loops, each GIF becomes inputs 1..n, and the optional audio follows them. A filter
 * graph overlays the GIFs one after another onto the image, then makes the frame even-sized and
 * yuv420p for libx264. Callers set the image, output, GIFs and audio before execute.
 * getRenderedTimeInSecs and getDuration together let a listener turn progress lines into a
 * fraction.
 */
package com.ixvalor.rennetra.media;

import android.content.Context;

import com.ixvalor.rennetra.design.GraphicAudioProperty;
import com.ixvalor.rennetra.design.GraphicImageProperty;

import org.ffmpeg.android.FFmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes an MP4 of the image for the audio's length (or GIF_MOVIE_DURATION without audio), with the
 * audio and the GIFs looping at their placed size, position and rotation.
 */
public class MovieMakerCommand implements ICommand {

    private static final int GIF_MOVIE_DURATION = 10;
    /**
     * Matches the elapsed time in engine progress lines; any fractional seconds after the third
     * group are ignored.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("time=(\\d+):(\\d+):(\\d+)");

    private final Context mContext;
    private GraphicAudioProperty mAudioProperty;
    /**
     * Empty by default, so execute adds no GIF inputs when the setter is never called.
     */
    private List<GraphicImageProperty> mGifsList = Collections.emptyList();
    private File mImageFile;
    private File mOutFile;

    public MovieMakerCommand(Context context) {
        mContext = context;
    }

    public void setAudioProperty(GraphicAudioProperty audioProperty) {
        mAudioProperty = audioProperty;
    }

    public void setGifsAssetsList(List<GraphicImageProperty> gifsList) {
        mGifsList = gifsList;
    }

    public void setImageProperty(File imageFile) {
        mImageFile = imageFile;
    }

    public void setOutPath(File outFile) {
        mOutFile = outFile;
    }

    /**
     * @return the movie's length in seconds
     */
    public int getDuration() {
        return mAudioProperty != null ? mAudioProperty.editorDuration : GIF_MOVIE_DURATION;
    }

    /**
     * @return the seconds already rendered, read from the "time=HH:MM:SS" of an engine progress
     * line, or 0 when the line has none
     */
    public int getRenderedTimeInSecs(String progressLine) {
        Matcher matcher = TIME_PATTERN.matcher(progressLine);
        if (!matcher.find()) return 0;
        // For time=00:01:05.32 the result is 0*3600 + 1*60 + 5 = 65.
        return Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                + Integer.parseInt(matcher.group(3));
    }

    public void execute(final ICommandListener<MovieMakerCommand> listener) {
        List<String> args = new ArrayList<>();
        Collections.addAll(args, "-y", "-loop", "1", "-i", mImageFile.getPath());
        StringBuilder graph = new StringBuilder();
        // This is the label of the frame the next overlay draws onto. It starts as the image input
        // and becomes b1, b2, and so on, so each GIF is layered over the previous result.
        String label = "0:v";
        for (int i = 1; i <= mGifsList.size(); i++) {
            GraphicImageProperty gif = mGifsList.get(i - 1);
            // -ignore_loop 0 makes the GIF repeat as its own loop setting says, instead of
            // stopping after one pass.
            Collections.addAll(args, "-ignore_loop", "0", "-f", "gif", "-i", gif.path);
            double angle = Math.toRadians(gif.rotation);
            // Scales the GIF to its placed size and rotates it, with the output enlarged to the
            // rotated bounds and the corners left transparent. It is then overlaid centred on the
            // placed centre: a 100x50 GIF at x=10, y=20 is centred at (60, 45), because w and h in
            // overlay are the rotated size.
            graph.append(String.format(Locale.US,
                    "[%d:v]scale=%d:%d,format=rgba,rotate=%f:ow=rotw(%f):oh=roth(%f):c=none[g%d];"
                            + "[%s][g%d]overlay=x=%d-w/2:y=%d-h/2[b%d];",
                    i, gif.width, gif.height, angle, angle, angle, i,
                    label, i, gif.x + gif.width / 2, gif.y + gif.height / 2, i));
            label = "b" + i;
        }
        // libx264 with yuv420p needs an even width and height, so each side is rounded down to an
        // even number; [v] is the stream that -map selects.
        graph.append('[').append(label).append("]scale=trunc(iw/2)*2:trunc(ih/2)*2,format=yuv420p[v]");
        if (mAudioProperty != null) {
            Collections.addAll(args, "-i", mAudioProperty.editorAudioPath);
        }
        Collections.addAll(args, "-filter_complex", graph.toString(), "-map", "[v]");
        if (mAudioProperty != null) {
            // The audio input comes after the image and every GIF, so with two GIFs it is input 3.
            Collections.addAll(args, "-map", (mGifsList.size() + 1) + ":a", "-c:a", "aac");
        }
        // -t ends the endless image loop and the looping GIFs at the movie's length.
        Collections.addAll(args, "-c:v", "libx264", "-preset", "ultrafast",
                "-t", String.valueOf(getDuration()), mOutFile.getPath());
        mOutFile.getParentFile().mkdirs();

        FFmpeg.getInstance(mContext).execute(args.toArray(new String[0]), new FFmpeg.ResponseHandler() {
            @Override
            public void onProgress(String line) {
                listener.onProgress(MovieMakerCommand.this, line);
            }

            @Override
            public void onSuccess(String output) {
                listener.onSuccessful(MovieMakerCommand.this, output);
            }

            @Override
            public void onFailure(String output) {
                listener.onFailure(MovieMakerCommand.this, output);
            }
        });
    }

    /**
     * Stops a movie still being made, e.g. when the render dialog closes.
     */
    public static void destroyMovieMakingProgress(Context context) {
        FFmpeg.getInstance(context).killRunningProcesses();
    }
}
