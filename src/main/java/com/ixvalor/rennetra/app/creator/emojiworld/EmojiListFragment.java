/*
 * Shows a grid of emojis the user can pick from: position 0 is an "add" tile, then up to 20 custom
 * emojis read from CustomEmojiRefDAO, then the bundled guess-game emojis and the
 * EmojiPacketLibrary entries. The host activity must implement AddonImagesFragment.Callback, which
 * onAttach checks. onCreateView wires the grid, and onActivityCreated fills the adapter and
 * attaches it. Tapping an emoji records it in the recent-addon table and hands its path and type
 * to the activity. The "add" tile opens CustomEmojiFragment as a child dialog, which reports back
 * through onCustomEmojiAdded. A long press reveals delete buttons on custom entries, and the first
 * back press hides them again.
 */
package com.ixvalor.rennetra.app.creator.emojiworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.addonimages.AddonImagesFragment;
import com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.data.RecentAddonModel;
import com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.data.RecentAddonRefDAO;
import com.ixvalor.rennetra.app.creator.emojiworld.customemoji.CustomEmojiFragment;
import com.ixvalor.rennetra.app.creator.emojiworld.customemoji.CustomEmojiHelper;
import com.ixvalor.rennetra.app.creator.emojiworld.customemoji.CustomEmojiModel;
import com.ixvalor.rennetra.app.creator.emojiworld.customemoji.CustomEmojiRefDAO;
import com.ixvalor.rennetra.app.creator.emojiworld.inappemojis.EmojiPacketLibrary;
import com.rennetra.support.FragmentBackPressed;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.BaseAdapter;
import com.rennetra.systememoji.stickerdesign.GuessGameEmojiPacket;
import com.rennetra.systememoji.stickerdesign.assetemoji.AssetsEmojiLoader;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class EmojiListFragment extends Fragment implements AdapterView.OnItemClickListener,
        CustomEmojiFragment.Callback, AdapterView.OnItemLongClickListener, FragmentBackPressed.BackPressed {

    /**
     * Null until onActivityCreated, which is why allowBackPressed checks it.
     */
    private EmojiListAdapter mEmojiListAdapter;
    private GridView gridView;
    /**
     * The host activity, which receives every emoji selection.
     */
    private AddonImagesFragment.Callback mCallback;

    public static EmojiListFragment instantiate(){
        return new EmojiListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof AddonImagesFragment.Callback)){
            throw new IllegalArgumentException("Context must implements AddonImagesFragment.Callback");
        }
        mCallback = (AddonImagesFragment.Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_emoji_list, container, false);

        gridView = view.findViewById(R.id.addon_images_abslistview);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEmojiListAdapter = new EmojiListAdapter(getActivity());
        // Placeholder for the "add" tile. getItemViewType always treats position 0 as
        // ADD_EMOJI_VIEW, so this entry's empty path and type -1 are never rendered or clicked
        // through.
        mEmojiListAdapter.addHandler(new EmojiListAdapter.Data("", -1));
        // "20" becomes the SQL LIMIT, so at most 20 custom emojis are shown, newest updated_at
        // first.
        addCustomEmojiList(mEmojiListAdapter, "20");
        addAssetsEmojiList(mEmojiListAdapter);
        gridView.setAdapter(mEmojiListAdapter);
    }

    private void addCustomEmojiList(EmojiListAdapter adapter, String limit) {
        List<CustomEmojiModel> recentList = CustomEmojiRefDAO.getInstance(getContext()).queryAllRecord(limit);
        // Positions count up from 1 so the custom emojis come right after the position-0 tile, in
        // the query's newest-first order.
        int index = 1;
        for (CustomEmojiModel customEmoji : recentList) {
            adapter.addOrReplaceHandler(new EmojiListAdapter.Data(customEmoji.path, EmojiListAdapter.ADD_EMOJI_VIEW), index++);
        }
    }

    private void addAssetsEmojiList(EmojiListAdapter adapter) {
        // Guess-game icons are mapped to their main emoji URL. Both these and the library entries
        // are tagged SELECT_EMOJI_VIEW, so getView loads them through AssetsEmojiLoader rather
        // than from a file.
        for (String content :  GuessGameEmojiPacket.getInstance(getContext()).getEmojiIcoList()){
            String path = GuessGameEmojiPacket.getMainEmojiUrl(content);
            adapter.addHandler(new EmojiListAdapter.Data(path, EmojiListAdapter.SELECT_EMOJI_VIEW));
        }
        for (String url: EmojiPacketLibrary.getInstance(getContext()).getEmojiList()){
            adapter.addHandler(new EmojiListAdapter.Data(url, EmojiListAdapter.SELECT_EMOJI_VIEW));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the add tile and has no real data entry to select.
        if (position == 0) {
            launchCustomEmojiFragment();
            return;
        }
        EmojiListAdapter.Data data = mEmojiListAdapter.getItem(position);
        // The delete button forwards its click as an item click with itself as the view, so the
        // view id tells a delete apart from a plain selection.
        if (view.getId() == R.id.btn_delete) {
            // Removes the image file and its custom-emoji row, then the recent-addon row for the
            // same path. The adapter entry is then removed and the grid redrawn.
            CustomEmojiHelper.deleteEmoji(getContext(), data.data);
            RecentAddonRefDAO.getInstance(getContext()).deleteRecordWithResourceUrl(data.data);
            mEmojiListAdapter.removeHandler(data);
            mEmojiListAdapter.notifyDataSetChanged();
        } else {
            // asset emojis are recorded as type 4, custom emojis as type 2
            int type = data.type == EmojiListAdapter.SELECT_EMOJI_VIEW ? 4 : 2;
            RecentAddonModel recentAddonModel = new RecentAddonModel(null, data.data, type);
            RecentAddonRefDAO.getInstance(getContext()).insertAsync(recentAddonModel);
            mCallback.onAddonImageSelected(data.data, type);
        }
    }

    public void launchCustomEmojiFragment() {
        CustomEmojiFragment.launch(getChildFragmentManager());
    }

    @Override
    public void onCustomEmojiAdded(CustomEmojiFragment fragment, String filePath) {
        // The dialog never dismisses itself, so it is dismissed here for both submit and cancel. A
        // null path means the user cancelled.
        fragment.dismiss();
        if (filePath != null) {
            EmojiListAdapter.Data data = new EmojiListAdapter.Data(filePath, EmojiListAdapter.ADD_EMOJI_VIEW);
            // Inserted at position 1, right after the add tile, which matches the newest-first
            // order used when the list is loaded.
            mEmojiListAdapter.addOrReplaceHandler(data, 1);
            mEmojiListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Any long press, including one on position 0, switches on delete buttons for custom
        // entries. Returning true consumes the event so no click follows.
        mEmojiListAdapter.showOptionsView(true);
        return true;
    }

    @Override
    public boolean allowBackPressed() {
       // While delete buttons are shown, back only hides them and returns false to stop the back
       // navigation. Otherwise it returns true and back proceeds.
       if (mEmojiListAdapter != null && mEmojiListAdapter.isShowOptionsView()){
           mEmojiListAdapter.showOptionsView(false);
           return false;
       }
        return true;
    }

    /**
     * Holds the grid entries. showOptionsView controls whether custom entries show their delete
     * button.
     */
    private static class EmojiListAdapter extends BaseAdapter<EmojiListAdapter.Data> {
        private boolean showOptionsView;
        private static final int SELECT_EMOJI_VIEW = 0;
        private static final int ADD_EMOJI_VIEW = 1;

        EmojiListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, LayoutInflater inflater) {
            ViewHolder viewHolder;
            int itemType;
            View view = convertView;
            // New views are inflated by type. The add-tile layout sets no holder fields, so its
            // imageView stays null and the binding below skips it.
            if (view == null) {
                itemType = getItemViewType(position);
                viewHolder = new ViewHolder();
                if (itemType == SELECT_EMOJI_VIEW) {
                    view = inflater.inflate(R.layout.adp_emoji_list, null, false);
                    viewHolder.imageView = view.findViewById(R.id.img_image);
                    viewHolder.deleteButton = view.findViewById(R.id.btn_delete);
                } else {
                    view = inflater.inflate(R.layout.adp_add_custom_sticker, null, false);
                }
                view.setTag(viewHolder);
            } else {
                // A recycled view reuses its holder, so whether it is bound depends only on
                // whether the holder has an imageView.
                viewHolder = (ViewHolder) view.getTag();
                itemType = SELECT_EMOJI_VIEW;
            }

            if (viewHolder.imageView != null && itemType == SELECT_EMOJI_VIEW) {
                Data data = getItem(position);
                // Only custom emojis (type ADD_EMOJI_VIEW) get a visible delete button, and only
                // while options are shown.
                if  (showOptionsView && data.type == ADD_EMOJI_VIEW) {
                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.deleteButton.setVisibility(View.GONE);
                }
                if (data.type == SELECT_EMOJI_VIEW){
                    loadAssetEmoji(data.data, viewHolder.imageView);
                } else {
                    loadFileEmoji(data.data, viewHolder.imageView);
                }
                // The listener is set again on every bind so it captures the current position. It
                // replays the click as a grid item click at that position, which onItemClick
                // treats as a delete.
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.performAbsListViewItemClick(v, position, position);
                    }
                });
            }

            return view;
        }

        /**
         * Uses a Glide model loader that reads the emoji as an InputStream through
         * AssetsEmojiLoader and decodes it as a Bitmap.
         */
        private void loadAssetEmoji(String relativePath, ImageView imageView) {
            Glide.with(getContext())
                    .using(new AssetsEmojiLoader(getContext()), InputStream.class)
                    .load(new AssetsEmojiLoader.Load(relativePath))
                    .as(Bitmap.class)
                    .into(imageView);
        }

        /**
         * Custom emojis are local files written by CustomEmojiFragment.
         */
        private void loadFileEmoji(String filePath, ImageView imageView) {
            Glide.with(getContext())
                    .load(new File(filePath))
                    .into(imageView);
        }

        private void showOptionsView(boolean value) {
            this.showOptionsView = value;
            // Redraws the visible cells so each one updates its delete-button visibility.
            notifyDataSetChanged();
        }

        private boolean isShowOptionsView() {
            return this.showOptionsView;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? ADD_EMOJI_VIEW : SELECT_EMOJI_VIEW;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values getItemViewType returns, so the grid recycles add-tile and
            // emoji views separately.
            return 2;
        }

        private class ViewHolder {
            ImageView imageView;
            View deleteButton;
        }

        /**
         * Stores a path or URL with its type: SELECT_EMOJI_VIEW for asset or library emojis,
         * ADD_EMOJI_VIEW for custom files, or -1 for the placeholder.
         */
        private static class Data {
            public String data;
            private int type;

            private Data(String data, int type) {
                this.data = data;
                this.type = type;
            }

            @Override
            public boolean equals(Object obj) {
                Data data1 = (Data)obj;
                // Two entries are equal when both the path and the type match.
                return data1.data.equals(this.data) && data1.type == this.type;
            }
        }

    }
}
