/*
 * Shows recently used add-on images as a list whose first cell is a fixed entry for adding a
 * custom emoji. When the activity is created, the fragment gets the recent-records helper and
 * loads up to 50 records into its adapter behind that entry. If only the entry remains, an
 * empty-state message is shown instead. Tapping the entry asks the parent AddonImagesFragment to
 * start adding a custom emoji, and tapping any other cell passes its resource URL and source to
 * the host activity's callback. The adapter gives position 0 its own view type and resolves source
 * 4 resources through the asset emoji helper before loading them with Glide.
 */
package com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.addonimages.AddonImagesFragment;
import com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.data.RecentAddonModel;
import com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.data.RecentAddonRefDAO;
import com.ixvalor.rennetra.app.creator.helper.AbsImageListAdapter;
import com.ixvalor.rennetra.app.creator.helper.AbsImageListFragment;
import com.rennetra.systememoji.stickerdesign.assetemoji.AssetEmojiIconUtil;

public class RecentAddonFragment extends AbsImageListFragment {
    private MyAdapter mAdapter;
    private AddonImagesFragment.Callback mCallback;
    private RecentAddonRefDAO mRecentAddonRefDAO;

    public static RecentAddonFragment instantiate() {
        return new RecentAddonFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must supply the selection callback; attaching to any other context
        // fails here at once rather than at the first tap.
        if (context instanceof AddonImagesFragment.Callback) {
            mCallback = (AddonImagesFragment.Callback) context;
        } else {
            throw new IllegalArgumentException("Context must implements AddonImagesFragment.Callback");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onLoadMore uses both this helper and mAdapter, so the helper is fetched first and the
        // adapter must already have been built through getBaseAdapter.
        mRecentAddonRefDAO = RecentAddonRefDAO.getInstance(getContext());
        onLoadMore();
    }

    @Override
    protected BaseAdapter getBaseAdapter(Context context) {
        // Keeps the adapter in mAdapter as well as returning it, because onLoadMore adds items to
        // it directly.
        return mAdapter = new MyAdapter(getContext());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 holds the empty placeholder model added in onLoadMore, which has no URL, so
        // it is routed to the custom emoji action instead.
        if (position == 0) {
            notifyAddonFragmentOfCustomEmojiDispatch();
            return;
        }

        RecentAddonModel recentAddonModel = (RecentAddonModel) parent.getItemAtPosition(position);
        mCallback.onAddonImageSelected(recentAddonModel.resourceUrl, recentAddonModel.source);
    }

    private void notifyAddonFragmentOfCustomEmojiDispatch() {
        Fragment fragment = getParentFragment();
        // Only a parent of type AddonImagesFragment is told; under any other parent the tap does
        // nothing.
        if (fragment instanceof AddonImagesFragment) {
            ((AddonImagesFragment) fragment).dispatchAddCustomEmoji();
        }
    }

    @Override
    public void onLoadMore() {
        mAdapter.addHandler(0, new RecentAddonModel()); // Add sticker that triggers add custom emoji

        final int DEFAULT_PAGE_LIMIT = 50;
        // The string becomes SQL "LIMIT 0,50", that is offset 0 and at most 50 rows, newest first.
        mAdapter.addHandlers(mRecentAddonRefDAO.fetchAllRecord("0," + DEFAULT_PAGE_LIMIT));
        mAdapter.notifyDataSetChanged();
        // The placeholder alone means no records are stored.
        if (mAdapter.getCount() == 1) {
            invalidateDataFetchFailed(getString(R.string.msg_recent_sticker_empty), null);
        }
    }

    @Override
    protected int getLoadingTriggerThreshold() {
        return 100;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // The helper trims its table to 50 rows and the single fetch asks for 50, so one load
        // already covers every stored record.
        return true;
    }

    private class MyAdapter extends AbsImageListAdapter<RecentAddonModel> {
        private static final int ADD_EMOJI_VIEW = 1;

        MyAdapter(Context context) {
            super(context, null, R.layout.adp_sticker_image);
        }

        @Override
        public View getView(int position, View convertView, LayoutInflater inflater) {
            return super.getView(position, convertView, inflater);
        }

        @Override
        protected String getImageResource(int position) {
            RecentAddonModel recentAddonModel = getItem(position);
            return recentAddonModel.resourceUrl;
        }

        @Override
        protected boolean loadImage(int position, String imageResourceStr, ImageView imageView, ViewHolder holder) {
            int source = getItem(position).source;
            String resource;
            // Source 4 refers to a bundled asset emoji
            if (source == 4) {
                // For those, the stored string is passed to the asset emoji helper to get a
                // loadable path; other sources are loaded exactly as stored.
                resource = AssetEmojiIconUtil.getIconPath(getContext(), imageResourceStr);
            } else {
                resource = imageResourceStr;
            }
            Glide.with(getContext()).load(resource).into(imageView);
            // Hides the second child of the cell's content view for every image loaded here.
            holder.contentView.getChildAt(1).setVisibility(View.GONE);
            return true;
        }

        @Override
        protected View getCustomView(int position, View convertView, LayoutInflater inflater) {
            return inflater.inflate(R.layout.adp_add_custom_sticker, null, false);
        }

        @Override
        public int getItemViewType(int position) {
            // Must agree with getViewTypeCount: the placeholder cell gets type 1 and every other
            // cell type 0, giving the two types the count declares.
            if (position == 0) {
                return ADD_EMOJI_VIEW;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }
}
