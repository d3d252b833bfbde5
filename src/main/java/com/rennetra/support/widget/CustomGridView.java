/*
 * GridView that, when the autoSpacing attribute is true, copies its horizontal spacing into its
 * vertical spacing on each measure, so rows and columns are spaced alike. Every constructor reads
 * the attribute, which defaults to false and leaves the grid's normal behaviour.
 */
package com.rennetra.support.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

import com.rennetra.support.R;

public class CustomGridView extends GridView {
    private boolean mAutoSpacing;

    public CustomGridView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomGridView, defStyleAttr, 0);
        mAutoSpacing = a.getBoolean(R.styleable.CustomGridView_autoSpacing, false);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAutoSpacing) {
            // getHorizontalSpacing is read after super.onMeasure, so it gives the spacing just
            // measured; 8px between columns becomes 8px between rows.
            setVerticalSpacing(getHorizontalSpacing());
        }
    }
}
