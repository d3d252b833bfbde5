/*
 * Editor text field that lets an outside listener take keys before the input method handles them.
 * It also sets its font from a path in the app's assets.
 */
package com.ixvalor.rennetra.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.rennetra.systememoji.emojikeyboard.EmojiEditText;

/**
 * Editor text field that reports keys before the soft keyboard sees them.
 */
public class RennetraEditText extends EmojiEditText {

    private OnKeyPreImeListener mKeyPreImeListener;

    public RennetraEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyPreImeListener(OnKeyPreImeListener listener) {
        mKeyPreImeListener = listener;
    }

    public void setTypefaceFromAssetPath(String fontPath) {
        // Loads a new typeface from the app's assets on each call.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A listener that returns true consumes the key. Otherwise the default handling runs,
        // which is also what happens when no listener is set.
        if (mKeyPreImeListener != null && mKeyPreImeListener.onKeyPreIme(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyPreImeListener {
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }
}
