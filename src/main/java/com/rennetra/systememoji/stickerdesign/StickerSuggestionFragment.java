/*
 * Shows a single scrolling row of sticker suggestions and reports taps to the host context, which
 * must implement Callback. onActivityCreated seeds a search entry at position 0 and a guess-game
 * board entry, then calls onReadyForSuggestion; after that the host may push music or calendar
 * keys, which are drawn as glyph text. Tapping the board replaces it with the guess-game emoji
 * icons. Tapping an emoji or a glyph gives the host an asset path tagged ASSET_IMAGE or a rendered
 * file path tagged FILE_IMAGE.
 */
package com.rennetra.systememoji.stickerdesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.systememoji.R;
import com.rennetra.systememoji.stickerdesign.assetemoji.AssetsEmojiLoader;
import com.rennetra.systememoji.stickerdesign.extractor.CalenderKeysExtractor;
import com.rennetra.systememoji.stickerdesign.extractor.Key;
import com.rennetra.systememoji.stickerdesign.extractor.MusicKeyExtractor;
import com.rennetra.systememoji.stickerdesign.extractor.SuggestionModel;
import com.rennetra.systememoji.stickerdesign.textglyph.GlyphImageCreator;
import com.rennetra.systememoji.stickerdesign.textglyph.GlyphTextView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerSuggestionFragment extends Fragment {

    private ListAdapter mListAdapter;
    private Callback mCallback;

    public static StickerSuggestionFragment instantiate() {
        return new StickerSuggestionFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that is not a Callback fails here at once rather than on the
        // first callback.
        if (!(getContext() instanceof Callback)) {
            throw new ClassCastException("Context must implement StickerSuggestionFragment.Callback");
        }
        this.mCallback = (Callback) getContext();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_sticker_suggest, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.grd);
        // One span laid out horizontally gives a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        // The adapter is built here, so onActivityCreated and the suggest methods depend on
        // onCreateView having run first.
        recyclerView.setAdapter(mListAdapter = new ListAdapter());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first argument of addModel is an insertion index, and the view-type constants serve
        // as that index: 0 puts the search entry first and 1 puts the board right after it.
        mListAdapter.addModel(mListAdapter.SUGGEST_SEARCH_VIEW, null);

        // The board has no main URL; dispatchObjectClickListener matches this exact icoUrl to
        // expand it.
        GuessGameModel model = new GuessGameModel("guess_game_board.png", null);

        mListAdapter.addModel(mListAdapter.GLYPH_TEXT_VIEW, model);

        mCallback.onReadyForSuggestion(this);
    }

    /**
     * Each key goes in at position 1, so keys appear in reverse order ahead of older rows: with
     * [search, board] and keys A then B, the list becomes [search, B, A, board].
     */
    private void addKeys(List<Key> keyList) {
        for (Key key : keyList) {
            SuggestionModel model = new SuggestionModel();
            model.value = key.value;
            mListAdapter.addModel(mListAdapter.GLYPH_TEXT_VIEW, model);
        }
        mListAdapter.notifyDataSetChanged();
    }


    /**
     * Call only after onReadyForSuggestion, because addKeys writes into the adapter built in
     * onCreateView.
     */
    public void suggestMusicMetaInfo(@Nullable File file) {
        MusicKeyExtractor musicKeyExtractor = new MusicKeyExtractor(file);
        addKeys(musicKeyExtractor.getExtractedKeys());
    }

    public void suggestCalenderInfo() {
        CalenderKeysExtractor calenderKeysExtractor = new CalenderKeysExtractor(null);
        addKeys(calenderKeysExtractor.getExtractedKeys());
    }

    private void dispatchObjectClickListener(final ListAdapter.ListAdapterModel model) {
        if (model.data instanceof GuessGameModel) {
            GuessGameModel selectedModel = (GuessGameModel) model.data;
            // Only the board carries this bare name; emoji entries hold full
            // "emojis/guessgame/..." paths, so they fall to the else branch.
            if (selectedModel.icoUrl.equals("guess_game_board.png")) {
                // The board is removed first, so it cannot be expanded twice; each emoji then goes
                // in at position 1, which leaves them in reverse listing order.
                mListAdapter.suggestionModels.remove(model);
                for (String emoji : GuessGameEmojiPacket.getInstance(getContext()).getEmojiIcoList()) {
                    // Each emoji keeps its icon path for display and the "_ico"-stripped path as
                    // the object reported when it is picked.
                    GuessGameModel mod = new GuessGameModel(emoji, GuessGameEmojiPacket.getMainEmojiUrl(emoji));
                    mListAdapter.addModel(mListAdapter.GLYPH_TEXT_VIEW, mod);

                }
                mListAdapter.notifyDataSetChanged();
            } else {
                // Sends the full-size asset path, not the icon path.
                mCallback.onSuggestedStickerSelected(selectedModel.mainObjectUrl, StickerSuggestionFragment.Callback.ASSET_IMAGE);
            }
        }
    }


    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.GlyphTextViewHolder> {

        /**
         * These values are used both as view types and as insertion positions in addModel.
         */
        private final int SUGGEST_SEARCH_VIEW = 0;
        private final int GLYPH_TEXT_VIEW = 1;
        private GlyphImageCreator glyphImageCreator;
        /**
         * Holds the rows in display order; dispatchObjectClickListener edits it directly, so each
         * such change needs a following notifyDataSetChanged.
         */
        private ArrayList<ListAdapterModel> suggestionModels;

        private ListAdapter() {
            glyphImageCreator = new GlyphImageCreator(getContext());
            this.suggestionModels = new ArrayList<>(1);
        }

        @Override
        @NonNull
        public GlyphTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is passed where getItemViewType expects a position: 0 maps to the
            // search layout and any other value maps to the glyph layout.
            int layoutId = getItemViewType(viewType) == GLYPH_TEXT_VIEW ? R.layout.adp_suggest_sticker_glyphview : R.layout.adp_suggest_sticker_searchview;
            View view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            return new GlyphTextViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GlyphTextViewHolder holder, int position) {
            final ListAdapterModel model = suggestionModels.get(position);
            int viewType = getItemViewType(position);
            if (viewType == GLYPH_TEXT_VIEW) {
                // The glyph layout holds both a text glyph and an image; showOnly picks which one
                // the row displays, so a recycled row shows the right kind.
                if (model.data instanceof SuggestionModel) {
                    final SuggestionModel smodel = (SuggestionModel) model.data;
                    holder.glyphTextView.setText(smodel.value, smodel.glyphStyle);

                    holder.glyphTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sticker is rendered to a file only on tap; a null path means
                            // nothing is reported to the host.
                            String path = glyphImageCreator.drawToFile(smodel.value, smodel.glyphStyle);
                            if (path != null) {
                                mCallback.onSuggestedStickerSelected(path, StickerSuggestionFragment.Callback.FILE_IMAGE);
                            }
                        }
                    });
                    ViewUtils.showOnly(holder.glyphTextView);
                } else if (model.data instanceof GuessGameModel) {
                    ViewUtils.showOnly(holder.imageView);
                    // Glide loads icons through AssetsEmojiLoader, keyed by their asset path, and
                    // decodes them as a Bitmap.
                    loadAssetEmoji(((GuessGameModel) model.data).icoUrl, holder.imageView);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchObjectClickListener(model);
                        }
                    });

                }
            } else if (viewType == SUGGEST_SEARCH_VIEW) {
                holder.searchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.onSuggestedStickerSearchViewClicked();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return suggestionModels.size();
        }

        private void addModel(int index, Object data) {
            // Inserts rather than appends, which shifts every later row down by one.
            suggestionModels.add(index, new ListAdapterModel(data));
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on position, so whatever sits at position 0 is drawn as the
            // search row.
            return position == 0 ? SUGGEST_SEARCH_VIEW : GLYPH_TEXT_VIEW;

        }

        /**
         * Wraps a SuggestionModel, a GuessGameModel or null for the search row; binding dispatches
         * on the runtime type.
         */
        private class ListAdapterModel {

            private ListAdapterModel(Object data) {
                this.data = data;
            }

            Object data;
        }

       final class GlyphTextViewHolder extends RecyclerView.ViewHolder {

            private GlyphTextView glyphTextView;
            private ImageView searchView;
           private ImageView imageView;

            /**
             * One holder serves both layouts; findViewById leaves views missing from the inflated
             * layout null, so each bind branch touches only its own views.
             */
            GlyphTextViewHolder(@NonNull View itemView) {
                super(itemView);
                glyphTextView = itemView.findViewById(R.id.glyph_textview);
                searchView = itemView.findViewById(R.id.img_search);
                imageView = itemView.findViewById(R.id.img_sticker);
            }
        }

        private void loadAssetEmoji(String url, ImageView target) {
            Glide.with(getContext())
                    .using(new AssetsEmojiLoader(getContext()), InputStream.class)
                    .load(new AssetsEmojiLoader.Load(url))
                    .as(Bitmap.class)
                    .into(target);
        }
    }

    public interface Callback {
        /**
         * These values tag onSuggestedStickerSelected: FILE_IMAGE for a rendered file path,
         * ASSET_IMAGE for an asset path.
         */
        public static final int FILE_IMAGE = 1;
        public static final int ASSET_IMAGE = 2;

        void onReadyForSuggestion(StickerSuggestionFragment fragment);

        void onSuggestedStickerSearchViewClicked();

        void onSuggestedStickerSelected(String objectUrl, int objectType);
    }

    /**
     * Pairs an icon asset path with the full-size asset path sent when the icon is picked; the
     * board entry has only an icon.
     */
    private class GuessGameModel {
        private String icoUrl;
        private String mainObjectUrl;

        public GuessGameModel(String icoUrl, String mainObjectUrl) {
            this.icoUrl = icoUrl;
            this.mainObjectUrl = mainObjectUrl;
        }
    }
}
