/*
 * Full-screen audio picker. launch starts it for a result, and onCreate fills the list with all
 * listed audio (added after date 0). A tap hands the chosen item back to the caller and closes the
 * activity.
 */
package com.ixvalor.rennetra.media.audiogallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.media.observer.MediaModel;

/**
 * Lists the device's audio; a pick returns RESULT_OK with the MediaModel.Audio as "audioMedia".
 */
public class AudioChooserActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    public static void launch(Activity caller, int requestCode) {
        caller.startActivityForResult(new Intent(caller, AudioChooserActivity.class), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_audio_chooser);
        AudioListAdapter.bind(findViewById(android.R.id.content), 0, this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Every adapter item is a MediaModel.Audio, so this cast holds for any row; the model is
        // Serializable, which putExtra needs.
        MediaModel.Audio audio = (MediaModel.Audio) adapterView.getItemAtPosition(i);
        setResult(RESULT_OK, new Intent().putExtra("audioMedia", audio));
        finish();
    }
}
