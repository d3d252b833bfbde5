/*
 * Pages pattern thumbnails for one category from a REST endpoint and shows them in an image list
 * backed by the backgrounds file cache. The category travels in the fragment arguments. The view
 * step opens the cache, and onActivityCreated requests the first page. Each onLoadMore builds a
 * fresh RestfulApi with the next page token of the one before it, and the results come back
 * through the listener callbacks into the adapter. A tap is reported to the host activity only
 * when that item's thumbnail is already cached. The cache is released in onDestroy.
 */
package com.ixvalor.rennetra.app.creator.graphicbackground.patterns;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.Configuration;
import com.ixvalor.rennetra.app.creator.graphicbackground.BackgroundListFragment;
import com.ixvalor.rennetra.app.creator.helper.AbsImageListAdapter;
import com.ixvalor.rennetra.app.creator.helper.AbsImageListFragment;
import com.ixvalor.rennetra.app.creator.helper.cache.FileCacheSystem;
import com.ixvalor.rennetra.app.creator.helper.restful.AbsImageResourceApi;
import com.ixvalor.rennetra.app.creator.helper.restful.AbsRestfulApi;
import com.ixvalor.rennetra.design.MediaBackgroundProperty;

import java.util.List;

public class PatternListFragment extends AbsImageListFragment implements AbsRestfulApi.Listener<List<AbsImageResourceApi.ApiModel>> {

    /**
     * Key of the category string in the fragment arguments.
     */
    private static final String CATEGORY = "category";
    /**
     * Host activity callback, checked in onAttach; receives the property built in onItemClick.
     */
    private BackgroundListFragment.Callback mCallback;



    /**
     * The category is kept in the fragment arguments, so a recreated fragment still has it.
     */
    public static PatternListFragment instantiate(String category) {
        Bundle args = new Bundle(1);
        args.putString(CATEGORY, category);
        PatternListFragment fragment = new PatternListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(!(context instanceof BackgroundListFragment.Callback)) {
            throw new IllegalArgumentException("Context must implement BackgroundListFragment.Callback");
        }

        mCallback = (BackgroundListFragment.Callback) context;

    }

    /**
     * Shared with MyAdapter, which receives it in its constructor to load thumbnails.
     */
    private FileCacheSystem mFileCacheSystem;

    @Override
    protected View onRequestFragmentView(LayoutInflater inflater, ViewGroup container) {

        View v = inflater.inflate(R.layout.background_list_fragment, container, false);

        // 5 * 1024 * 1024 = 5,242,880 bytes. WallpaperDownloadService opens the same
        // ".Backgrounds" cache with the same size, so both see the same cached files. It is opened
        // once, with the first view, and released in onDestroy.
        if(mFileCacheSystem == null) {
            mFileCacheSystem = new FileCacheSystem(Configuration.Stickers.BACKGROUNDS_CACHE_DIR, Configuration.Stickers.BACKGROUNDS_CACHE_SIZE);
            mFileCacheSystem.openIgnoreError();
        }
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requests the first page; the same method fetches every later page.
        onLoadMore();
    }

    private MyAdapter mAdapter;
    @Override
    protected BaseAdapter getBaseAdapter(Context context) {
        // Both returns the adapter and keeps it, so result callbacks add items to this same
        // instance.
        return mAdapter = new MyAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        AbsImageResourceApi.ApiModel model = (AbsImageResourceApi.ApiModel) parent.getItemAtPosition(position);
        // Taps on items whose thumbnail is not cached yet are ignored.
        if(!mFileCacheSystem.isCached(model.placeholderUrl)) {
            return;
        }

        MediaBackgroundProperty mediaBackgroundProperty = new MediaBackgroundProperty();
        mediaBackgroundProperty.source = 4;
        // placeholderUrl becomes the local cache path of the thumbnail, while backgroundUrl keeps
        // the remote resource URL. WallpaperDownloadService opens placeholderUrl as a file and
        // looks backgroundUrl up in the cache.
        mediaBackgroundProperty.placeholderUrl = mFileCacheSystem.getCacheFile(model.placeholderUrl);
        mediaBackgroundProperty.backgroundUrl = model.resourceUrl;
        mCallback.onBackgroundSelected(mediaBackgroundProperty);
    }


    @Override
    public void onLoadMore() {
        // With no earlier request the fixed starting token is used. After that, the token comes
        // from the previous request.
        String nextPageToken = mRestfulApi == null ? "0,30" : mRestfulApi.getNextPageToken();
        // Each page gets a new request object that replaces the old one, so hasLoadedAllItems
        // always reads the latest request.
        mRestfulApi = new RestfulApi(getContext(), getArguments().getString(CATEGORY), nextPageToken);
        mRestfulApi.execute(this);
    }

    private RestfulApi mRestfulApi;

    @Override
    public boolean hasLoadedAllItems() {
        // False before any request, and true once the latest request's next token is null.
        return mRestfulApi != null && mRestfulApi.getNextPageToken() == null;
    }

    @Override
    public void onStickerFetchStarted() {
        super.invalidateDataFetchStarted();
    }

    @Override
    public void onDataFetchedSuccess(List<AbsImageResourceApi.ApiModel> result, String nextPageToken) {

        // Results that arrive after the fragment's view is gone are dropped without touching the
        // adapter.
        if (!isFragmentInForeground()) {
            return;
        }
        // The nextPageToken argument is not read; the next token is taken from mRestfulApi in
        // onLoadMore.
        mAdapter.addHandlers(result);
        mAdapter.notifyDataSetChanged();
        super.invalidateDataFetchSuccessful(null);
    }

    @Override
    public void onDataFetchFailed(String reason) {
        if (!isFragmentInForeground()) {
            return;
        }
        // The reason text is not shown; the user sees the fixed load-failed string instead.
        super.invalidateDataFetchFailed(getString(R.string.msg_background_load_failed));
    }


    /**
     * Each row's image is the item's placeholderUrl, loaded through the fragment's cache with the
     * adp_background_image_list layout.
     */
    public class MyAdapter extends AbsImageListAdapter<AbsImageResourceApi.ApiModel> {

        MyAdapter(Context context) {
            super(context, mFileCacheSystem, R.layout.adp_background_image_list);
        }

        @Override
        protected String getImageResource(int position) {
            AbsImageResourceApi.ApiModel apiModel = getItem(position);
            return apiModel.placeholderUrl;
        }
    }

    @Override
    public void onDestroy() {
        // Null when no view was ever created, so there is nothing to release.
        if(mFileCacheSystem!=null) {
            mFileCacheSystem.release();
        }
        super.onDestroy();
    }

    public class RestfulApi extends AbsImageResourceApi {

        RestfulApi(Context context, String category, String pageToken) {
            super(context, category, pageToken);
        }

        @Override
        protected String getUrl() {
            // Endpoint path passed to AbsImageResourceApi; the category and page token arrive
            // through the constructor.
            return "/background/get_resource";
        }

    }


    @Override
    protected int getLoadingTriggerThreshold() {
        // Value handed to the base list fragment through this override.
        return 30;
    }

}
