/*
 * Fills the audio list of an act_audio_chooser layout from the media store and draws each row.
 * bind is shared by the activity picker and the new-audio dialog, which differ only in the date
 * they pass and the click listener they attach.
 */
package com.ixvalor.rennetra.media.audiogallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.media.observer.MediaModel;
import com.ixvalor.rennetra.media.observer.SystemMediaProvider;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.BaseAdapter;

import java.util.List;

/**
 * Rows of device audio: title and duration.
 */
class AudioListAdapter extends BaseAdapter<MediaModel.Audio> {

    private AudioListAdapter(Context context, List<MediaModel.Audio> audios) {
        super(context, audios);
    }

    /**
     * Lists in an act_audio_chooser view the audio added after addedAfter (media store seconds).
     */
    static void bind(View view, long addedAfter, AdapterView.OnItemClickListener listener) {
        ListView listView = view.findViewById(R.id.audio_list);
        // This view is shown in place of the list when the query returns no audio.
        listView.setEmptyView(view.findViewById(R.id.txt_not_found_message));
        listView.setAdapter(new AudioListAdapter(view.getContext(),
                SystemMediaProvider.getAudios(view.getContext(), addedAfter)));
        listView.setOnItemClickListener(listener);
    }

    @Override
    public View getView(int i, View view, LayoutInflater inflater) {
        // Reuses the recycled row when the list offers one and inflates only for new rows; title
        // and duration are set on every call, because a recycled row still shows its old item.
        if (view == null) {
            view = inflater.inflate(R.layout.adp_audio_item, null, false);
        }
        MediaModel.Audio audio = getItem(i);
        ((TextView) view.findViewById(R.id.txt_title)).setText(audio.title);
        ((TextView) view.findViewById(R.id.txt_duration)).setText(ViewUtils.formatDuration(audio.duration));
        return view;
    }
}
