/*
 * Touch handler for one placed object. One finger drags it, a second finger rotates it, the scale
 * detector feeds a pinch listener supplied by the caller, and a confirmed single tap calls the
 * click listener. After its own handling, each event goes to ObjectDisposerAdapter.monitorRemover
 * while enabled, so the bin can react and remove the view. The view field holds the last touched
 * view and is shared with the tap listener.
 */
package com.ixvalor.rennetra.app.creator.graphicplacement;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import com.rennetra.support.widget.RennetraTextView;

public class ObjectTouchDelegate implements View.OnTouchListener
{
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * One of NONE, DRAG or ZOOM; it chooses what ACTION_MOVE does.
	 */
	private int mode = NONE;
	private float initRotationAngle = 0f;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;

	private ObjectDisposerAdapter mObjectDisposerAdapter;
	private float startPointX;
	private float startPointY;

	private boolean touchDelegateEnabled = true;
	private View.OnClickListener mOnClickListener;

	private View view;

	ObjectTouchDelegate(Context context,
			ObjectDisposerAdapter objectDisposerAdapter,
			ScaleGestureDetector.SimpleOnScaleGestureListener listener)
	{
		mObjectDisposerAdapter = objectDisposerAdapter;
		mScaleGestureDetector = new ScaleGestureDetector(context, listener);
		mGestureDetector = new GestureDetector(context, new SingleTapConfirm());
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.view = view;

		// When the gesture detector reports an event as consumed, move handling and the remover
		// both skip that event.
		if(mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		mScaleGestureDetector.onTouchEvent(event);

		switch(event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Offset in raw screen coordinates: a view at x 100 touched at raw 300 stores
				// -200, so when the finger moves to 350 the view goes to 150.
				startPointX = view.getX() - event.getRawX();
				startPointY = view.getY() - event.getRawY();

				mode = DRAG;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				mode = ZOOM;

				// Angle of the line from pointer 0 to pointer 1 when the second finger lands.
				initRotationAngle = rotation(event);

				break;

			case MotionEvent.ACTION_MOVE:
				if(mode == DRAG) {
					view.setX(event.getRawX() + startPointX);
					view.setY(event.getRawY() + startPointY);
				}
				else if(mode == ZOOM) {
					int ptCount = event.getPointerCount();
					// Rotates only while two or three pointers are down, and uses the first two
					// pointers.
					if(ptCount == 2 || ptCount == 3)
						view.setRotation(rotation(event) - initRotationAngle + view.getRotation());
				}

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the drag or rotation; dragging starts again only after a
				// new ACTION_DOWN.
				mode = NONE;
				break;
		}

		view.invalidate();

		if(touchDelegateEnabled) {
			dispatchMonitorRemover(event);
		}

		return true;
	}

	private void dispatchMonitorRemover(MotionEvent event) {
		// After removal, the view is disabled and the reference used by the tap listener is
		// cleared.
		boolean removed = mObjectDisposerAdapter.monitorRemover(view, event);
		if(removed) {
			view.setEnabled(false);
			view = null;
		}
	}

	public void setClickGestureListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	// true when the touch falls horizontally inside the centered text (or hint) width
	private boolean isMotionEventInTextPaintBound(TextView textView, MotionEvent event) {
		CharSequence textToConfirm = textView.getText();
		if(TextUtils.isEmpty(textToConfirm))
			textToConfirm = textView.getHint();

		if(TextUtils.isEmpty(textToConfirm)) return false;

		int w = (int) textView.getPaint().measureText(textToConfirm.toString());
		// Example: a 600-px-wide view with 200 px of text gives s = 200 and e = 400.
		int s = (textView.getWidth() - w) >> 1;
		int e = w + s;

		return event.getX() >= s && event.getX() <= e;
	}

	public void setEnabled(boolean enable) {
		touchDelegateEnabled = enable;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float rotation(MotionEvent event) {
		// Uses view-local coordinates of pointers 0 and 1; atan2 gives an angle between -180 and
		// 180 degrees.
		double dx = (event.getX(0) - event.getX(1));
		double dy = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(dy, dx);
		return (float)Math.toDegrees(radians);
	}

	private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			// Text views count a tap only over the measured text width; other views count any
			// confirmed tap.
			if(view instanceof RennetraTextView) {
				if(isMotionEventInTextPaintBound((TextView)view, event)
						&& mOnClickListener != null)
					mOnClickListener.onClick(view);
			}
			else if(mOnClickListener != null)
				mOnClickListener.onClick(view);

			return true;
		}

	}

}
