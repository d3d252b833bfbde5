package com.ixvalor.rennetra.media.audiogallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.media.observer.MediaModel;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.BaseAdapter;

import java.util.List;

/**
 * Rows of device audio: title and duration.
 */
class AudioListAdapter extends BaseAdapter<MediaModel.Audio> {

    AudioListAdapter(Context context, List<MediaModel.Audio> audios) {
        super(context);
        addHandlers(audios);
    }

    @Override
    public View getView(int i, View view, LayoutInflater inflater) {
        if (view == null) {
            view = inflater.inflate(R.layout.adp_audio_item, null, false);
        }
        MediaModel.Audio audio = getItem(i);
        ((TextView) view.findViewById(R.id.txt_title)).setText(audio.title);
        ((TextView) view.findViewById(R.id.txt_duration)).setText(ViewUtils.formatDuration(audio.duration));
        return view;
    }
}
