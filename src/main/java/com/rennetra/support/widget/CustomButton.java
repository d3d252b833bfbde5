/*
 * Button that can show a one-time tooltip anchored to itself and can load its typeface from an
 * asset. init reads the tooltip margin, content layout and arrow drawable from attributes into a
 * SimpleTooltip.Builder; the anchor is set when the button attaches to a window, and
 * showButtonTooltip builds and shows the tooltip. Each tooltip key is recorded in shared
 * preferences, so a key shows at most once across launches.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.rennetra.support.R;
import com.rennetra.support.tooltip.SimpleTooltip;

public class CustomButton extends AppCompatButton {

    private static final String TAG = "CustomButton";
    private SimpleTooltip.Builder mSimpleTooltipBuilder;
    private SimpleTooltip mSimpleTooltip;

    public CustomButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mSimpleTooltipBuilder = new SimpleTooltip.Builder(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.View, defStyleAttr, 0);
        float margin = a.getDimension(R.styleable.View_hintMargin, 0f);
        // A margin of zero counts as unset, so the builder keeps its own margin.
        if (margin != 0f) {
            mSimpleTooltipBuilder.margin(margin);
        }

        int contentView = a.getResourceId(R.styleable.View_hintContentView, 0);
        if (contentView != 0) {
            mSimpleTooltipBuilder.contentView(contentView);
        }

        TypedArray fontAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView,defStyleAttr, 0);

        String fontPath = fontAttrs.getString(R.styleable.CustomTextView_fontpath);
        if (fontPath != null) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        }

        fontAttrs.recycle();

        Drawable arrowDrawable = a.getDrawable(R.styleable.View_hintArrowDrawable);
        if (arrowDrawable != null) {
            mSimpleTooltipBuilder.arrowDrawable(arrowDrawable);
        } else {
            // Without an arrow drawable the tooltip is built with no arrow.
            mSimpleTooltipBuilder.showArrow(false);
        }

        // Both touch dismissals start off; showButtonTooltip sets the outside one on each call.
        mSimpleTooltipBuilder.dismissOnInsideTouch(false);
        mSimpleTooltipBuilder.dismissOnOutsideTouch(false);

        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSimpleTooltipBuilder != null) {
            // The anchor is set here rather than in init, so a tooltip built before the first
            // attach has no anchor from this class.
            mSimpleTooltipBuilder.anchorView(this);
        }
    }

    public void showButtonTooltip(String pref, int gravity, boolean dismissOnOutsideTouch) {
        // A call while a tooltip is showing does nothing and leaves the key unmarked.
        if (mSimpleTooltip != null && mSimpleTooltip.isShowing()) {
            return;
        }

        SharedPreferences pre= getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        if (pre.getBoolean(pref, false)) {
            return;
        }

        try {
            // The builder is shared across calls, so gravity and the outside-touch setting from
            // one call stay on it for the next.
            mSimpleTooltip = mSimpleTooltipBuilder.gravity(gravity)
                    .animated(true)
                    .dismissOnOutsideTouch(dismissOnOutsideTouch)
                    .build();

            mSimpleTooltip.show();
        } catch (Exception e) {

        }

        // The key is marked even when build or show threw, because the catch above swallows the
        // exception.
        pre.edit().putBoolean(pref, true).apply();
    }

    public void dismissTooltip() {
        if (mSimpleTooltip != null) {
            mSimpleTooltip.dismiss();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
