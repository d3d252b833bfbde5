/*
 * onDraw renders the blurred view into a small bitmap scaled down by DOWNSAMPLE and blurs it with
 * two box-blur passes, rows and then columns. It then draws it scaled back up, shifted by the
 * difference between the two views' window positions so the blurred pixels line up with what lies
 * under this view. The bitmap and both pixel arrays are kept between draws and replaced only when
 * the scaled size changes. The copy is refreshed only when this view redraws, as setBlurredView
 * triggers.
 */
package com.rennetra.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of another view, the part of it that lies under this view. The copy is
 * drawn at 1/8 size, box-blurred and stretched back.
 */
public class PxBlurringView extends View {

    private static final int DOWNSAMPLE = 8;
    private static final int RADIUS = 2;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] mLocation = new int[2];
    private final int[] mBlurredLocation = new int[2];
    private View mBlurredView;
    private Bitmap mBitmap;
    private int[] mPixels;
    private int[] mBuffer;

    public PxBlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurredView == null || mBlurredView.getWidth() == 0 || mBlurredView.getHeight() == 0) return;

        // Integer division rounds down and the floor of 1 keeps a tiny view drawable: 1080 x 600
        // gives 135 x 75, a 5 px side gives 1.
        int w = Math.max(1, mBlurredView.getWidth() / DOWNSAMPLE);
        int h = Math.max(1, mBlurredView.getHeight() / DOWNSAMPLE);
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mPixels = new int[w * h];
            mBuffer = new int[w * h];
        }
        // Cleared each frame because drawing the view over the reused bitmap would leave the last
        // frame's pixels wherever the view is transparent.
        mBitmap.eraseColor(Color.TRANSPARENT);
        Canvas blurCanvas = new Canvas(mBitmap);
        blurCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        mBlurredView.draw(blurCanvas);

        mBitmap.getPixels(mPixels, 0, w, 0, 0, w, h);
        boxBlur(mPixels, mBuffer, w, h, 1);
        // The second pass reads the row-blurred buffer column by column (length h, w lines, step
        // w) and writes back into mPixels, so setPixels gets the result of both passes.
        boxBlur(mBuffer, mPixels, h, w, w);
        mBitmap.setPixels(mPixels, 0, w, 0, 0, w, h);

        mBlurredView.getLocationInWindow(mBlurredLocation);
        getLocationInWindow(mLocation);
        canvas.save();
        // E.g. a blurred view at window y 200 and this view at 500 shift by -300, so the part
        // under this view lands at its origin.
        canvas.translate(mBlurredLocation[0] - mLocation[0], mBlurredLocation[1] - mLocation[1]);
        canvas.scale(DOWNSAMPLE, DOWNSAMPLE);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        canvas.restore();
    }

    /**
     * Averages each pixel with RADIUS neighbours on each side along lines of the given length.
     * step is the index distance between neighbours: 1 blurs rows, the row width blurs columns.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step) {
        // Lines are rows that start every length pixels when step is 1, and columns that start at
        // consecutive indexes otherwise.
        int lineStep = step == 1 ? length : 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // n counts the pixels actually read: 5 inside the line, 3 at either end (i = 0
                // reads k = 0..2), so edge pixels average fewer values instead of reading outside
                // the line.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++, n++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255; each channel is summed on its own
                    // and truncated by the integer division below.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
