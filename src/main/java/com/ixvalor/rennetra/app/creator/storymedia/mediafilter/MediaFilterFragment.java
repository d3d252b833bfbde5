package com.ixvalor.rennetra.app.creator.storymedia.mediafilter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.gallery.camera.CameraFragment;

/**
 * Shows the story photo (a gallery path or the camera shot). A tap on it moves to the next colour
 * filter; the filter is drawn with the photo, so it is exported too.
 */
public class MediaFilterFragment extends Fragment implements View.OnClickListener {
    /**
     * Index 0 is the photo as taken; then mono, sepia and inverted colours.
     */
    private static final float[][] FILTERS = {
            null,
            {0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            {0.39f, 0.77f, 0.19f, 0, 0, 0.35f, 0.69f, 0.17f, 0, 0, 0.27f, 0.53f, 0.13f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}
    };
    private ImageView mImageView;
    private int mFilterIndex;

    public static MediaFilterFragment instantiate(String url) {
        Bundle args = new Bundle(1);
        args.putString("url", url);
        MediaFilterFragment f = new MediaFilterFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_media_filter, container, false);
        mImageView = view.findViewById(R.id.img_filter_image);
        mImageView.setOnClickListener(this);
        String url = getArguments().getString("url");
        if (CameraFragment.CAMERA_BITMAP_URL.equals(url)) {
            mImageView.setImageBitmap(CameraFragment.getShot());
        } else {
            Glide.with(this).load(url).into(mImageView);
        }
        // A restored fragment shows the filter it had before the rotation.
        if (savedInstanceState != null) {
            mFilterIndex = savedInstanceState.getInt("filterIndex");
            applyFilter();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("filterIndex", mFilterIndex);
    }

    @Override
    public void onClick(View v) {
        mFilterIndex = (mFilterIndex + 1) % FILTERS.length;
        applyFilter();
    }

    private void applyFilter() {
        float[] filter = FILTERS[mFilterIndex];
        mImageView.setColorFilter(filter == null ? null : new ColorMatrixColorFilter(new ColorMatrix(filter)));
    }

    /**
     * True while a filter other than the original is applied.
     */
    public boolean hasEditedImage() {
        return mFilterIndex != 0;
    }
}
