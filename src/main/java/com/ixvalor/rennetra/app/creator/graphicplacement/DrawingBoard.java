package com.ixvalor.rennetra.app.creator.graphicplacement;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennetra.support.util.BitmapImageOptimizer;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.Logger;

/**
 * The graphic itself: the background view with the placement layout over it. What it shows is
 * what gets exported.
 */
public class DrawingBoard extends FrameLayout {

    private static final String TAG = "DrawingBoard";

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the board into a bitmap of the given config and writes it to path as a PNG.
     */
    public void writeDrawingBoard(Bitmap.Config config, String path) {
        Bitmap bitmap = ViewUtils.getBitmapFromView(this, config);
        if (!BitmapImageOptimizer.writeBitmapToFile(bitmap, path)) {
            Logger.getInstance(TAG).i("Drawing board couldn't be written: " + path);
        }
        bitmap.recycle();
    }
}
