package com.ixvalor.rennetra.app.creator.graphicplacement;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The graphic itself: the background view with the placement layout over it. What it shows is
 * what gets exported.
 */
public class DrawingBoard extends FrameLayout {

    private static final String TAG = "DrawingBoard";

    public DrawingBoard(Context context) {
        this(context, null);
    }

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the board into a bitmap of the given config and writes it to path as a PNG.
     */
    public void writeDrawingBoard(Bitmap.Config config, String path) {
        Bitmap bitmap = ViewUtils.getBitmapFromView(this, config);
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            Logger.getInstance(TAG).e("Drawing board couldn't be written", e);
        } finally {
            bitmap.recycle();
        }
    }
}
