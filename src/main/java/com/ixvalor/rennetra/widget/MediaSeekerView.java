/*
 * Custom view that maps seconds to pixels across a fixed window and edits a range by touch. The
 * track spans the padded width, and toX and toSecs convert between the two using the window's
 * start and length. onDraw paints the window, the range with its thumbs and, when it falls inside
 * the range, the played position. On ACTION_DOWN, onTouchEvent picks whether a thumb or the window
 * moves, and keeps that choice for the rest of the gesture. Callers set the duration and range
 * before the first touch.
 */
package com.ixvalor.rennetra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rennetra.support.util.ViewUtils;

/**
 * Selects a range of a media in whole seconds. The track shows a window of at most WINDOW_SECS of
 * the media starting at the duration start point; the two thumbs set the range's ends, and a drag
 * away from them slides the window together with the range. The listener hears the range when a
 * touch ends.
 */
public class MediaSeekerView extends View {

    public interface OnMediaSeekListener {
        void onSeekerValueChanged(MediaSeekerView view, int min, int max);
    }

    private static final int WINDOW_SECS = 60;
    /**
     * These values say what the current gesture moves; the choice is made on ACTION_DOWN.
     */
    private static final int DRAG_MIN = 1, DRAG_MAX = 2, DRAG_WINDOW = 3;

    private final int THUMB_RADIUS = ViewUtils.dpToPx(10);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnMediaSeekListener mOnMediaSeekListener;
    private int mDurationInSecs;
    private int mMinValue;
    private int mMaxValue;
    private int mDurationStartPoint;
    /**
     * -1 keeps the play marker hidden until setCurrentMediaPosition is called, as long as the
     * range starts at 0 or later.
     */
    private float mPlayedSecs = -1;

    private int mDragTarget;
    private float mDownX;
    /**
     * Holds the window start at the moment the gesture began. Window drags shift from it by the
     * total finger travel, so rounding errors do not add up over many move events.
     */
    private int mDownStartPoint;

    public MediaSeekerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Padding of one thumb radius keeps thumbs at the track's ends fully inside the view.
        setPadding(THUMB_RADIUS, 0, THUMB_RADIUS, 0);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnMediaSeekListener(OnMediaSeekListener listener) {
        mOnMediaSeekListener = listener;
    }

    public void setDurationInSecs(int durationInSecs) {
        mDurationInSecs = durationInSecs;
        invalidate();
    }

    public void setRangeSeekbarValues(int min, int max) {
        mMinValue = min;
        mMaxValue = max;
        invalidate();
    }

    /**
     * Restores a range and window saved from the getters.
     */
    public void setStartValues(int min, int max, int durationStartPoint) {
        mDurationStartPoint = durationStartPoint;
        setRangeSeekbarValues(min, max);
    }

    /**
     * @param max      media length in milliseconds
     * @param progress played position in milliseconds
     */
    public void setCurrentMediaPosition(int max, int progress) {
        // The position is kept in fractional seconds, so the marker moves smoothly between
        // whole-second values.
        mPlayedSecs = progress / 1000f;
        invalidate();
    }

    public int getSelectedMinRangeValue() {
        return mMinValue;
    }

    public int getSelectedMaxRangeValue() {
        return mMaxValue;
    }

    public int getDurationStartPoint() {
        return mDurationStartPoint;
    }

    private int window() {
        // Gives the window length: the media length capped at 60 seconds, but at least 1 so the
        // pixel conversions never divide by zero. A 45-second media gets a 45-second window.
        return Math.max(1, Math.min(mDurationInSecs, WINDOW_SECS));
    }

    private float trackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float toX(float secs) {
        // With a 600 px track and a 60 s window, each second is 10 px, so second 25 with the
        // window starting at 10 lies 150 px right of the left padding.
        return getPaddingLeft() + (secs - mDurationStartPoint) * trackWidth() / window();
    }

    private int toSecs(float x) {
        // Inverse of toX, rounded to the nearest whole second: a point 150 px right of the left
        // padding gives 10 + round(150*60/600) = 25.
        return mDurationStartPoint + Math.round((x - getPaddingLeft()) * window() / trackWidth());
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(THUMB_RADIUS / 2f);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(mDurationStartPoint), y, toX(mDurationStartPoint + window()), y, mPaint);
        mPaint.setColor(Color.BLUE);
        canvas.drawLine(toX(mMinValue), y, toX(mMaxValue), y, mPaint);
        canvas.drawCircle(toX(mMinValue), y, THUMB_RADIUS, mPaint);
        canvas.drawCircle(toX(mMaxValue), y, THUMB_RADIUS, mPaint);
        if (mPlayedSecs >= mMinValue && mPlayedSecs <= mMaxValue) {
            mPaint.setColor(Color.RED);
            canvas.drawLine(toX(mPlayedSecs), 0, toX(mPlayedSecs), getHeight(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float toMin = Math.abs(x - toX(mMinValue));
            float toMax = Math.abs(x - toX(mMaxValue));
            // A touch more than two thumb radii from both thumbs drags the window; otherwise the
            // nearer thumb moves, and a tie goes to the max thumb.
            if (Math.min(toMin, toMax) > THUMB_RADIUS * 2) {
                mDragTarget = DRAG_WINDOW;
            } else {
                mDragTarget = toMin < toMax ? DRAG_MIN : DRAG_MAX;
            }
            mDownX = x;
            mDownStartPoint = mDurationStartPoint;
            return true;
        }

        if (mDragTarget == DRAG_MIN) {
            // The min thumb stays between the window's start and one second below max, so the
            // range never becomes empty.
            mMinValue = clamp(toSecs(x), mDurationStartPoint, mMaxValue - 1);
        } else if (mDragTarget == DRAG_MAX) {
            // The max thumb stays at least one second above min and no further than the window's
            // end.
            mMaxValue = clamp(toSecs(x), mMinValue + 1, mDurationStartPoint + window());
        } else {
            // Dragging left moves the window later: moving the finger 300 px left on a 600 px, 60
            // s track gives a shift of +30 seconds.
            int shift = Math.round((mDownX - x) * window() / trackWidth());
            // The window start stays between 0 and the start of the last full window. The range
            // moves by the same delta, so it keeps its place inside the window.
            int startPoint = clamp(mDownStartPoint + shift, 0, mDurationInSecs - window());
            mMinValue += startPoint - mDurationStartPoint;
            mMaxValue += startPoint - mDurationStartPoint;
            mDurationStartPoint = startPoint;
        }
        invalidate();

        // The listener hears only the final range, once per gesture, when the finger lifts.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mOnMediaSeekListener != null) {
            mOnMediaSeekListener.onSeekerValueChanged(this, mMinValue, mMaxValue);
        }
        return true;
    }
}
