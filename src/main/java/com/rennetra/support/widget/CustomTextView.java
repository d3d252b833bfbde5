/*
 * A text view configured from XML attributes: an optional font loaded from the app's assets, an
 * optional endlessly scrolling marquee, and an optional left icon sized to the text by default.
 * All attributes are read once in init, and the font path is kept so callers can read it back.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rennetra.support.R;
import com.rennetra.support.util.ViewUtils;

public class CustomTextView extends AppCompatTextView {

  private String fontPath;

  public CustomTextView(Context context) {
    this(context, null, 0);
  }

  public CustomTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, defStyleAttr, 0);
    setTypefaceFromAssetPath(a.getString(R.styleable.CustomTextView_fontpath));

    // A marquee only runs on a single-line view that is selected or focused, hence setSelected; a
    // repeat limit of -1 makes it loop forever.
    if (a.getBoolean(R.styleable.CustomTextView_scroll_marquee, false)) {
      setMarqueeRepeatLimit(-1);
      setHorizontallyScrolling(true);
      setEllipsize(TextUtils.TruncateAt.MARQUEE);
      setSingleLine(true);
      setSelected(true);
    }

    Drawable leftDrawable = a.getDrawable(R.styleable.CustomTextView_leftDrawable);
    if (leftDrawable != null) {
      // Width and height default to the text size, so with 16sp text on a 2x density screen and no
      // size attributes the icon is scaled to 32 by 32 pixels after the int cast.
      float leftDrawableWidth = getTextSize();
      float leftDrawableHeight = getTextSize();
      leftDrawableWidth = a.getDimension(R.styleable.CustomTextView_leftDrawableWidth, leftDrawableWidth);
      leftDrawableHeight = a.getDimension(R.styleable.CustomTextView_leftDrawableHeight, leftDrawableHeight);

      leftDrawable = ViewUtils.createScaledBitmap(getContext(), leftDrawable, (int)leftDrawableWidth, (int)leftDrawableHeight);
      setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
    }

    a.recycle();
  }


  private void setTypefaceFromAssetPath(@Nullable String assetName) {
    // Stored even when null, so getFontPath returns null when no fontpath attribute was set.
    fontPath = assetName;

    if (assetName != null) {
      Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), assetName);
      setTypeface(typeface);
    }
  }

  public String getFontPath() {
    return fontPath;
  }
}
