/*
 * GridView that widens itself to fit every adapter item side by side, to sit inside a
 * HorizontalScrollView that supplies the scrolling.
 */
package com.rennetra.support.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

/** Grid view that stretches its width to hold all items in a row inside a HorizontalScrollView. */
public class HorizontalStretchGridView extends GridView {

  public HorizontalStretchGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public HorizontalStretchGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HorizontalStretchGridView(Context context) {
    super(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public HorizontalStretchGridView(Context context, AttributeSet attrs, int defaultStyle, int defaultStyleRes) {
    super(context, attrs, defaultStyle, defaultStyleRes);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Needs an adapter and layout params to be set already. After the normal measure it rewrites
    // the layout width: 5 items with 100 px columns and 10 px spacing give 550 px. setLayoutParams
    // then requests another layout pass with that width.
    int itemCount = getAdapter().getCount();
    int columnWidth = getColumnWidth();
    int horizontalSpacing = getHorizontalSpacing();
    ViewGroup.LayoutParams params = getLayoutParams();
    params.width = (columnWidth + horizontalSpacing) * itemCount; // setting the width
    setLayoutParams(params);
  }

  @Override
  protected void onAttachedToWindow() {
    // Checks the grandparent, not the parent, before attaching, so a grid placed directly in the
    // scroll view, or in a parent that has no parent, fails here.
    if (! (getParent().getParent() instanceof HorizontalScrollView)) {
      throw new IllegalStateException("view must be a child of a view which is a child of HorizontalScrollView");
    }
    super.onAttachedToWindow();
  }
}
