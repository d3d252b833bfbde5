/*
 * ImageView that reports each size change to one listener set with setSizeChangedListener; a new
 * listener replaces the old, and null stops the reports.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CustomImageView extends AppCompatImageView {

    private SizeChangedListener mSizeChangedListener;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The four sizes pass through unchanged, so the first layout arrives with oldw and oldh of
        // 0.
        if (mSizeChangedListener != null) {
            mSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setSizeChangedListener(SizeChangedListener listener) {
        this.mSizeChangedListener = listener;
    }

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
