/*
 * Horizontally scrolling row of tab indicators for paging. Each indicator, an image or an inflated
 * view with text, is wrapped in a clickable, padded placeholder inside one horizontal
 * LinearLayout. Clicks report the placeholder's index to the listener, while selectPage, called by
 * the host, dims the previous tab, highlights the new one and scrolls to keep it in view. Tabs
 * share the width equally when no spacing is set and size to their content otherwise.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetra.support.R;

public class PagerTabStrip extends HorizontalScrollView implements View.OnClickListener {

  private int currentTabPosition = 0;
  private int indicatorWidth;
  private int indicatorHeight;
  private int indicatorSpacing;
  private float notIndicatingAlpha;

  private LinearLayout indicatorContainerView;
  private OnPageSelectedListener mOnPageSelectedListener;

  public PagerTabStrip(Context context) {
    super(context);
    init(context, null, 0);
  }

  public PagerTabStrip(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public PagerTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }


  public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
    mOnPageSelectedListener = onPageSelectedListener;
  }

  private void init(Context context, AttributeSet attrs, int defStyle) {

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerTabStrip, defStyle, 0);
    // Width falls back to the field's initial zero, and height falls back to the width just read;
    // alpha defaults to 1, so unselected tabs are not dimmed unless the attribute is set.
    indicatorWidth = (int) a.getDimension(R.styleable.PagerTabStrip_indicatorWidth, indicatorWidth);
    indicatorHeight = (int) a.getDimension(R.styleable.PagerTabStrip_indicatorHeight, indicatorWidth);
    indicatorSpacing = (int) a.getDimension(R.styleable.PagerTabStrip_indicatorSpacing, 0.0f);
    notIndicatingAlpha = a.getFloat(R.styleable.PagerTabStrip_notIndicatingAlpha, 1);
    a.recycle();
    // Fill viewport lets the container stretch to the strip's width, which the equal-weight layout
    // relies on.
    setFillViewport(true);

    indicatorContainerView = new LinearLayout(context);
    addView(indicatorContainerView);
    indicatorContainerView.setOrientation(LinearLayout.HORIZONTAL);
    indicatorContainerView.setGravity(Gravity.CENTER);

  }

  public void addIndicator(@DrawableRes int resId) {
    ImageView indicatorImageView = new ImageView(getContext());
    indicatorImageView.setImageResource(resId);
    indicatorImageView.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, indicatorHeight));

    addIndicator(indicatorImageView);
  }

  public void addIndicator(@LayoutRes int resId, String text) {
    View view = View.inflate(getContext(), resId, null);
    // The layout must hold a TextView with id android.R.id.message for the text.
    TextView textView = view.findViewById(android.R.id.message);
    textView.setText(text);
    addIndicator(view);
  }

  public void addIndicator(@LayoutRes int resId, @StringRes int textId) {
    addIndicator(resId, getContext().getString(textId));
  }

  private void addIndicator(@NonNull View indicatorView) {
    indicatorView.setSelected(false);
    LinearLayout placeholder = new LinearLayout(getContext());
    placeholder.setGravity(Gravity.CENTER);
    placeholder.addView(indicatorView);
    placeholder.setPadding(indicatorSpacing, 0, indicatorSpacing, 0);
    placeholder.setOnClickListener(PagerTabStrip.this);

    LinearLayout.LayoutParams layoutParams = null;
    // With no spacing, each tab gets zero width and weight 1, and the weight sum is set to the tab
    // count after this add; adding the third tab, for example, sets it to 3.
    if (indicatorSpacing == 0) {
      layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.weight = 1;
      indicatorContainerView.setWeightSum(indicatorContainerView.getChildCount() + 1);
    } else {
      layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
    indicatorContainerView.addView(placeholder, layoutParams);
  }

  public void selectPage(int pageIndex) {
    // Both pageIndex and the previous position must be valid child indexes, so at least one
    // indicator must exist. Only the previously selected tab is dimmed, so tabs that were never
    // selected keep full alpha.
    View lastSelectedView = indicatorContainerView.getChildAt(currentTabPosition);
    lastSelectedView.setAlpha(notIndicatingAlpha);
    lastSelectedView.setSelected(false);

    View currentSelectedView = indicatorContainerView.getChildAt(pageIndex);
    currentSelectedView.setAlpha(1);
    // Selection is set on the placeholder, which passes it on to the wrapped indicator.
    currentSelectedView.setSelected(true);

    int hsMeasuredWidth = getMeasuredWidth();
    int currentSelectedRightPoint = currentSelectedView.getRight();
    int currentSelectedLeftPoint = currentSelectedView.getLeft();
    // Move is the selected tab's width. Moving right scrolls only when one more tab width past the
    // tab's right edge would overflow the strip; moving left or reselecting always scrolls to one
    // tab width before its left edge.
    int move = currentSelectedRightPoint - currentSelectedLeftPoint;
    if (pageIndex > currentTabPosition) {
      if (currentSelectedRightPoint + move > hsMeasuredWidth) {
        smoothScrollTo(currentSelectedRightPoint + move, 0);
      }
    } else {
      smoothScrollTo(currentSelectedLeftPoint - move, 0);
    }
    currentTabPosition = pageIndex;
  }

  @Override public void onClick(View v) {
    if (mOnPageSelectedListener != null) {
      // The listener is on the placeholder, so its index in the container is the tab index;
      // selecting the tab is left to the host.
      int index = indicatorContainerView.indexOfChild(v);
      mOnPageSelectedListener.onPageSelected(this, index);
    }
  }

  public interface OnPageSelectedListener {
    void onPageSelected(PagerTabStrip pagerTabStrip, int index);
  }
}
