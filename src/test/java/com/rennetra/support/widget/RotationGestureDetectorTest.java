/*
 * Feeds RotationGestureDetector a synthetic two-finger pinch and checks the image matrix it hands
 * to onRotate. One finger goes down, a second joins 200 px away, and two moves spread them to 300
 * and then 400 px apart. The listener copies the matrix's nine values for the final assertion.
 */
package com.rennetra.support.widget;

import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RotationGestureDetectorTest {

    @Test
    public void pinchOutScalesTheImage() {
        final float[] values = new float[9];
        // Each onRotate call overwrites values, so the assertion sees only the last matrix given.
        RotationGestureDetector detector = new RotationGestureDetector(
                new CustomImageView(RuntimeEnvironment.getApplication()),
                new RotationGestureDetector.OnScaleGestureListener() {
                    @Override
                    public void onRotate(int angle, Matrix imageMatrix) {
                        imageMatrix.getValues(values);
                    }
                });

        detector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // The action carries pointer index 1 in its upper bits, telling the detector that the
        // second finger went down.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 50, 350));
        // The expected scale is 400/300, about 1.33, and not 400/200 = 2, so the distance at
        // pointer down is not the reference.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 400));

        // The fingers spread from 300 to 400 px apart once scaling has begun.
        assertEquals(400f / 300f, values[Matrix.MSCALE_X], 0.01f);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, both at y 200, so the distance between the
     * fingers is simply x1 - x0.
     */
    private static MotionEvent twoFingers(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 200;
        }
        // After the coords come meta state, button state, x and y precision of 1, device id, edge
        // flags, source and flags, all others left at zero.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
