/*
 * Base for fragments that edit one graphic's text. Each subclass turns its text into markup, takes
 * a colour, and can be drawn as an ARGB_8888 bitmap from its default text view. The host activity
 * must implement Callback. A back key released while the keyboard is up is consumed and reported
 * as onFinishEditing.
 */
package com.ixvalor.rennetra.app.creator.storymedia.texteditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixvalor.rennetra.widget.RennetraEditText;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.systememoji.emojikeyboard.EmojiEditText;

/**
 * A text designer shown by TextEditorActivity. Back pressed while typing finishes editing.
 */
public abstract class AbstractTextDesigner extends Fragment implements RennetraEditText.OnKeyPreImeListener {

    /**
     * Set in onAttach; subclasses use it during onCreateView.
     */
    protected Callback mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Callback)) {
            throw new ClassCastException("Context must implement AbstractTextDesigner.Callback");
        }
        mCallback = (Callback) context;
    }

    public abstract CharSequence getMarkupText();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated designer is built from its arguments, so they take the current edits.
        getArguments().putCharSequence("markup", getMarkupText());
    }

    protected abstract TextView getDefaultTextView();

    public abstract void setTextColor(int color);

    /**
     * Draws whatever getDefaultTextView returns at the time of the call, so the view must already
     * exist.
     */
    public Bitmap getAsBitmapImage() {
        return ViewUtils.getBitmapFromView(getDefaultTextView(), Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up counts, so one press reports once. Returning true consumes the event
        // before the keyboard handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            mCallback.onFinishEditing();
            return true;
        }
        return false;
    }

    public interface Callback {
        void requestSetupEmojiKeyboard(EmojiEditText editText);

        void onFinishEditing();
    }
}
