/*
 * Plays one second-bounded slice of an audio file through a single MediaPlayer and reports play
 * state and position to a Listener. Callers set a range, prepare, then start; start seeks into the
 * range and launches a progress loop on the main looper that polls every second and stops playback
 * at the range end. currentState records whether the player was stopped, so togglePlayPause knows
 * whether to prepare again before starting.
 */
package com.ixvalor.rennetra.app.creator.audioeditor;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rennetra.support.widget.Logger;

import java.io.IOException;

class AudioPlayerAdapter implements MediaPlayer.OnCompletionListener {

    static final int PLAY_STARTED = 1;
    static final int PLAY_STOPPED = 2;
    static final int PLAY_PAUSED = 3;

    private final Logger logger = Logger.getInstance(AudioEditorFragment.class.getSimpleName());

    private String playUrl;
    private Listener mListener;

    private final MediaPlayer mMediaPlayer;

    /**
     * Range bounds in milliseconds, converted from seconds by setPlayRange.
     */
    private int playStart;
    private int playStop;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable progressUpdaterHandlerRunnable;

    /**
     * Only togglePlayPause reads this, to choose between re-preparing and a plain pause or resume.
     */
    private int currentState = PLAY_STOPPED;

    AudioPlayerAdapter(String audioUrl, Listener listener) {
        playUrl = audioUrl;
        mListener = listener;

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
    }

    void setPlayRange(int min, int max) {
        // Example: a range of 10..40 seconds becomes 10000..40000 ms.
        playStart = min * 1000;
        playStop = max * 1000;
    }

    void preparePlayer() throws IOException, IllegalStateException {
        // Stop and reset bring the player back to the idle state that setDataSource requires,
        // whatever state it was in.
        mMediaPlayer.stop();
        mMediaPlayer.reset();

        mMediaPlayer.setDataSource(playUrl);
        // Prepares synchronously, so the caller blocks until the source is ready or an IOException
        // is thrown.
        mMediaPlayer.prepare();
    }

    private void reset() {
        currentState = PLAY_STOPPED;
        if (mMediaPlayer.isPlaying()) {
            stop();
            mMediaPlayer.reset();
        }
    }

    void togglePlayPause() {
        if (currentState != PLAY_STOPPED) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            } catch (Exception e) {
                mListener.onPlayStateChanged(PLAY_STOPPED);
                logger.e("Error In Play/Pause Operation", e);
            }
        } else {
            //for first time
            Log.d("Hello", "adhawdabwu");
            try {
                // A stopped MediaPlayer must be prepared again before it can start, so the first
                // play and any play after a stop go through preparePlayer.
                preparePlayer();
                start();
            } catch (Exception e) {
                logger.e("Audio Play Error", e);
            }
        }
    }

    void start() {
        // Seeks after starting, so playback begins at the range start, unless a pause left the
        // position inside the range, which resumes there. The first progress check runs immediately.
        int position = mMediaPlayer.getCurrentPosition();
        mMediaPlayer.start();
        if (position < playStart || position >= playStop) {
            mMediaPlayer.seekTo(playStart);
        }
        playProgressMonitor(0);
        if (mListener != null) {
            currentState = PLAY_STARTED;
            mListener.onPlayStateChanged(PLAY_STARTED);
        }
    }

    void pause() {
        mMediaPlayer.pause();
        if (mListener != null) {
            currentState = PLAY_PAUSED;
            mListener.onPlayStateChanged(PLAY_PAUSED);
        }
    }

    void stop() {
        mMediaPlayer.stop();
        if (progressUpdaterHandlerRunnable != null) {
            mainHandler.removeCallbacks(progressUpdaterHandlerRunnable);
        }
        if (mListener != null) {
            currentState = PLAY_STOPPED;
            mListener.onPlayStateChanged(PLAY_STOPPED);
        }
    }

    /**
     * Each call removes and replaces the stored runnable, so only one loop runs and stop ends it.
     */
    private synchronized void playProgressMonitor(int delayMillis) {
        // Running on the main looper keeps player access and listener calls on the UI thread.
        if (progressUpdaterHandlerRunnable != null) {
            mainHandler.removeCallbacks(progressUpdaterHandlerRunnable);
        }
        progressUpdaterHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A failing state check, such as on a released player, ends the loop quietly.
                    if (mMediaPlayer == null)
                        return;

                    if (!mMediaPlayer.isPlaying())
                        return;
                } catch (Exception e) {
                    return;
                }

                int currentPosition = mMediaPlayer.getCurrentPosition();

                // Example: with playStop at 40000 and a position of 40200, playback stops and the
                // loop ends instead of rescheduling.
                if (currentPosition >= playStop) {
                    stop();
                    return;
                }

                if (mListener != null)
                    mListener.onPlayProgress(mMediaPlayer.getDuration(), currentPosition);

                playProgressMonitor(1000);
            }
        };

        mainHandler.postDelayed(progressUpdaterHandlerRunnable, delayMillis);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onPlayStateChanged(PLAY_STOPPED);
        }
    }

    public void release() {
        try {
            if (mMediaPlayer != null) {
                // Stops playback and resets the state before release; an IllegalStateException
                // from either step is only logged.
                reset();
                mMediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            logger.e("Error Releasing Player", e);
        }
    }

    public interface Listener {
        void onPlayStateChanged(int state);
        void onPlayProgress(int max, int progress);
    }

}
