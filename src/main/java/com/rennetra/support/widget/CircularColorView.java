/*
 * Draws a filled circle inside a ring, sized to the smaller side of the view. The border paint
 * fills the whole square first, then the fill paint, set through setBackgroundColor, covers it
 * inset by borderSize, leaving a ring borderSize wide. Both rects are created once on the first
 * measure and their edges are reset on every draw, so setBorderSize takes effect on the next
 * invalidate.
 */
package com.rennetra.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.rennetra.support.R;

/**
 * 可以设置颜色的圆角矩形
 */

public class CircularColorView extends View {
    private int borderSize;
    private int borderColor;
    private boolean hasMeasured = false;

    private RectF borderRect;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF fillRect;

    public CircularColorView(Context context) {
        this(context, null);
    }

    public CircularColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularColorView, defStyleAttr, 0);
        // The borderRadius attribute supplies the ring width in pixels, defaulting to 6.
        borderSize = typedArray.getDimensionPixelSize(R.styleable.CircularColorView_borderRadius, 6);
        borderColor = typedArray.getColor(R.styleable.CircularColorView_borderColor, Color.WHITE);
        typedArray.recycle();

        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.FILL);

        fillPaint.setStyle(Paint.Style.FILL);

        // Measuring here runs onMeasure once, so both rects exist before any onDraw.
        measure(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Masking the spec keeps only its size bits and drops the mode.
        int width = widthMeasureSpec & MEASURED_SIZE_MASK;
        int height = heightMeasureSpec & MEASURED_SIZE_MASK;

        if (!hasMeasured) {
            borderRect = new RectF(0, 0,width, height);
            fillRect = new RectF(borderSize, borderSize, width - borderSize, width - borderSize);

            hasMeasured = true;
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
        invalidate();
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For a 100 by 60 view the limit is 60: the border square spans 0..60 with radius 30, and
        // with borderSize 6 the fill square spans 6..54 with radius 27.
        int limit = getWidth() < getHeight() ? getWidth() : getHeight();

        borderRect.bottom = borderRect.right = limit;
        canvas.drawRoundRect(borderRect, limit / 2, limit / 2, borderPaint);

        fillRect.bottom = fillRect.right = limit - borderSize;
        fillRect.left = fillRect.top = borderSize;
        int fillRadius = (limit - borderSize) / 2;
        canvas.drawRoundRect(fillRect, fillRadius, fillRadius, fillPaint);
    }
}
