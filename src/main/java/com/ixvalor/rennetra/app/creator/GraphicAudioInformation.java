/*
 * Shows an attached audio clip as a small horizontal pill with three parts: a play/pause icon, a
 * duration label and a cancel icon. setAudioInfo wraps the file in an AudioPlayerLoader, which
 * prepares a MediaPlayer and switches the play icon between play and pause as playback starts,
 * pauses or completes. Tapping the pill pauses playback and asks the listener to open the audio.
 * The cancel icon asks for confirmation, then releases the player and notifies the listener. The
 * player is also released when the view leaves the window. A missing listener is skipped.
 */
package com.ixvalor.rennetra.app.creator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.audioeditor.AudioEditorFragment;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.Logger;

import java.io.IOException;

public class GraphicAudioInformation extends LinearLayout {
    private static final Logger logger = Logger.getInstance(GraphicAudioInformation.class.getSimpleName());

    private final int CANCEL_ICON_SIZE = ViewUtils.dpToPx(22);
    /**
     * Dividing by 1 leaves the height equal to the cancel size, so the play icon is 22dp tall and
     * 28dp wide.
     */
    private final int PLAY_ICON_HEIGHT = CANCEL_ICON_SIZE / 1;
    private final int PLAY_ICON_WIDTH = ViewUtils.dpToPx(28);
    private final int VIEW_PADDING = ViewUtils.dpToPx(5);

    /**
     * Null until setAudioInfo succeeds once. After a cancel, a detach or a failed load it can
     * still refer to a loader whose player is released.
     */
    private AudioPlayerLoader mAudioPlayerLoader;

    private ImageView playIconImageView;
    private AppCompatTextView durationTextView;

    private Listener mListener;

    /**
     * Every constructor funnels into this one, so init builds the children exactly once per view.
     */
    public GraphicAudioInformation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public GraphicAudioInformation(Context context) {
        this(context, null, 0);
    }

    public GraphicAudioInformation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.graphic_audio_information_background);
        setGravity(Gravity.CENTER);
        setPadding(VIEW_PADDING, VIEW_PADDING, VIEW_PADDING, VIEW_PADDING);

        playIconImageView = new ImageView(context);
        playIconImageView.setLayoutParams(new LayoutParams(PLAY_ICON_WIDTH, PLAY_ICON_HEIGHT));
        playIconImageView.setImageResource(R.drawable.ic_play_black_128px);
        addView(playIconImageView);

        durationTextView = new AppCompatTextView(context);
        durationTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        durationTextView.setTextSize(18);
        durationTextView.setTextColor(Color.DKGRAY);
        addView(durationTextView);

        ImageView cancelImageView = new ImageView(context);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(CANCEL_ICON_SIZE, CANCEL_ICON_SIZE);
        layoutParams.leftMargin = ViewUtils.dpToPx(5);
        cancelImageView.setLayoutParams(layoutParams);
        cancelImageView.setImageResource(R.drawable.ic_cancel_black_128px);
        addView(cancelImageView);

        // Increase touch area for cancel audio
        ViewUtils.increaseTouchArea(cancelImageView, ViewUtils.dpToPx(10));

        // Setup listeners
        cancelImageView.setOnClickListener(new CancelClickListener());
        // The play and cancel icons handle their own taps once they have listeners. Before
        // setAudioInfo runs, the play icon has none, so taps on it reach this handler.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause playback when the audio is opened
                if(mAudioPlayerLoader != null) {
                    mAudioPlayerLoader.pause();
                }

                if(mListener != null) {
                    mListener.onSelectedAudioOpen();
                }
            }
        });
    }

    /**
     * The previous loader is released first, so only one MediaPlayer is held. If the new loader
     * throws IOException, a toast says the file cannot be read, the field still refers to the
     * previous (released) loader and the text is left unchanged.
     */
    public void setAudioInfo(String audioPath, int duration) {
        try {
            if(mAudioPlayerLoader != null) {
                mAudioPlayerLoader.release();
            }

            mAudioPlayerLoader = new AudioPlayerLoader(audioPath);

            // The listener reads the field at click time rather than capturing the loader, so it
            // always drives the most recently assigned loader.
            playIconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAudioPlayerLoader.togglePlay();
                }
            });

            // The label changes only after the loader is built, so a file that fails to load keeps
            // the previous duration text.
            String durationText = AudioEditorFragment.createDurationCharacter(duration);
            durationTextView.setText(durationText);
        } catch (IOException e) {
            logger.e("Audio could not be loaded: " + audioPath, e);
            ViewUtils.sToast(getContext(), R.string.msg_bad_audio_file);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Releases the player but keeps the loader reference. A view that is attached again needs
     * another setAudioInfo call before playback works.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(mAudioPlayerLoader != null) {
            mAudioPlayerLoader.release();
        }
    }

    /**
     * Both dialog buttons share one listener. Only the positive button releases the player and
     * notifies cancellation, and either button dismisses the dialog.
     */
    private class CancelClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE) {
                        if(mAudioPlayerLoader != null) {
                            mAudioPlayerLoader.release();
                        }

                        if(mListener != null) {
                            mListener.onSelectedAudioCancel();
                        }
                    }
                    dialog.dismiss();
                }
            };
            alertDialogBuilder.setMessage(R.string.msg_cancel_added_audio);
            alertDialogBuilder.setPositiveButton(R.string.act_dialog_yes, dialogClickListener);
            alertDialogBuilder.setNegativeButton(R.string.act_dialog_no, dialogClickListener)
                .create()
                .show();
        }
    }


    public interface Listener {
        void onSelectedAudioCancel();
        void onSelectedAudioOpen();
    }


    /**
     * Owns one MediaPlayer for one file and keeps the outer play icon in step with its state. The
     * icon shows pause while playing and play otherwise.
     */
    private class AudioPlayerLoader implements MediaPlayer.OnCompletionListener{
        private MediaPlayer mediaPlayer;

        /**
         * prepare is synchronous, so construction blocks until the file is ready to play. Only an
         * IOException releases the half-built player before it is rethrown to setAudioInfo.
         */
        AudioPlayerLoader(String audioPath) throws IllegalStateException, IOException {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            try {
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                throw e;
            }
        }

        /**
         * Calling this on a released player makes isPlaying throw IllegalStateException. The catch
         * then resets the icon to play instead of leaving it showing pause.
         */
        private void togglePlay() {
            try {
                if(mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    mediaPlayer.start();
                    playIconImageView.setImageResource(R.drawable.ic_pause_black_128px);
                }
            } catch (IllegalStateException e) {
                playIconImageView.setImageResource(R.drawable.ic_play_black_128px);
                logger.e("MediaPlayer playback/pause error, using play icon as def", e);
            }
        }

        /**
         * The play icon is set even when pause throws, so after any pause attempt the icon shows
         * play.
         */
        private void pause() {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException ex) {
                logger.e("MediaPlayer pause failed", ex);
            }
            playIconImageView.setImageResource(R.drawable.ic_play_black_128px);
        }

        /**
         * stop runs only while the player is playing; reset and release always run. An
         * IllegalStateException (such as from an already released player) is logged and not
         * rethrown.
         */
        private void release() {
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
            } catch (IllegalStateException ex) {
                logger.e("Trying to release MediaPlayer results in error", ex);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            playIconImageView.setImageResource(R.drawable.ic_play_black_128px);
        }
    }
}
