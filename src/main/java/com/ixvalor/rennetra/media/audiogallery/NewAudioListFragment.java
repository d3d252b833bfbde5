/*
 * Dialog version of the audio picker. It lists only audio added after the mark kept by
 * MediaObserverService, and it returns the pick to its host activity through IResultCallback
 * rather than through activity results. onAttach captures the host before the view is built, so
 * onItemClick can report the pick and then dismiss.
 */
package com.ixvalor.rennetra.media.audiogallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.media.observer.MediaModel;
import com.ixvalor.rennetra.media.observer.MediaObserverService;
import com.rennetra.support.widget.IResultCallback;

/**
 * Lists the audio added to the device since it was last seen; a pick reports request 2576 to the
 * host's IResultCallback with the MediaModel.Audio as "audioMedia".
 */
public class NewAudioListFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "NewAudioListFragment";
    /**
     * This is the request code the host sees in onFragmentResult, which tells this pick apart from
     * its other results.
     */
    private static final int REQUEST_CODE = 2576;

    private IResultCallback mCallback;

    public static void show(FragmentManager fm) {
        new NewAudioListFragment().show(fm, TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IResultCallback) {
            mCallback = (IResultCallback) context;
        } else {
            // Throwing here makes a host without the callback fail as soon as the dialog attaches,
            // before any row can be picked.
            throw new ClassCastException(context + " must implement IResultCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_audio_chooser, container, false);
        // Uses previousAck, the mark before the latest ack, so the audio that the latest ack
        // counted as new is still listed.
        AudioListAdapter.bind(view, MediaObserverService.getNewMediaStart(getContext()), this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MediaModel.Audio audio = (MediaModel.Audio) adapterView.getItemAtPosition(i);
        mCallback.onFragmentResult(REQUEST_CODE, IResultCallback.RESULT_OK, new Intent().putExtra("audioMedia", audio));
        dismiss();
    }
}
