package com.ixvalor.rennetra.app.creator.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvalor.rennetra.R;

/**
 * A fragment showing a list of images (view id addon_images_abslistview) that asks for more with
 * onLoadMore() once the user is within getLoadingTriggerThreshold() items of the end, until
 * hasLoadedAllItems(). A status line under the list shows loading and failure.
 */
public abstract class AbsImageListFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private View mStatusView, mProgressView;
    private TextView mMessageView;
    private boolean mLoading;

    protected abstract BaseAdapter getBaseAdapter(Context context);

    protected abstract int getLoadingTriggerThreshold();

    public abstract void onLoadMore();

    public abstract boolean hasLoadedAllItems();

    /**
     * The content view; it must hold the list with id addon_images_abslistview.
     */
    protected View onRequestFragmentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frg_image_list, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.frg_image_list_frame, container, false);
        root.addView(onRequestFragmentView(inflater, root), 0);
        mStatusView = root.findViewById(R.id.image_list_status);
        mProgressView = root.findViewById(R.id.image_list_progress);
        mMessageView = root.findViewById(R.id.image_list_message);

        AbsListView listView = root.findViewById(R.id.addon_images_abslistview);
        listView.setAdapter(getBaseAdapter(getContext()));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        return root;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mLoading && totalItemCount > 0 && !hasLoadedAllItems()
                && firstVisibleItem + visibleItemCount >= totalItemCount - getLoadingTriggerThreshold()) {
            onLoadMore();
        }
    }

    /**
     * True while the view exists, paused or not: a page that arrives then has already moved the
     * next-page token on, so it is still shown.
     */
    public boolean isFragmentInForeground() {
        return getView() != null;
    }

    protected void invalidateDataFetchStarted() {
        mLoading = true;
        showStatus(true, null);
    }

    protected void invalidateDataFetchSuccessful(@Nullable String message) {
        mLoading = false;
        showStatus(false, message);
    }

    protected void invalidateDataFetchFailed(String message) {
        mLoading = false;
        showStatus(false, message);
    }

    /**
     * No caller gives a retry listener, so it is not used.
     */
    protected void invalidateDataFetchFailed(String message, @Nullable View.OnClickListener retryListener) {
        invalidateDataFetchFailed(message);
    }

    private void showStatus(boolean loading, String message) {
        mProgressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        mMessageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        mMessageView.setText(message);
        mStatusView.setVisibility(loading || message != null ? View.VISIBLE : View.GONE);
    }
}
