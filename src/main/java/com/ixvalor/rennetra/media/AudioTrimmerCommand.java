/*
 * Trims audio with the FFmpeg engine. Callers set the input, output and range through the setters,
 * then call execute. The engine writes the cut to a sibling file named "cut_" plus the output's
 * name, which is renamed onto the output only after the engine succeeds. Progress and results
 * reach the listener with this command attached, and a failed rename is reported as a failure with
 * the engine's message.
 */
package com.ixvalor.rennetra.media;

import android.content.Context;

import org.ffmpeg.android.FFmpeg;

import java.io.File;

/**
 * Cuts the range startSecs..endSecs of the input audio into the output file. The cut is written
 * beside the output first, so the input may be the output itself (a recording edited again).
 */
public class AudioTrimmerCommand implements ICommand {

    private final Context mContext;
    private String mInputPath;
    private String mOutputPath;
    private int mStartSecs;
    private int mEndSecs;

    public AudioTrimmerCommand(Context context) {
        mContext = context;
    }

    public void setInputPath(String inputPath) {
        mInputPath = inputPath;
    }

    public void setOutputPath(String outputPath) {
        mOutputPath = outputPath;
    }

    public void setRange(int startSecs, int endSecs) {
        mStartSecs = startSecs;
        mEndSecs = endSecs;
    }

    /**
     * This is the length passed as -t: for a range of 5..20 the engine reads 15 seconds starting
     * at second 5.
     */
    public int getReadTimeInSecs() {
        return mEndSecs - mStartSecs;
    }

    public void execute(final ICommandListener<AudioTrimmerCommand> listener) {
        final File target = new File(mOutputPath);
        // Creates the output's folder so the cut file and the later rename both have a place to
        // land.
        target.getParentFile().mkdirs();
        final File cut = new File(target.getParentFile(), "cut_" + target.getName());
        // -ss placed before -i seeks the input, -t bounds the read, -vn drops any video stream,
        // and -y lets the engine overwrite a leftover cut file.
        String[] args = {"-y", "-ss", String.valueOf(mStartSecs), "-t", String.valueOf(getReadTimeInSecs()),
                "-i", mInputPath, "-vn", cut.getPath()};
        FFmpeg.getInstance(mContext).execute(args, new FFmpeg.ResponseHandler() {
            @Override
            public void onProgress(String line) {
                listener.onProgress(AudioTrimmerCommand.this, line);
            }

            @Override
            public void onSuccess(String message) {
                if (cut.renameTo(target)) {
                    listener.onSuccessful(AudioTrimmerCommand.this, message);
                } else {
                    listener.onFailure(AudioTrimmerCommand.this, message);
                }
            }

            @Override
            public void onFailure(String message) {
                listener.onFailure(AudioTrimmerCommand.this, message);
            }
        });
    }
}
