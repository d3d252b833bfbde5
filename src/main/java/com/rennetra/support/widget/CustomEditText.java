/*
 * EditText whose typeface can come from a font file in the app's assets, named by the fontpath
 * attribute. The path is kept and returned by getFontPath; it is null when the attribute is
 * absent, and the default typeface then stays.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.rennetra.support.R;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText, defStyleAttr, 0);
        String fontPath = a.getString(R.styleable.CustomEditText_fontpath);
        setTypefaceFromAssetPath(fontPath);
        a.recycle();
    }

    private String fontPath;
    /**
     * The path is stored before the null check, so getFontPath reports exactly what the attribute
     * held.
     */
    private void setTypefaceFromAssetPath(@Nullable String fontPath) {
        this.fontPath = fontPath;
        if (fontPath != null) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        }
    }

    public String getFontPath() {
        return fontPath;
    }
}
