/*
 * Shows device images in a grid and reports the tapped one to the host activity. In
 * onActivityCreated, ListLoaderAsync fetches the images off the main thread on one shared
 * executor. Its onPostExecute then shows either the grid with a new adapter or the empty-list
 * message. Item taps and the camera button are forwarded only when the activity implements
 * MediaSourceCallback; otherwise they do nothing.
 */
package com.ixvalor.rennetra.app.creator.storymedia.gallery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.MediaSourceCallback;
import com.ixvalor.rennetra.app.googleads.BannerAdsAdapter;
import com.ixvalor.rennetra.design.MediaBackgroundProperty;
import com.ixvalor.rennetra.media.observer.SystemMediaProvider;
import com.google.android.gms.ads.AdView;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.BaseAdapter;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MediaGalleryFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * A single bit tested with a bitwise AND, so it can be combined with other flags. For example,
     * flags of 4096 | 1 still hide the camera button.
     */
    public static final int HIDE_OPEN_CAMERA_FLAG = 4096;
    private GridView gridView;
    private View viewEmptyList;
    /**
     * Static, so every instance shares it; loads from all gallery fragments run one at a time in
     * submission order.
     */
    private static final Executor loaderThreadPool = Executors.newSingleThreadExecutor();

    /**
     * The flag travels in the fragment arguments, which the framework restores on recreation.
     * onCreateView reads "flags" from them, so instances need to come from one of these factories.
     */
    public static MediaGalleryFragment instantiate(int flag) {
        Bundle args = new Bundle(1);
        args.putInt("flags", flag);
        MediaGalleryFragment f = new MediaGalleryFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Flags of 0 leave the camera button visible.
     */
    public static MediaGalleryFragment instantiate() {
        return instantiate(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_media_gallery, container, false);
        viewEmptyList = view.findViewById(R.id.txt_not_found_message);
        gridView = view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(this);
        Button cameraOpenButton = view.findViewById(R.id.btn_camera_open);
        cameraOpenButton.setOnClickListener(this);
        if ((getArguments().getInt("flags") & HIDE_OPEN_CAMERA_FLAG) == HIDE_OPEN_CAMERA_FLAG) {
            cameraOpenButton.setVisibility(View.GONE);
        }

        AdView adsView = view.findViewById(R.id.ads_view);
        BannerAdsAdapter bannerAdsAdapter = new BannerAdsAdapter(getContext(), adsView);
        bannerAdsAdapter.init();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new load runs each time the host activity is created.
        new ListLoaderAsync().executeOnExecutor(loaderThreadPool);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Grid items are the MediaBackgroundProperty objects the loader returned; their
        // backgroundUrl is passed on as the media path.
        MediaBackgroundProperty property = (MediaBackgroundProperty) adapterView.getItemAtPosition(i);
        if (getActivity() instanceof MediaSourceCallback) {
            ((MediaSourceCallback) getActivity()).onMediaAvailable(property.backgroundUrl);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_camera_open && getActivity() instanceof MediaSourceCallback) {
            ((MediaSourceCallback) getActivity()).requestSource(MediaSourceCallback.SOURCE_CAMERA);
        }
    }

    private class MyAdapter extends BaseAdapter<MediaBackgroundProperty> {
        MyAdapter(Context c, List<MediaBackgroundProperty> list) {
            super(c, list);
        }

        @Override
        public View getView(int i, View view, LayoutInflater inflater) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.adp_media_gallery, null, false);
                viewHolder.txtDuration = view.findViewById(R.id.txt_duration);
                viewHolder.image = view.findViewById(R.id.img_image);
                viewHolder.videoIndicator = view.findViewById(R.id.view_video_indicator);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            MediaBackgroundProperty property = getItem(i);
            // Video items show their formatted duration and indicator; for other items the
            // indicator is hidden, because a recycled row may still show it.
            if (property.mimeType.startsWith("video/")) {
                viewHolder.txtDuration.setText(ViewUtils.formatDuration(property.duration));
                viewHolder.videoIndicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.videoIndicator.setVisibility(View.GONE);
            }
            // Glide draws the placeholder color until the image is ready and replaces any earlier
            // request on the same recycled ImageView.
            Glide.with(getContext())
                    .load(property.backgroundUrl)
                    .placeholder(R.color.galleryItemPlaceholder)
                    .into(viewHolder.image);
            return view;
        }

        private class ViewHolder {
            private TextView txtDuration;
            private ImageView image;
            private View videoIndicator;
        }
    }

    private class ListLoaderAsync extends AsyncTask<Void, Void, List<MediaBackgroundProperty>> {
        @Override
        protected List<MediaBackgroundProperty> doInBackground(Void... voids) {
            // Runs on the executor thread, not the main thread.
            return SystemMediaProvider.getImages(getContext());
        }

        @Override
        protected void onPostExecute(List<MediaBackgroundProperty> list) {
            // The fragment may have been detached during the load, and its views must not be
            // touched then.
            if (!isAdded()) {
                return;
            }
            // A null or empty result shows only the empty-list message.
            if (list == null || list.isEmpty()) {
                ViewUtils.showOnly(viewEmptyList);
            } else {
                ViewUtils.showOnly(gridView);
                gridView.setAdapter(new MyAdapter(getContext(), list));
            }
        }
    }
}
