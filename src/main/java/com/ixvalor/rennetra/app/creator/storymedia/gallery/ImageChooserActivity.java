/*
 * Lets the user pick a device image and returns its path as the result Intent's data URI. It hosts
 * MediaGalleryFragment with the camera button hidden; a tapped item arrives through
 * onMediaAvailable, which sets RESULT_OK and finishes.
 */
package com.ixvalor.rennetra.app.creator.storymedia.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.MediaSourceCallback;

public class ImageChooserActivity extends FragmentActivity implements MediaSourceCallback {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
        setContentView(R.layout.act_image_chooser);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, MediaGalleryFragment.instantiate(MediaGalleryFragment.HIDE_OPEN_CAMERA_FLAG)).commit();
    }

    @Override
    public void requestSource(int sourceId) {
    }

    @Override
    public void onMediaAvailable(String path) {
        setResult(RESULT_OK, new Intent().setData(Uri.parse(path)));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
    }
}
