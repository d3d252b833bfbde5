package com.rennetra.support.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Scales the text size of a TextView to fit within the view bounds
 * while respecting the view height.
 * If the text is too large to fit within the bounds then it is auto-shrunk.
 * */
public class ScalableTextViewAdapter {

    private TextPaint mPaint;
    private RectF mTextRect = new RectF();
    private TextView mTextView;

    //store the width as a limit to set the text size;
    private int mWidthLimit;
    private float mMinTextSize = 20.0f;
    private float mMaxTextSize;
    //size tester
    private SizeTester mSizeTester;
    //AvailableSpaceRect
    private RectF mAvailableSpaceRect;

    //maxlines
    private int mMaxLines;

    //Spacing
    private float mSpacingMult = 1.0f, mSpacingAdd = 0.0f;
    private boolean mInitialized;
    private TextSizeChangedCallback mTextSizeChangedCallback;
    public static final int NO_LINE_LIMIT = -1;

    /**
     * This function try to set textSize to fill the AvailableSpaceRect
     */
    public interface SizeTester {
        /**
         * Returns a negative value if the suggested size fits, a positive value
         * if it is too large and 0 if it fits exactly.
         */
        int onTestSize(int suggestedSize,
                              RectF availableSpace);
    }


    public interface TextSizeChangedCallback {
        void onTextSizeChanged(int oldTextSize, int newTextSize);
    }

    public ScalableTextViewAdapter(TextView textView, SizeTester sizeTester) {
        mTextView = textView;
        mSizeTester = sizeTester;
        mPaint = new TextPaint(textView.getPaint());
        mMaxTextSize = mTextView.getTextSize();
        mAvailableSpaceRect = new RectF();
        if (mMaxLines == 0) {//set the default line num
            mMaxLines = NO_LINE_LIMIT;
        }
        mInitialized = true;
    }

    public void setTextSizeChangedCallback(TextSizeChangedCallback textSizeChangedCallback) {
        mTextSizeChangedCallback = textSizeChangedCallback;
    }

    public void adjustTextSize() {
        //make sure init is down
        if (!mInitialized) {
            return;
        }
        float startSize = mMinTextSize;
        float availableHeight = mTextView.getMeasuredHeight() - (mTextView.getCompoundPaddingBottom() + mTextView.getCompoundPaddingTop());
        int heightLimit = (int) (availableHeight);
        //set mWidthLimit
        mWidthLimit = mTextView.getMeasuredWidth() - (mTextView.getCompoundPaddingLeft()
                + mTextView.getCompoundPaddingRight());
        mAvailableSpaceRect.right = mWidthLimit;
        mAvailableSpaceRect.bottom = heightLimit;
        //set the text size
        int newTextSize = efficientTextSizeSearch((int) startSize, (int) mMaxTextSize,
                mSizeTester, mAvailableSpaceRect);
        int oldTextSize = (int) mTextView.getTextSize();
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        if ((mTextSizeChangedCallback != null) && (oldTextSize != newTextSize)) {
            mTextSizeChangedCallback.onTextSizeChanged(oldTextSize, newTextSize);
        }
    }

    /**
     * Enables the text to scale to fit the bounds of the TextView
     * during rendering
     * This method is for effiency off using binary seach to find the
     * largest suitable size for the text
     */
    private int efficientTextSizeSearch(final int start,
                                       final int end,
                                       final SizeTester sizeTester,
                                       final RectF availableSpace) {
        //just use binarySearch
        return binarySearch(start, end, sizeTester, availableSpace);
    }

    private int binarySearch(int start, int end, final SizeTester sizeTester,
                            final RectF availableSpace) {

        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid;
        while (lo <= hi) {
            mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.onTestSize(mid, availableSpace);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                lastBest = hi = mid - 1;
                hi = mid - 1;
            } else {
                return mid;
            }

            // make sure to return last known great font size.
        }

        return lastBest;
    }


    public float getMinTextSize() {
        return mMinTextSize;
    }

    /**
     * sets the minimum size that the text can reduce to
     * @param minTextSize
     */
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        //we need to adjust the text Size;
        adjustTextSize();
    }

    public TextPaint getPaint() {
        return mPaint;
    }


    public int getWidthLimit() {
        return mWidthLimit;
    }

    public void setWidthLimit(int widthLimit) {
        mWidthLimit = widthLimit;
    }

    public StaticLayout getTextLayout() {
        return new StaticLayout(mTextView.getText(), mPaint, mWidthLimit, Layout.Alignment.ALIGN_NORMAL,
                mSpacingMult, mSpacingAdd, true);
    }

    public int getTextLayoutWidth() {
        return getTextLayout().getWidth();
    }

    public int getTextLayoutHeight() {
        return getTextLayout().getHeight();
    }

    public RectF getAvailableSpaceRect() {
        return mAvailableSpaceRect;
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        //we need to adjustTextSize
        adjustTextSize();
    }

    public RectF getTextRect() {
        return mTextRect;
    }

    public void setLines(int maxLines) {
        mMaxLines = maxLines;
        adjustTextSize();
    }

    public void setMaxLinesNoAdjust(int maxLines) {
        mMaxLines = maxLines;
    }

    public void setMaxTextSize(int unit, float maxTextSize) {
        Context context = mTextView.getContext();
        Resources res;
        if (context == null) {
            res = Resources.getSystem();
        } else {
            res = context.getResources();
        }
        mMaxTextSize = TypedValue.applyDimension(unit, maxTextSize,
                res.getDisplayMetrics());
        adjustTextSize();
    }

    public void setLineSpacing(float add, float mult) {
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    public void onTextChanged(final CharSequence text, final int start,
                              final int before, final int after) {
        try {
            adjustTextSize();
        } catch (Exception e) {
            //avoid the crash of the method
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            adjustTextSize();
        }
    }

    public void setSingleLine(boolean singleLine) {
        if (singleLine) {
            mMaxLines = 1;
        } else {
            mMaxLines = NO_LINE_LIMIT;
        }
        adjustTextSize();
    }

    private Rect getMinTextViewRect() {
        TextPaint textPaint = new TextPaint(mPaint);
        textPaint.setTextSize(getMinTextSize());
        StaticLayout staticLayout = new StaticLayout(mTextView.getText(), textPaint, mWidthLimit, Layout.Alignment.ALIGN_NORMAL,
                mSpacingMult, mSpacingAdd, true);
        return new Rect(0, 0, staticLayout.getWidth(), staticLayout.getHeight());
    }
}
