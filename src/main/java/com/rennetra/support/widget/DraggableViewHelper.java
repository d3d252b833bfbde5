/*
 * RelativeLayout that lets one child container slide vertically with a ViewDragHelper, but only
 * when the touch lands within the vertical span of a separate handle view. The two view ids come
 * from required XML attributes; the views and drag helper are set up in onFinishInflate, and the
 * drag range is the layout's height, set in onSizeChanged. The container counts as open with its
 * top at 0 and closed with its top at that range. Drag callbacks track the top edge and, when
 * motion stops, update the open flag and notify the listener.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennetra.support.R;

/**
 * Layout that lets the user drag a container vertically by touching the draggable view,
 * hiding or revealing the contents under the DraggableContainer.
 * Please note ParentView should be fullscreen.
 */
public class DraggableViewHelper extends RelativeLayout {

  /**
   * Fling speed in pixels per second, the unit ViewDragHelper reports, above which a release
   * settles in the fling direction whatever the position.
   */
  private final double AUTO_OPEN_SPEED_LIMIT = 800.0;
  /**
   * Last ViewDragHelper state seen; 0 is STATE_IDLE.
   */
  private int mDraggingState = 0;
  /**
   * Current top of the dragged container, updated on each position change.
   */
  private int mDraggingBorder;
  private int mVerticalRange;
  private ViewDragHelper mDragHelper;
  private Callback mCallback;
  private ContainerStateChangedListener mContainerStateChangedListener;
  private View draggableView;
  private View draggableContainer;
  private int draggableContainerId;
  private int draggableViewId;
  private boolean mIsOpen;
  private int draggableContainerTop;
  private int draggableContainerLeft;

  public DraggableViewHelper(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initializeAttributes(attrs);
  }

  public DraggableViewHelper(@NonNull Context context) {
    super(context);
  }

  public DraggableViewHelper(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * If either attribute is missing, its id stays -1 and inflation fails with an exception; the
   * typed array is recycled even then.
   */
  private void initializeAttributes(AttributeSet attrs) {
    TypedArray draggableAttrs = getContext().getTheme().obtainStyledAttributes(attrs,
        R.styleable.DraggableViewHelper, 0, 0);
    try {
      //noinspection ResourceType
      draggableViewId = draggableAttrs.getResourceId(R.styleable.DraggableViewHelper_draggableViewId, -1);
      draggableContainerId = draggableAttrs.getResourceId(R.styleable.DraggableViewHelper_draggableContainer, -1);
      if (draggableViewId == -1 || draggableContainerId == -1) {
        throw new IllegalArgumentException("draggableView and draggableContainer attributes are required.");
      }
    } finally {
      draggableAttrs.recycle();
    }
  }

  public void setContainerStateChangedListener(ContainerStateChangedListener containerStateChangedListener) {
    mContainerStateChangedListener = containerStateChangedListener;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initViews();
    initViewDragHelper();
  }

  private void initViewDragHelper() {
    mDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    mIsOpen = true;
  }

  private void initViews() {
    draggableContainer = findViewById(draggableContainerId);
    if (draggableContainer == null) {
      throw new IllegalArgumentException("draggableContainer not found!");
    }
    // The container's margins are captured once here (no layout has run yet);
    // openDraggableContainer adds them to the padding as the open position.
    draggableContainerTop = ((MarginLayoutParams) draggableContainer.getLayoutParams()).topMargin;
    draggableContainerLeft = ((MarginLayoutParams) draggableContainer.getLayoutParams()).leftMargin;

    draggableView = findViewById(draggableViewId);
    if (draggableView == null) {
      throw new IllegalArgumentException("draggableView not found!");
    }

  }

  private boolean isOnDraggableView(@NonNull MotionEvent event) {
    int[] location = new int[2];
    draggableView.getLocationOnScreen(location);
    // Only the vertical span is compared, using raw screen Y and exclusive bounds, so a touch
    // anywhere across the width at the handle's height counts.
    int bottomLocation = location[1] + draggableView.getMeasuredHeight();
    int topLocation = location[1];
    int tapLocation = (int) event.getRawY();

    return (tapLocation > topLocation && tapLocation < bottomLocation);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // When the callback asks for it, interception falls back to RelativeLayout's default and the
    // drag check is skipped.
    if (mCallback != null && mCallback.shouldInterceptTouchEvent(this)) {
      return super.onInterceptTouchEvent(event);
    }
    return isOnDraggableView(event) && mDragHelper.shouldInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Once a drag or settle is running, events keep going to the drag helper even after the finger
    // leaves the handle's band.
    if (!isOnDraggableView(event) && !isMoving()) {
      return super.onTouchEvent(event);
    }
    mDragHelper.processTouchEvent(event);
    return true;
  }

  @Override
  public void computeScroll() {
    // Drives both the release settle and the open and close slides; each frame reposts itself
    // until continueSettling reports that the animation is done.
    if (mDragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  class DragHelperCallback extends ViewDragHelper.Callback {

    @Override
    public void onViewDragStateChanged(int state) {

      // Repeated reports of the same state are ignored, so the listener fires once per stop.
      if (state == mDraggingState) {
        return;
      }
      // On a stop the flag changes only at an exact end; a stop anywhere else keeps the previous
      // value but still notifies the listener.
      if ((mDraggingState == ViewDragHelper.STATE_DRAGGING || mDraggingState == ViewDragHelper.STATE_SETTLING) &&
          state == ViewDragHelper.STATE_IDLE) {
        // dragging changed from not stopped to stopped
        if (mDraggingBorder == 0) {
          mIsOpen = true;
        } else if (mDraggingBorder == mVerticalRange) {
          mIsOpen = false;
        }
        onContainerStateChanged(mIsOpen);
      }

      if (state == ViewDragHelper.STATE_DRAGGING) {
        onStartDragging();
      }
      mDraggingState = state;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
      mDraggingBorder = top;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
      return mVerticalRange;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // Only the container can be captured, even though touches are gated by the handle's
      // position.
      return child.getId() == draggableContainerId;
    }


    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      final int topBound = getPaddingTop();
      final int bottomBound = mVerticalRange;
      // Example: with top padding 0 and a 1200 px tall layout, a requested top of -50 becomes 0
      // and 1500 becomes 1200.
      return Math.min(Math.max(top, topBound), bottomBound);
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      float rangeToCheck = mVerticalRange;
      // Released exactly at an end: no settle is needed, only the flag changes.
      if (mDraggingBorder == 0) {
        mIsOpen = true;
        return;
      } else if (mDraggingBorder == rangeToCheck) {
        mIsOpen = false;
        return;
      }
      boolean settleAtBottom;
      if (yvel > AUTO_OPEN_SPEED_LIMIT) { // Fast fling down: settle at the bottom.
        settleAtBottom = true;
      } else if (yvel < -AUTO_OPEN_SPEED_LIMIT) { // Fast fling up: settle at the top.
        settleAtBottom = false;
      } else if (mDraggingBorder > rangeToCheck / 2) { // Otherwise decide by position
        settleAtBottom = true;
      } else {
        settleAtBottom = false;
      }
      int settleDestTop = settleAtBottom ? mVerticalRange : 0;
      // Settles at left 0 and a top of 0 or the range, which leaves out the padding and margins
      // used by openDraggableContainer.
      if (mDragHelper.settleCapturedViewAt(0, settleDestTop)) {
        ViewCompat.postInvalidateOnAnimation(DraggableViewHelper.this);
      }
    }
  }

  /**
   * True while a finger drags the container or it animates toward a position.
   */
  public boolean isMoving() {
    return mDraggingState == ViewDragHelper.STATE_DRAGGING || mDraggingState == ViewDragHelper.STATE_SETTLING;
  }

  public interface ContainerStateChangedListener {

    /**
     * open - true means the DraggableContainer is opened up. It could be partially opened up,
     * but you should wait this method to call to know the real state of the draggable container.
     */
    void onContainerStateChanged(boolean open);
  }

  private void onContainerStateChanged(boolean open) {
    if (mContainerStateChangedListener != null) {
      mContainerStateChangedListener.onContainerStateChanged(open);
    }
  }

  private void onStartDragging() {
  }

  public boolean isOpen() {
    return mIsOpen;
  }

  private void slideViewTo(View slideView, int finalLeft, int finalTop) {
    mDragHelper.smoothSlideViewTo(slideView, finalLeft, finalTop);
    // The invalidate leads to computeScroll, which steps the slide started by smoothSlideViewTo.
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The whole height is the range, so the closed position puts the container's top at the
    // layout's bottom edge.
    mVerticalRange = h;
  }

  public void closeDraggableContainer() {
    slideViewTo(draggableContainer,
        getPaddingLeft() + draggableContainerLeft,
        mVerticalRange);
  }

  public void openDraggableContainer() {
    // Unlike a released drag, which settles at top 0, this target includes the top padding and the
    // margin.
    int topOffset = getPaddingTop() + draggableContainerTop;
    slideViewTo(draggableContainer,
        getPaddingLeft() + draggableContainerLeft,
        topOffset);
  }

  public interface Callback {
    boolean shouldInterceptTouchEvent(DraggableViewHelper draggable);
  }

  public void setCallback(Callback callback) {
    mCallback = callback;
  }

}
