/*
 * Shows one category's stickers page by page. onActivityCreated asks for the first page, and each
 * onLoadMore builds a fresh RestfulApi from the token the previous request reported, then runs it
 * with this fragment as its Listener. Fetched models go into MyAdapter, which draws them through
 * the FileCacheSystem. A tap uses the cached file, records it as a recent addon and hands its path
 * to the host. The cache is opened with the first view and released in onDestroy.
 */
package com.ixvalor.rennetra.app.creator.stickerworld;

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
import com.ixvalor.rennetra.app.creator.addonimages.AddonImagesFragment;
import com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.data.RecentAddonModel;
import com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.data.RecentAddonRefDAO;
import com.ixvalor.rennetra.app.creator.helper.AbsImageListAdapter;
import com.ixvalor.rennetra.app.creator.helper.AbsImageListFragment;
import com.ixvalor.rennetra.app.creator.helper.cache.FileCacheSystem;
import com.ixvalor.rennetra.app.creator.helper.restful.AbsImageResourceApi;
import com.ixvalor.rennetra.app.creator.helper.restful.AbsRestfulApi;

import java.util.List;

/**
 * Paged list of the stickers of one category, fetched from the server and cached on disk.
 */
public class StickerImageListFragment extends AbsImageListFragment implements AbsRestfulApi.Listener<List<AbsImageResourceApi.ApiModel>> {

    /**
     * The host activity, checked in onAttach; it receives the chosen sticker's file path.
     */
    private AddonImagesFragment.Callback mCallback;
    private FileCacheSystem mFileCacheSystem;
    private MyAdapter mAdapter;
    /**
     * Only the latest request is kept; onLoadMore and hasLoadedAllItems both read its next page
     * token.
     */
    private RestfulApi mRestfulApi;
    private static final String CATEGORY = "category";

    /**
     * The category is kept in the fragment arguments, so a recreated fragment still has it.
     */
    public static StickerImageListFragment instantiate(String category) {
        // The category is the only argument.
        Bundle args = new Bundle(1);
        args.putString(CATEGORY, category);
        StickerImageListFragment fragment = new StickerImageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that can't take the selected sticker fails here, before any view is built.
        if (!(context instanceof AddonImagesFragment.Callback)) {
            throw new IllegalArgumentException("Context must implements AddonImagesFragment.Callback");
        }
        mCallback = (AddonImagesFragment.Callback) context;
    }

    @Override
    protected View onRequestFragmentView(LayoutInflater inflater, ViewGroup container) {
        // Opened once, with the first view, and released in onDestroy.
        if (mFileCacheSystem == null) {
            mFileCacheSystem = new FileCacheSystem(Configuration.Stickers.STICKERS_CACHE_DIR, Configuration.Stickers.MAX_STICKERS_CACHE_SIZE);
            mFileCacheSystem.openIgnoreError();
        }
        return super.onRequestFragmentView(inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRestfulApi is still null at this point, so this asks for the first page.
        onLoadMore();
    }

    @Override
    protected BaseAdapter getBaseAdapter(Context context) {
        // Kept in mAdapter so fetch results can be added to it. The adapter takes mFileCacheSystem
        // as it is at the time of this call.
        return mAdapter = new MyAdapter(context);
    }

    @Override
    protected int getLoadingTriggerThreshold() {
        return 30;
    }

    @Override
    public void onLoadMore() {
        // A new request is built for each page, because an AsyncTask can be executed only once.
        // The first call uses the fixed starting token "0,30"; later calls pass on the token the
        // server returned for the previous page.
        String nextPageToken = mRestfulApi == null ? "0,30" : mRestfulApi.getNextPageToken();
        mRestfulApi = new RestfulApi(getContext(), getArguments().getString(CATEGORY), nextPageToken);
        mRestfulApi.execute(this);
    }

    @Override
    public boolean hasLoadedAllItems() {
        // False before the first request exists; after that, true whenever the last request holds
        // no next page token.
        return mRestfulApi != null && mRestfulApi.getNextPageToken() == null;
    }

    @Override
    public void onStickerFetchStarted() {
        super.invalidateDataFetchStarted();
    }

    @Override
    public void onDataFetchedSuccess(List<AbsImageResourceApi.ApiModel> result, String nextPageToken) {
        // Results that arrive once the fragment is no longer in the foreground are dropped, so the
        // adapter and loading state stay as they are.
        if (!isFragmentInForeground()) return;
        mAdapter.addHandlers(result);
        mAdapter.notifyDataSetChanged();
        super.invalidateDataFetchSuccessful(null);
    }

    @Override
    public void onDataFetchFailed(String reason) {
        if (!isFragmentInForeground()) return;
        // The reason from the request is not shown; the user sees a fixed message instead.
        super.invalidateDataFetchFailed(getString(R.string.msg_sticker_load_failed));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AbsImageResourceApi.ApiModel item = (AbsImageResourceApi.ApiModel) parent.getItemAtPosition(position);
        // Taps are ignored until the sticker is cached.
        String filePath = mFileCacheSystem.getCacheFile(item.resourceUrl);
        if (filePath == null) return;

        // The sticker's title and cached file path go into the recent list, which is stored
        // without blocking the tap.
        RecentAddonModel recentAddonModel = new RecentAddonModel(item.title, filePath, 2);
        RecentAddonRefDAO.getInstance(getContext()).insertAsync(recentAddonModel);
        mCallback.onAddonImageSelected(filePath, recentAddonModel.source);
    }

    @Override
    public void onDestroy() {
        if (mFileCacheSystem != null) {
            // Only released when onRequestFragmentView opened it.
            mFileCacheSystem.release();
        }
        super.onDestroy();
    }

    private class MyAdapter extends AbsImageListAdapter<AbsImageResourceApi.ApiModel> {

        MyAdapter(Context context) {
            super(context, mFileCacheSystem, R.layout.adp_sticker_image);
        }

        @Override
        protected String getImageResource(int position) {
            return getItem(position).resourceUrl;
        }
    }

    /**
     * Static, so a running request holds no reference to the fragment. It adds only the endpoint
     * path to AbsImageResourceApi.
     */
    private static class RestfulApi extends AbsImageResourceApi {

        RestfulApi(Context context, String category, String pageToken) {
            super(context, category, pageToken);
        }

        @Override
        protected String getUrl() {
            return "/stickers/get_resource";
        }
    }
}
