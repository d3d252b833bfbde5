/*
 * Shows a trash-bin icon while a placed object is touched, and removes the object from the
 * container if the touch ends over the bin. ObjectTouchDelegate passes each touch event to
 * monitorRemover. Down reveals the bin; move enlarges the bin and fades the object while the
 * finger is over the bin; up or cancel either removes the object or restores both. The bin is
 * built in a posted init so the container's size is known. The listener hears when an object
 * starts and stops moving.
 */
package com.ixvalor.rennetra.app.creator.graphicplacement;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvalor.rennetra.R;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.ViewAnimator;

public class ObjectDisposerAdapter
{
	private int btnDimension = ViewUtils.dpToPx(42);
	/**
	 * The bin sits 1.8 times its own size above the reference line computed in init.
	 */
	private float binViewBottomMargin = btnDimension * 1.8f;

	private ViewGroup mViewContainer;
	private ImageView trashBinView;
	private final BinAnimation mBinAnimation = new BinAnimation();
	private final ObjAnimation mObjAnimation = new ObjAnimation();

	private Listener mListener;

	public ObjectDisposerAdapter(final Context context, final ViewGroup viewGroup) {
		mViewContainer = viewGroup;

		// Posted so it runs after layout, when the container's width and height are set;
		// trashBinView stays null until then.
		viewGroup.post(new Runnable() {
			public void run() { init(context, viewGroup); }
		});
	}

	private void restoreViewConfigurations() {
		// Each event resets the bin's alpha to 1, undoing the fade started by the previous
		// release.
		trashBinView.setAlpha(1f);
	}

	private void init(Context context, ViewGroup viewGroup) {

		int vw = viewGroup.getWidth();
		int vh = viewGroup.getHeight();

		DisplayMetrics dim = context.getResources().getDisplayMetrics();
		int screenHeight = dim.heightPixels;

		trashBinView = new ImageView(context);
		viewGroup.addView(trashBinView);

		trashBinView.setLayoutParams(new FrameLayout.LayoutParams(btnDimension, btnDimension));

		// Example at density 3: bin 126 px, margin 226.8. With a screen 1920 px tall and a
		// container 1600 px tall, y = 960 + 800 - 226.8 = 1533.2. With a 1080-wide container, x =
		// 540 - 63 = 477. All divisions are integer.
		float topY = screenHeight/2 + vh/2;
		trashBinView.setY(topY - binViewBottomMargin);

		float topX = vw/2 - btnDimension/2;
		trashBinView.setX(topX);

		trashBinView.setBackgroundResource(R.drawable.ic_graphic_object_dispose_128px);
		// Hidden until the first ACTION_DOWN on an object.
		trashBinView.setVisibility(View.GONE);
	}

	// hit area is twice the view's size, measured from its top-left corner
	private boolean isViewContains(View view, float x, float y) {
		// The bin's location and the event's raw coordinates are both screen coordinates.
		int[] l = new int[2];
		view.getLocationOnScreen(l);
		int px = l[0];
		int py = l[1];
		int w = view.getWidth()*2;
		int h = view.getHeight()*2;

		return x > px && x < px+w && y > py && y < py+h;
	}

	private void animateDisposing(View placedView, View disposeView, boolean reduce) {
		mBinAnimation.activate(disposeView, reduce);
		mObjAnimation.activate(placedView, reduce);
	}

	/**
	 * On removal, the bin's running flag is cleared so its return to normal scale is not skipped,
	 * then the view leaves the container. In both cases the bin fades out over 100 ms and the
	 * listener is told motion has ended.
	 */
	private boolean doObjectRemoval(boolean remove, View placedView) {
		boolean removed = false;
		if(remove) {
			mBinAnimation.isRunning = false;

			animateDisposing(placedView, trashBinView,false);

			mViewContainer.removeView(placedView);
			removed = true;
		} else {
			// A restore dropped while an animation still ran is asked for again.
			mBinAnimation.isRunning = false;
			mObjAnimation.isRunning = false;
			animateDisposing(placedView, trashBinView, false);
		}

		trashBinView.animate().alpha(0).setDuration(100).start();

		if(mListener != null) mListener.onPlacedObjectInMotion(false);

		return removed;
	}

	protected boolean monitorRemover(View objectView, MotionEvent event) {
		restoreViewConfigurations();

		// Events for a view that is no longer a child, for example after removal, are ignored and
		// report false.
		int index = mViewContainer.indexOfChild(objectView);
		if(index == -1) {
			return false;
		}

		float x = event.getRawX();
		float y = event.getRawY();

		boolean overBin = isViewContains(trashBinView, x, y);

		boolean removed = false;
		// Masked so pointer-index bits do not hide the action.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				trashBinView.setVisibility(View.VISIBLE);

				if(mListener != null) mListener.onPlacedObjectInMotion(true);

				break;

			case MotionEvent.ACTION_UP:
				removed = doObjectRemoval(overBin, objectView);
				break;

			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture ends like a release away from the bin.
				doObjectRemoval(false, objectView);
				break;

			case MotionEvent.ACTION_MOVE:
				// Over the bin, the bin grows to 1.4x and the object fades to 0.15 alpha;
				// elsewhere both return to 1. A request made while its animation runs is dropped
				// by activate.
				if(overBin) animateDisposing(objectView, trashBinView,true);
				else animateDisposing(objectView, trashBinView,false);

				break;
		}

		return removed;
	}

	/**
	 * Index where new objects are inserted. It is -1 before the posted init adds the bin, and
	 * addView then appends.
	 */
	public int getPositionInParent() {
		return mViewContainer.indexOfChild(trashBinView);
	}

	public void setPlacementListener(Listener listener) {
		mListener = listener;
	}

	private class BinAnimation implements ViewAnimator.AnimationCallback {
		/**
		 * Set by the start and end callbacks; while true, activate ignores calls, so repeated move
		 * events do not restart an animation partway through.
		 */
		private boolean isRunning;

		@Override
		public void onAnimationStart() { isRunning = true; }

		@Override
		public void onAnimationEnd() { isRunning = false; }

		private void activate(View view, boolean reduce) {
			if(isRunning) return;

			float s = 1.0f;
			if(reduce) s = 1.4f;

			view
					.animate()
					.scaleX(s)
					.scaleY(s)
					.setDuration(200)
					.setListener(new ViewAnimator.SimpleAnimatorListener(this))
					.start();
		}

	}

	private class ObjAnimation implements ViewAnimator.AnimationCallback {
		private boolean  isRunning;

		@Override
		public void onAnimationStart() { isRunning = true; }

		@Override
		public void onAnimationEnd() { isRunning = false; }

		private void activate(View view, boolean reduce) {
			if(isRunning) return;

			float s = 1.0f;
			if(reduce) s = 0.15f;

			view
					.animate()
					.alpha(s)
					.setDuration(100)
					.setListener(new ViewAnimator.SimpleAnimatorListener(this))
					.start();
		}

	}

	public interface Listener {
		void onPlacedObjectInMotion(boolean inmotion);
	}

}
