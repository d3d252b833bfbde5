/*
 * The private constructor fills a GridView with one string per code point from FIRST_EMOJI to
 * LAST_EMOJI and wraps it in a full-width PopupWindow. toggle shows or hides it at the bottom of
 * the root view, and onItemClick edits the text of the EmojiEditText. A popup is made through
 * Builder.with(activity).fromRootView(root).build(editText); the root view must be set, since
 * toggle anchors to it.
 */
package com.rennetra.systememoji.emojikeyboard;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.rennetra.support.widget.SoftkeyHeightProvider;
import com.rennetra.systememoji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of emojis shown over the soft keyboard area. A tapped emoji replaces the selection of the
 * edit text, or goes in at the cursor.
 */
public class EmojiPopup implements AdapterView.OnItemClickListener {

    private static final int FIRST_EMOJI = 0x1F600;
    /**
     * Inclusive bounds: 0x1F64F - 0x1F600 + 1 gives 80 grid items.
     */
    private static final int LAST_EMOJI = 0x1F64F;

    private final View mRootView;
    private final EmojiEditText mEditText;
    private final PopupWindow mPopupWindow;

    private EmojiPopup(Activity activity, View rootView, EmojiEditText editText) {
        mRootView = rootView;
        mEditText = editText;
        List<String> emojis = new ArrayList<>();
        for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
            // These code points lie above U+FFFF, so toChars returns a surrogate pair and each
            // string is two chars long.
            emojis.add(new String(Character.toChars(codePoint)));
        }
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth(activity.getResources().getDimensionPixelSize(R.dimen.emoji_popup_item_size));
        gridView.setAdapter(new ArrayAdapter<>(activity, R.layout.adp_emoji_popup_item, emojis));
        gridView.setOnItemClickListener(this);

        mPopupWindow = new PopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.emoji_popup_height));
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.emoji_popup_background)));
        // The popup needs no input method, so it can sit over the area where the soft keyboard
        // shows.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void toggle() {
        if (isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        // Covers the keyboard when it is open, otherwise keeps the default height.
        SoftkeyHeightProvider heightProvider = new SoftkeyHeightProvider(mRootView);
        if (heightProvider.isKeyboardVisible()) {
            // The PopupWindow keeps this height for later shows as well.
            mPopupWindow.setHeight(heightProvider.getSoftControlHeight());
        }
        mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String emoji = (String) parent.getItemAtPosition(position);
        // A selection index of -1, meaning no selection, is clamped to 0, so the emoji goes in at
        // the start.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        Editable text = mEditText.getText();
        // Start can be past end after a backwards selection, so the range is ordered: selecting
        // from 5 back to 2 replaces 2..5.
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    public static class Builder {

        private final Activity mActivity;
        private View mRootView;

        /**
         * Private, so with is the only way to get a Builder.
         */
        private Builder(Activity activity) {
            mActivity = activity;
        }

        public static Builder with(Activity activity) {
            return new Builder(activity);
        }

        public Builder fromRootView(View rootView) {
            mRootView = rootView;
            return this;
        }

        public EmojiPopup build(EmojiEditText editText) {
            return new EmojiPopup(mActivity, mRootView, editText);
        }
    }
}
