/*
 * A text field set up as a search box: each constructor gives it a leading search icon, a text
 * watcher and a click handler. Text changes and clicks reach the host through two optional
 * listeners. The watcher turns every edit into a plain string for OnQueryTextListener, while a
 * click first shows the cursor and then reaches the search click listener.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.rennetra.support.R;
import com.rennetra.support.util.ViewUtils;

public class CustomSearchView extends CustomEditText {

  private OnQueryTextListener mOnQueryTextListener;
  private OnClickListener mOnSearchQueryClickListener;

  public CustomSearchView(Context context) {
    super(context);
    init(context, null, 0);
  }

  public CustomSearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  /**
   * Each constructor calls this once, after its own super call. The icon is set on the start side,
   * so it sits on the left in left-to-right layouts and on the right in right-to-left ones.
   */
  private void init(Context context, AttributeSet attrs, int defStyle) {
    Drawable searchDrawable = ContextCompat.getDrawable(context, R.drawable.ic_search_64px);
    searchDrawable = ViewUtils.createScaledBitmap(context, searchDrawable, ViewUtils.dpToPx(16), ViewUtils.dpToPx(16));
    setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
    setCompoundDrawablePadding(ViewUtils.dpToPx(10));
    addTextChangedListener(textWatcher);
    // The view keeps this as its own click listener, so a caller using setOnClickListener would
    // replace it and lose the cursor handling; setOnSearchClickListener is the hook meant for
    // callers.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        CustomSearchView.this.setCursorVisible(true);
        if (mOnSearchQueryClickListener != null) {
          mOnSearchQueryClickListener.onClick(v);
        }
      }
    });
  }

  private TextWatcher textWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    // Fires on every edit, including deletions and clearing the field, where the listener receives
    // an empty string.
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (mOnQueryTextListener != null) {
        mOnQueryTextListener.onQueryTextChanged(s.toString());
      }
    }
    @Override public void afterTextChanged(Editable s) {
    }
  };

  public void setOnQueryTextListener(OnQueryTextListener onQueryTextListener) {
    mOnQueryTextListener = onQueryTextListener;
  }

  public void setOnSearchClickListener(OnClickListener onSearchQueryClickListener) {
    mOnSearchQueryClickListener = onSearchQueryClickListener;
  }

  public interface OnQueryTextListener {
    void onQueryTextChanged(String newText);
  }

}
