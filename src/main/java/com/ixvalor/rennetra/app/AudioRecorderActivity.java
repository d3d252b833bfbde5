/*
 * Records microphone audio behind a single toggle button: the first tap asks for RECORD_AUDIO and
 * starts recording once it is granted, and the next tap stops it. A non-null mMediaRecorder is the
 * shared state that marks a recording in progress. startRecording sets it, while stopRecording, a
 * failed prepare and onDestroy release it. On stop, the file at
 * AudioEditorFragment.RECORD_OUT_PATH is wrapped in a MediaModel.Audio, with the chronometer's
 * elapsed time as its duration, and handed back to the caller.
 */
package com.ixvalor.rennetra.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.audioeditor.AudioEditorFragment;
import com.ixvalor.rennetra.media.observer.MediaModel;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.Logger;
import com.rennetra.support.widget.PermissionHelper;

import java.io.File;
import java.io.IOException;

/**
 * Records the voice into AudioEditorFragment.RECORD_OUT_PATH; stopping returns RESULT_OK with the
 * recording as "audioMedia".
 */
public class AudioRecorderActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = AudioRecorderActivity.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 101;

    private MediaRecorder mMediaRecorder;
    private Chronometer mChronometer;
    private Button mBtnRecord;

    public static void launch(Activity caller, int requestCode) {
        caller.startActivityForResult(new Intent(caller, AudioRecorderActivity.class), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_audio_recorder);
        mChronometer = findViewById(R.id.chronometer);
        mBtnRecord = findViewById(R.id.btn_record);
        mBtnRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A live recorder means this tap is the stop tap.
        if (mMediaRecorder != null) {
            stopRecording();
            return;
        }
        int state = new PermissionHelper(this).requestPermission(Manifest.permission.RECORD_AUDIO,
                PERMISSION_REQUEST_CODE);
        if (state == PermissionHelper.PERMITTED) {
            startRecording();
        } else if (state == PermissionHelper.RATIONALE_PERM) {
            RationalePermsDialog.launch(getSupportFragmentManager(), Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so a grant from RationalePermsDialog's own request
        // under code 100 also starts recording, just like one under this activity's code 101.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    private void startRecording() {
        // Missing parent directories are created first so the output file can be opened.
        new File(AudioEditorFragment.RECORD_OUT_PATH).getParentFile().mkdirs();
        mMediaRecorder = new MediaRecorder();
        // The setters run in the order MediaRecorder requires: source, output format, encoder,
        // then output file, all before prepare.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOutputFile(AudioEditorFragment.RECORD_OUT_PATH);
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            Logger.getInstance(TAG).e("Recorder not prepared", e);
            mMediaRecorder.release();
            mMediaRecorder = null;
            ViewUtils.sToast(this, R.string.msg_record_failed);
            return;
        }
        mMediaRecorder.start();
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        mBtnRecord.setText(R.string.act_stop_recording);
    }

    private void stopRecording() {
        mMediaRecorder.stop();
        mMediaRecorder.release();
        mMediaRecorder = null;
        mChronometer.stop();

        MediaModel.Audio audio = new MediaModel.Audio();
        audio.data = AudioEditorFragment.RECORD_OUT_PATH;
        audio.title = getString(R.string.tit_voice_record);
        audio.mimeType = "audio/mp4";
        // Elapsed milliseconds since the start. For example, a base of 1,000 ms and a stop at
        // 13,500 ms give 12,500 ms.
        audio.duration = SystemClock.elapsedRealtime() - mChronometer.getBase();
        setResult(RESULT_OK, new Intent().putExtra("audioMedia", audio));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving mid-recording releases the recorder without calling stop, so no result is set.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
    }
}
