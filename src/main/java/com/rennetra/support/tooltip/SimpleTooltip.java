/*
 * The constructor builds the whole popup once from the Builder: a LinearLayout holding the
 * inflated content and, when showArrow is set, an ImageView arrow. show measures that layout and
 * places it in screen coordinates next to the anchor each time it is called. dismiss and isShowing
 * pass straight through to the single PopupWindow that holds the layout. A tooltip is made with
 * new Builder(context), then anchorView, contentView and build; anchorView must be set before
 * show, which reads it.
 */
package com.rennetra.support.tooltip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup beside its anchor view showing a hint layout, with an optional arrow pointing at the
 * anchor. gravity is the side of the anchor it shows on.
 */
public class SimpleTooltip {

    private final Builder mBuilder;
    private final PopupWindow mPopupWindow;
    private final View mContentView;

    private SimpleTooltip(Builder builder) {
        mBuilder = builder;
        Context context = builder.context;
        // TOP and BOTTOM stack arrow and content vertically; any other gravity lays them side by
        // side.
        boolean vertical = builder.gravity == Gravity.TOP || builder.gravity == Gravity.BOTTOM;
        // The arrow comes before the content, above or left of it, only for BOTTOM, END and RIGHT;
        // for TOP, START, LEFT and any other value it follows the content.
        boolean arrowFirst = builder.gravity == Gravity.BOTTOM || builder.gravity == Gravity.END
                || builder.gravity == Gravity.RIGHT;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(LayoutInflater.from(context).inflate(builder.contentViewId, layout, false));
        if (builder.showArrow) {
            ImageView arrow = new ImageView(context);
            arrow.setImageDrawable(builder.arrowDrawable);
            // The content view sits at index 0, so index 1 appends the arrow after it.
            layout.addView(arrow, arrowFirst ? 0 : 1);
        }
        if (builder.dismissOnInsideTouch) {
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
        }
        mContentView = layout;

        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
    }

    public void show() {
        View anchor = mBuilder.anchorView;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Measured unconstrained so the measured width and height give the content's natural size
        // before it is on screen; the offsets below need them.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = mContentView.getMeasuredWidth();
        int h = mContentView.getMeasuredHeight();
        // The float margin is cut to whole pixels, so 8.9 becomes 8.
        int margin = (int) mBuilder.margin;

        // Starts centred on the anchor on both axes; the switch then replaces only the axis of the
        // chosen side. E.g. anchor at (100, 400) sized 200 x 50, tooltip 120 x 40, margin 8,
        // BOTTOM: x = 100 + 80 / 2 = 140, y = 400 + 50 + 8 = 458.
        int x = location[0] + (anchor.getWidth() - w) / 2;
        int y = location[1] + (anchor.getHeight() - h) / 2;
        switch (mBuilder.gravity) {
            case Gravity.TOP: y = location[1] - h - margin; break;
            case Gravity.BOTTOM: y = location[1] + anchor.getHeight() + margin; break;
            case Gravity.START:
            case Gravity.LEFT: x = location[0] - w - margin; break;
            // END, RIGHT and every unlisted gravity place the tooltip to the right of the anchor.
            default: x = location[0] + anchor.getWidth() + margin; break;
        }
        // NO_GRAVITY makes x and y absolute screen coordinates, matching getLocationOnScreen.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        if (mBuilder.animated) {
            // Alpha drops to 0 only after the popup is shown, then fades to 1 over 300 ms; without
            // the animated flag it appears at full opacity.
            mContentView.setAlpha(0f);
            mContentView.animate().alpha(1f).setDuration(300).start();
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Defaults: arrow shown, dismissed by touches inside and outside, not animated, margin 0,
     * gravity BOTTOM.
     */
    public static class Builder {
        private final Context context;
        private View anchorView;
        private int contentViewId;
        private Drawable arrowDrawable;
        private boolean showArrow = true;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean animated;
        private float margin;
        private int gravity = Gravity.BOTTOM;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder contentView(int layoutId) {
            this.contentViewId = layoutId;
            return this;
        }

        public Builder arrowDrawable(Drawable arrowDrawable) {
            this.arrowDrawable = arrowDrawable;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder margin(float margin) {
            this.margin = margin;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Inflates the content layout; throws when none was set.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
