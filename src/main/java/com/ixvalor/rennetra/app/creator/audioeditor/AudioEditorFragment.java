/*
 * Shows a bottom dialog, which the back key cannot close, where the user picks a slice of an audio
 * file, previews it and crops it to a fixed output path. The audio arrives serialized in the
 * arguments, and onActivityCreated validates it before building an AudioTrimmerCommand and an
 * AudioPlayerAdapter over the same source path. Each seeker change clamps the range, passes it to
 * both the trimmer and the player, and refreshes the length label. Done runs the trimmer, whose
 * success callback writes the chosen range back into the audio object and hands it to the host
 * Callback, while Cancel hands back null.
 */
package com.ixvalor.rennetra.app.creator.audioeditor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.design.GraphicAudioProperty;
import com.ixvalor.rennetra.media.AudioTrimmerCommand;
import com.ixvalor.rennetra.media.FilePaths;
import com.ixvalor.rennetra.media.ICommand;
import com.ixvalor.rennetra.media.observer.MediaModel;
import com.ixvalor.rennetra.widget.MediaSeekerView;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.Logger;

import java.io.File;
import java.util.Locale;

/**
 * Audio Crop
 */


public class AudioEditorFragment extends DialogFragment implements
        AudioPlayerAdapter.Listener,
        ICommand.ICommandListener<AudioTrimmerCommand>,
        MediaSeekerView.OnMediaSeekListener,
        View.OnClickListener {

    /**
     * Longest selection in seconds: onSeekerValueChanged shortens longer drags to this, and
     * onActivityCreated uses it as the end of the initial range.
     */
    private static final int MAX_DURATION_ALLOWED = 30;
    /**
     * Shortest selection in seconds that performAudioCrop accepts, and also the shortest source
     * that validateImportableAudioMedia accepts.
     */
    private static final int MIN_DURATION_ALLOWED = 5;

    /**
     * Every crop writes to this one path, and onSuccessful records it as the edited audio path.
     */
    public static final String RECORD_OUT_PATH = FilePaths.AUDIO_CROP_PATH;

    public interface Callback {
        /**
         * @param audio result audio of the audio-editor, or null when editing was cancelled
         */
        void onAudioCropped(@Nullable GraphicAudioProperty audio);
    }

    private static final Logger logger = Logger.getInstance("AudioEditorFragment");

    /**
     * Opaque ARGB colours for the length label: red when the selection is outside the allowed
     * range, black inside it.
     */
    private static final int INVALID_DURATION_COLOR = 0xffff0000;
    private static final int VALID_DURATION_COLOR = 0xff000000;

    /**
     * Audio passed in through the arguments; onSuccessful mutates this same object and returns it
     * through the callback.
     */
    private GraphicAudioProperty mAudioMedia;

    private AudioTrimmerCommand mAudioTrimmerCommand;

    private TextView txtDurationRange;
    private View prgCroppingProgress;
    private MediaSeekerView mMediaSeekerView;

    private AudioPlayerAdapter mAudioPlayerAdapter;
    private Button btnPlayPause;

    private Button btnDone;

    /**
     * Upper bound on the source length, compared against whole seconds in
     * validateImportableAudioMedia.
     */
    private static final int MAX_IMPORTABLE_MEDIA_DURATION = 648000;

    private Callback mCallback;

    /**
     * Builds the dialog with the audio serialized under the key "audio", which onActivityCreated
     * reads back under the same key.
     */
    public static void show(FragmentManager fm, GraphicAudioProperty audio) {
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment previous = fm.findFragmentByTag("AudioEditorFragment");
        if (previous != null) {
            // Removing a dialog still registered under the same tag in this same transaction keeps
            // only one editor attached.
            transaction.remove(previous);
        }
        AudioEditorFragment fragment = new AudioEditorFragment();
        Bundle args = new Bundle(1);
        args.putSerializable("audio", audio);
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
        // With cancelable off, back and outside taps do nothing, so Cancel, a finished crop or a
        // failed validation are the ways the dialog closes.
        fragment.setCancelable(false);

        transaction.add(fragment, "AudioEditorFragment").show(fragment).commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callback; any other host makes attach throw.
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        } else {
            throw new IllegalArgumentException("Context " + context + " must implement Callback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewUtils.showDialogAsBottomPop(getDialog());
        View view = inflater.inflate(R.layout.frg_audio_editor, container, false);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        btnDone = view.findViewById(R.id.btn_done); btnDone.setOnClickListener(this);
        txtDurationRange = view.findViewById(R.id.txt_duration_range);
        prgCroppingProgress = view.findViewById(R.id.prg_cropping_progress);

        btnPlayPause = view.findViewById(R.id.btn_play_pause);
        btnPlayPause.setOnClickListener(this);

        mMediaSeekerView = view.findViewById(R.id.media_seeker_view);
        mMediaSeekerView.setOnMediaSeekListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so every view field used below is already bound.
        mAudioMedia = (GraphicAudioProperty) getArguments().getSerializable("audio");

        // Invalid audio closes the dialog before the trimmer and player exist, which is why
        // onPause and onDestroy check the adapter for null.
        if (mAudioMedia == null || !validateImportableAudioMedia(mAudioMedia)) {
            dismiss();
            return;
        }

        mAudioTrimmerCommand = new AudioTrimmerCommand(getActivity());
        mAudioTrimmerCommand.setInputPath(mAudioMedia.source.data);
        mAudioTrimmerCommand.setOutputPath(RECORD_OUT_PATH);

        mAudioPlayerAdapter = new AudioPlayerAdapter(mAudioMedia.source.data, this);

        // Durations are in milliseconds; for example, 95000 ms gives a 95 s seeker whose initial
        // range is 0 to min(95, 30) = 30.
        int maxValueInSecs = (int) (mAudioMedia.source.duration / 1000);
        mMediaSeekerView.setDurationInSecs(maxValueInSecs);
        maxValueInSecs = Math.min(maxValueInSecs, MAX_DURATION_ALLOWED);

        mMediaSeekerView.setRangeSeekbarValues(0, maxValueInSecs);
        // A previously cropped audio restores its saved range and start point over the default
        // one.
        if (mAudioMedia.isEdited) {
            mMediaSeekerView.setStartValues(mAudioMedia.editorStartFrom, mAudioMedia.editorEndAt,
                    mAudioMedia.editorDurationStartPoint);
        }

        // The first onSeekerValueChanged call only prepares the player; later ones also start playback
        mMediaSeekerView.setTag(Boolean.FALSE);
        // Runs the same clamping, trimmer range and label update as a user drag, with no playback,
        // on the range the seeker now holds (the restored one after an earlier crop).
        onSeekerValueChanged(mMediaSeekerView, mMediaSeekerView.getSelectedMinRangeValue(),
                mMediaSeekerView.getSelectedMaxRangeValue());
    }

    /**
     * Returns false when there is no source, the file is missing, or the length is under
     * MIN_DURATION_ALLOWED or over MAX_IMPORTABLE_MEDIA_DURATION; each case except a missing
     * source shows a toast.
     */
    private boolean validateImportableAudioMedia(GraphicAudioProperty audio) {
        MediaModel.Audio media = audio.source;

        if (media == null)
            return false;

        boolean valid = false;
        File audioFile = new File(audio.source.data);

        if (audioFile.exists()) {
            final int durationInSecs = (int) (audio.source.duration / 1000);

            if (durationInSecs < MIN_DURATION_ALLOWED) {
                ViewUtils.sToast(getActivity(), R.string.msg_audio_too_short);
            } else if (durationInSecs > MAX_IMPORTABLE_MEDIA_DURATION) {
                ViewUtils.sToast(getActivity(), R.string.msg_audio_too_long);
            } else {
                valid = true;
            }
        } else {
            ViewUtils.sToast(getActivity(), R.string.msg_bad_audio_file);
        }

        return valid;
    }

    /**
     * Checks the length the trimmer reports for its current range, which onSeekerValueChanged set,
     * against the allowed bounds before running the crop asynchronously with the given listener.
     */
    private void performAudioCrop(ICommand.ICommandListener listener) {
        final int timeInSecs = mAudioTrimmerCommand.getReadTimeInSecs();
        if (timeInSecs < MIN_DURATION_ALLOWED) {
            ViewUtils.sToast(getActivity(), R.string.msg_range_lt_min_d);
        } else if (timeInSecs > MAX_DURATION_ALLOWED) {
            ViewUtils.sToast(getActivity(), R.string.msg_range_gt_max_d);
        } else {
            mAudioTrimmerCommand.execute(listener);
        }
    }

    @Override
    public void onSeekerValueChanged(MediaSeekerView view, int min, int max) {
        // Example: a drag to 10..50 gives a selection of 40, so max drops by 10 to 40, and the
        // trimmer and player get 10..40 with the label showing "30s".
        int selection = max - min;
        // Clamp the selection to the maximum allowed length.
        if (selection > MAX_DURATION_ALLOWED) {
            max -= (selection - MAX_DURATION_ALLOWED);
        }

        mAudioTrimmerCommand.setRange(min, max);

        selection = max - min;
        txtDurationRange.setText(createDurationCharacter(selection));
        // A short selection such as 10..13 shows "03s" in red; Done will still refuse it in
        // performAudioCrop.
        if (selection <= MAX_DURATION_ALLOWED && selection >= MIN_DURATION_ALLOWED) {
            txtDurationRange.setTextColor(VALID_DURATION_COLOR);
        } else {
            txtDurationRange.setTextColor(INVALID_DURATION_COLOR);
        }

        // Each change stops, resets and re-prepares the player on the new range; failures are only
        // logged, so the trimmer range and label stay updated.
        try {
            mAudioPlayerAdapter.setPlayRange(min, max);
            mAudioPlayerAdapter.preparePlayer();

            if ((Boolean) view.getTag()) {
                mAudioPlayerAdapter.start();
            }
            view.setTag(Boolean.TRUE);
        } catch (Exception e) {
            logger.e("Error Starting up Player", e);
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        // Change the button icon as well with state
        if (state == AudioPlayerAdapter.PLAY_STARTED) {
            btnPlayPause.setBackgroundResource(R.drawable.ic_pause_black_128px);
        } else {
            btnPlayPause.setBackgroundResource(R.drawable.ic_play_black_128px);
        }
    }

    @Override
    public void onPlayProgress(int max, int progress) {
        mMediaSeekerView.setCurrentMediaPosition(max, progress);
    }

    @Override
    public void onProgress(AudioTrimmerCommand command, String taskId) {
        // Disables Done while a crop runs so another tap cannot start a second crop; onFailure
        // enables it again.
        prgCroppingProgress.setVisibility(View.VISIBLE);
        logger.i("cropping progress:" + taskId);
        btnDone.setEnabled(false);
    }

    @Override
    public void onSuccessful(AudioTrimmerCommand command, String taskId) {
        // Saves the seeker's current range, start point and trimmed length on the audio before
        // notifying the host, then closes the dialog.
        prgCroppingProgress.setVisibility(View.VISIBLE);

        mAudioMedia.isEdited = true;
        mAudioMedia.editorStartFrom = mMediaSeekerView.getSelectedMinRangeValue();
        mAudioMedia.editorEndAt = mMediaSeekerView.getSelectedMaxRangeValue();
        mAudioMedia.editorAudioPath = RECORD_OUT_PATH;
        mAudioMedia.editorDurationStartPoint = mMediaSeekerView.getDurationStartPoint();
        mAudioMedia.editorDuration = mAudioTrimmerCommand.getReadTimeInSecs();

        mCallback.onAudioCropped(mAudioMedia);
        dismiss();
    }

    @Override
    public void onFailure(AudioTrimmerCommand command, String taskId) {
        // Restores the Done button and hides the spinner so the user can adjust the range and try
        // again.
        btnDone.setEnabled(true);
        prgCroppingProgress.setVisibility(View.GONE);
        ViewUtils.sToast(getActivity(), R.string.msg_audio_crop_failed);
        logger.i("audio cropping failed: " + taskId);
    }

    @Override
    public void onClick(View view) {
        // Cancel reports null to the host, so the host can tell cancellation apart from a result.
        if (view.getId() == R.id.btn_cancel) {
            mCallback.onAudioCropped(null);
            dismiss();
        } else if (view.getId() == R.id.btn_done) {
            performAudioCrop(this);
        } else if (view.getId() == R.id.btn_play_pause) {
            mAudioPlayerAdapter.togglePlayPause();
        }
    }

    @Override
    public void dismiss() {
        // Exceptions from the base dismiss are dropped, so closing from onActivityCreated or right
        // after the callback does not propagate an error.
        try {
            super.dismiss();
        } catch (Exception ignored) {}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops preview sound when the dialog leaves the foreground.
        if (mAudioPlayerAdapter != null) mAudioPlayerAdapter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the underlying MediaPlayer once the fragment is gone.
        if (mAudioPlayerAdapter != null) mAudioPlayerAdapter.release();
    }

    /**
     * Creates duration character in 'MM:SS' format, or 'SSs' when shorter than a minute.
     * Leading zeros are always shown.
     *
     * @param durationInSec duration in seconds
     * @return formatted duration
     */
    public static String createDurationCharacter(int durationInSec) {
        Locale locale = Locale.getDefault();

        // Zero is handled before the division; 45 gives "45s" and 75 gives minutes 1, seconds 15,
        // so "01:15".
        if (durationInSec == 0) {
            return "00s";
        }

        String formattedDuration;
        long minutes = durationInSec / 60;
        long seconds = durationInSec % 60;

        if (minutes == 0) {
            formattedDuration = String.format(locale, "%02ds", seconds);
            return formattedDuration;
        }

        String minutesStr = String.format(locale, "%02d", minutes);
        String secondsStr = String.format(locale, "%02d", seconds);
        formattedDuration = minutesStr + ":" + secondsStr;
        return formattedDuration;
    }

}
