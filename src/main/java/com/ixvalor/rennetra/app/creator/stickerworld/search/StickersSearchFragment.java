/*
 * Shows sticker search results as a paged image list and passes a chosen sticker on as a local
 * file. search cancels any running request, clears the list and starts a new SearchRestfulApi at
 * token "0,20". onLoadMore then chains requests, each built from the previous request's next-page
 * token. mRestfulApi always holds the latest request, and hasLoadedAllItems reads it. Fetch
 * callbacks switch between progress, results and status text. A click looks up the sticker's file
 * in the shared file cache, records it as a recent add-on and hands the path to the host
 * activity's callback.
 */
package com.ixvalor.rennetra.app.creator.stickerworld.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
import com.rennetra.support.util.ViewUtils;

import java.util.List;

public class StickersSearchFragment extends AbsImageListFragment implements AbsRestfulApi.Listener<List<AbsImageResourceApi.ApiModel>> {

    @SuppressWarnings("unused")
    public static final String TAG = "StickersSearchFragment";

    public static StickersSearchFragment instantiate() {
        return new StickersSearchFragment();
    }

    private TextView txtSearchReport;
    private View viewSearchProgress, viewSearchContainer;
    private MyAdapter mAdapter;
    private AddonImagesFragment.Callback mCallback;
    private SearchRestfulApi mRestfulApi;
    private FileCacheSystem mFileCacheSystem;

    private String searchQuery;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback because item clicks report the chosen file through
        // it; any other host fails at attach time.
        if (context instanceof AddonImagesFragment.Callback) {
            mCallback = (AddonImagesFragment.Callback) context;
        } else throw new IllegalArgumentException("Context must implements AddonImagesFragment.Callback");
    }

    @Override
    protected View onRequestFragmentView(LayoutInflater inflater, ViewGroup container) {

        View root = inflater.inflate(R.layout.frg_stickers_search, container, false);
        txtSearchReport = root.findViewById(R.id.txt_status_report);
        viewSearchProgress = root.findViewById(R.id.search_progress_container);
        viewSearchContainer = root.findViewById(R.id.view_search_container);

        // The cache of sticker image files (2 MiB) is opened once, with the first view, and
        // released in onDestroy.
        if (mFileCacheSystem == null) {
            mFileCacheSystem = new FileCacheSystem(Configuration.Stickers.SEARCH_IMAGE_CACHE_DIR, Configuration.Stickers.SEARCH_IMAGE_CACHE_SIZE);
            mFileCacheSystem.openIgnoreError();
        }

        return root;
    }

    @Override
    protected int getLoadingTriggerThreshold() {
        // Count handed to the base list class for its load-more trigger.
        return 20;
    }

    @Override
    protected BaseAdapter getBaseAdapter(Context context) {
        // The adapter is kept so that search and the fetch callbacks can clear it and fill it.
        mAdapter = new MyAdapter(context);
        return mAdapter;
    }

    @Override
    public void onLoadMore() {
        // With no earlier request, paging starts at the first-page token "0,20"; otherwise it
        // continues from the last reply's token.
        String nextPageToken = mRestfulApi != null ? mRestfulApi.getNextPageToken() : "0,20";
        mRestfulApi = executeSearchQuery(searchQuery, nextPageToken);
    }

    private SearchRestfulApi executeSearchQuery(String query, String pageToken) {
        // The query is remembered so that onLoadMore and the not-found message reuse it.
        searchQuery = query;
        SearchRestfulApi result = new SearchRestfulApi(getContext(), query, pageToken);
        result.execute(this);

        return result;
    }

    public void search(String query) {
        // A request that is still running is cancelled; its get then returns null, so old results
        // are not mixed into the new search.
        if (mRestfulApi != null && mRestfulApi.getStatus() != AsyncTask.Status.FINISHED) {
            mRestfulApi.cancel(true);
        }

        // A null or empty query only cancels and leaves the current list as it is.
        if (!TextUtils.isEmpty(query)) {
            // search uses mAdapter, so getBaseAdapter must already have run.
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();

            mRestfulApi = executeSearchQuery(query, "0,20");
        }
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Before any request this is false. After one, a null next-page token means the last page
        // has arrived.
        return mRestfulApi != null && mRestfulApi.getNextPageToken() == null;
    }

    @Override
    public void onStickerFetchStarted() {
        // Callbacks that arrive after the fragment's view is gone are dropped.
        if (!isFragmentInForeground()) return;

        // When the list is empty, the full-screen progress view is shown alone; otherwise the base
        // class shows its own loading state under the existing items.
        if (mAdapter.isEmpty()) {
            ViewUtils.showOnly(viewSearchProgress);
        } else {
            super.invalidateDataFetchStarted();
        }
    }

    @Override
    public void onDataFetchedSuccess(List<AbsImageResourceApi.ApiModel> result, String nextPageToken) {
        if (!isFragmentInForeground()) return;

        // A next token starting with "0," clears the list first, so that page replaces the items
        // instead of being added to them.
        if (nextPageToken != null && nextPageToken.startsWith("0,")) {
            mAdapter.clear();
        }

        mAdapter.addOrReplaceHandlers(result);
        mAdapter.notifyDataSetChanged();

        // If the list is still empty after the merge, a not-found message with the query is shown
        // instead of the list.
        if (!mAdapter.isEmpty()) {
            super.invalidateDataFetchSuccessful(null);
            ViewUtils.showOnly(viewSearchContainer);

        } else {
            String text = getString(R.string.msg_search_not_found);
            // searchQuery fills the format argument of the string resource.
            txtSearchReport.setText(String.format(text, searchQuery));
            ViewUtils.showOnly(txtSearchReport);
        }
    }

    @Override
    public void onDataFetchFailed(String msgError) {
        if (!isFragmentInForeground()) return;

        // The error text passed in is not shown; a fixed message is used.
        txtSearchReport.setText(R.string.msg_sticker_search_failed_err1);
        ViewUtils.showOnly(txtSearchReport);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AbsImageResourceApi.ApiModel item = (AbsImageResourceApi.ApiModel) parent.getItemAtPosition(position);

        // get image file
        String filePath = mFileCacheSystem.getCacheFile(item.resourceUrl);
        // If the cache has no file for the sticker's URL, the click does nothing.
        if (filePath == null) return;

        RecentAddonModel recentAddonModel = new RecentAddonModel(item.title, filePath, 2);
        // The recent entry is saved asynchronously, and the callback does not wait for it.
        RecentAddonRefDAO.getInstance(getContext()).insertAsync(recentAddonModel);

        // The host receives the local file path, not the remote URL.
        mCallback.onAddonImageSelected(filePath, recentAddonModel.source);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFileCacheSystem != null) {
            // Releases the cache opened with the first view; the null check covers the case where
            // no view was ever created.
            mFileCacheSystem.release();
        }
    }

    // adapter
    public class MyAdapter extends AbsImageListAdapter<AbsImageResourceApi.ApiModel> {

        MyAdapter(Context context) {
            // The adapter is given the fragment's file cache as it is at construction time.
            super(context, mFileCacheSystem, R.layout.adp_sticker_image);
        }

        @Override
        protected String getImageResource(int position) {
            // The URL returned here is the same key onItemClick uses to find the cached file.
            return getItem(position).resourceUrl;
        }
    }

}
