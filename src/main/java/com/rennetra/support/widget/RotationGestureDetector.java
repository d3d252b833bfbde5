/*
 * Turns touches on a CustomImageView into scaling and rotation of one shared image Matrix. Every
 * event first goes to a ScaleGestureDetector, whose listener scales around the pivot and pushes
 * the matrix to the view. Events with two or three pointers also reach the rotation step. That
 * step turns the change in angle between the first two pointers into a rotation around the same
 * pivot, then hands the angle and matrix to the OnScaleGestureListener. As the view's size
 * listener, the class resets the matrix to a translation and moves the pivot to the new centre on
 * each size change.
 */
package com.rennetra.support.widget;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 *
 * 图片旋转，缩放手势监听.
 */
public class RotationGestureDetector implements CustomImageView.SizeChangedListener {

    private static final String TAG = "RotationGestureDetector";


    private Matrix mImageMatrix = new Matrix();

    private CustomImageView mCustomImageView;

    private OnScaleGestureListener mOnScaleGestureListener;

    //缩放手势工具
    private ScaleGestureDetector mScaleDetector;

    //支点
    private int mPivotX;
    private int mPivotY;

    //缩放Listener
    private ScaleGestureDetector.SimpleOnScaleGestureListener mScaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            mImageMatrix.postScale(scaleFactor, scaleFactor, mPivotX, mPivotY);
            mCustomImageView.setImageMatrix(mImageMatrix);
            return true;
        }
    };

    //记录上一次旋转的角度
    private int mLastAngle;

    public RotationGestureDetector(CustomImageView customImageView,
                                   OnScaleGestureListener onScaleGestureListener) {
        mCustomImageView = customImageView;
        mOnScaleGestureListener = onScaleGestureListener;
        mCustomImageView.setSizeChangedListener(this);
        mScaleDetector = new ScaleGestureDetector(mCustomImageView.getContext(), mScaleListener);
    }


    private boolean doRotationEvent(MotionEvent event) {
        //获取两点间的角度，其中getX(1),getY(1)就是后面的那个点
        float dx = event.getX(0) - event.getX(1);
        // atan of dy/dx keeps the angle between -90 and 90 degrees, so it jumps by about 180 when
        // the line between the fingers passes vertical. For example, dy 10 and dx 10 give 45.
        int angle = (int) (Math.atan((event.getY(0) - event.getY(1)) / dx) * 180 / Math.PI);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                //第二根手指按下的时候
                mLastAngle = angle;
                break;
            // Re-basing on a finger lift keeps the next move from being measured against the old
            // angle.
            case MotionEvent.ACTION_POINTER_UP:
                mLastAngle = angle;
                return true;
            case MotionEvent.ACTION_MOVE:


                // A change of more than 45 degrees in one move is taken as that jump, not a real
                // turn, so only a 5-degree step against it is applied. For example, going from 88
                // to -88 gives -176, which takes the else-if branch and rotates by +5.
                if (angle - mLastAngle > 45) {
                    //角度突变量过大，需要处理下
                    mImageMatrix.postRotate(-5, mPivotX, mPivotY);
                } else if (angle - mLastAngle < -45) {
                    //角度突变量过大，需要处理下
                    mImageMatrix.postRotate(5, mPivotX, mPivotY);
                } else {
                    mImageMatrix.postRotate(angle - mLastAngle, mPivotX, mPivotY);
                }

                if (mOnScaleGestureListener != null) {
                    mOnScaleGestureListener.onRotate(angle, mImageMatrix);
                }

                mLastAngle = angle;
                return true;
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);

        // ACTION_DOWN returns early because only one pointer exists then, while doRotationEvent
        // reads pointer index 1.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }

        switch (event.getPointerCount()) {
            case 2:
            case 3:
                return doRotationEvent(event);
            default:
                return false;

        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (w != oldw || h != oldh) {

            int centerX = (w - mCustomImageView.getWidth()) / 2;
            int centerY = (h - mCustomImageView.getHeight()) / 2;

            // setTranslate replaces the whole matrix, so any earlier scale and rotation is dropped
            // on a resize. The offset is half the gap between the new size and the view's current
            // width and height.
            mImageMatrix.setTranslate(centerX, centerY);
            mCustomImageView.setImageMatrix(mImageMatrix);


            mPivotX = w / 2;
            mPivotY = h / 2;
        }
    }

    public interface OnScaleGestureListener {
        void onRotate(int angle, Matrix imageMatrix);
    }
}
