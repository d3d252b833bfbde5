/*
 * Tests how a media creator's placement layout holds text and images: placing from the text
 * editor's result and from an add-on image pick, reading them back as properties, dragging an
 * image onto the trash bin, and editing a placed text by tapping it. Each test starts a creator
 * for a photo path with a reset graphic context; helpers feed results straight into the activity
 * and send touch events built with MotionEvent.obtain, settling the looper after taps and picks.
 */
package com.ixvalor.rennetra.app.creator.graphicplacement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.storymedia.GraphicCreatorActivity;
import com.ixvalor.rennetra.app.creator.storymedia.MediaGraphicCreatorActivity;
import com.ixvalor.rennetra.app.creator.storymedia.texteditor.EditorMarkup;
import com.ixvalor.rennetra.design.GraphicImageProperty;
import com.ixvalor.rennetra.design.GraphicTextProperty;
import com.rennetra.support.widget.RennetraTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObjectPlacementLayoutTest {

    private MediaGraphicCreatorActivity mActivity;
    private ObjectPlacementLayout mLayout;

    @Before
    public void launch() {
        GraphicCreatorActivity.resetGraphicContext();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaGraphicCreatorActivity.class)
                .putExtra("imageUrl", "/sdcard/DCIM/photo.png");
        mActivity = Robolectric.buildActivity(MediaGraphicCreatorActivity.class, intent).setup().get();
        mLayout = mActivity.findViewById(R.id.graphic_placement_view);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** What the text editor hands back to the creator. */
    private void editorResult(String text) {
        Intent data = new Intent().putExtra("text", GraphicTextProperty.loadDefault(text));
        // Calls onActivityResult directly with request code 33 and RESULT_OK, carrying a default
        // text property made from the string.
        mActivity.onActivityResult(33, Activity.RESULT_OK, data);
        settle();
    }

    private String placeImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            // Writes an 8 by 8 PNG so the picked path points to a decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        mActivity.onAddonImageSelected(file.getPath(), 0);
        settle();
        return file.getPath();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View view) {
        // A down and an up at the view's center, with the same timestamp, make a tap.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        settle();
    }

    private RennetraTextView placedText() {
        List<GraphicTextProperty> texts = mLayout.getPlacedTextList();
        assertEquals(1, texts.size());
        // placementPosition is the child index of the placed text's view.
        return (RennetraTextView) mLayout.getChildAt(texts.get(0).placementPosition);
    }

    @Test
    public void placedTextAndImageAreReadBack() throws Exception {
        editorResult("Hello");
        String path = placeImage();

        GraphicTextProperty text = mLayout.getPlacedTextList().get(0);
        assertEquals("Hello", EditorMarkup.getText(text.text));
        assertEquals("Hello", placedText().getText().toString());
        assertTrue(text.width > 0 && text.height > 0);

        List<GraphicImageProperty> images = mLayout.getPlacedImageList(7);
        assertEquals(1, images.size());
        assertEquals(path, images.get(0).path);
        // The text was placed first, so the image follows it at child 1.
        assertEquals(2, images.get(0).imageType);
        assertEquals(1, images.get(0).placementPosition);
        // The trash bin stays the last child.
        assertEquals(mLayout.getChildCount() - 1, mLayout.getItemRemover().getPositionInParent());
    }

    @Test
    public void imageDroppedOnTheBinIsRemoved() throws Exception {
        placeImage();
        // The bin is the last child, so the newest image is the one before it.
        View image = mLayout.getChildAt(mLayout.getChildCount() - 2);
        View bin = mLayout.getChildAt(mLayout.getChildCount() - 1);
        int[] at = new int[2];
        image.getLocationOnScreen(at);
        // These are on-screen coordinates, the same frame in which the bin's location is read
        // below.
        touch(image, MotionEvent.ACTION_DOWN, at[0] + image.getWidth() / 2f, at[1] + image.getHeight() / 2f);
        // The bin shows on the touch and is laid out by the next frame.
        assertEquals(View.VISIBLE, bin.getVisibility());
        settle();
        int[] binAt = new int[2];
        bin.getLocationOnScreen(binAt);
        // Moving to 5 px inside the bin's corner and lifting there drops the image into the bin.
        touch(image, MotionEvent.ACTION_MOVE, binAt[0] + 5, binAt[1] + 5);
        touch(image, MotionEvent.ACTION_UP, binAt[0] + 5, binAt[1] + 5);

        // Dropped on the bin, the image view leaves the layout and the placed list.
        assertEquals(-1, mLayout.indexOfChild(image));
        assertTrue(mLayout.getPlacedImageList(7).isEmpty());
    }

    @Test
    public void tappedTextIsUpdatedNotDoubledAndRemovedWhenEmptied() {
        editorResult("Hello");
        RennetraTextView text = placedText();

        // Tapping a placed text starts the editor with its current property and hides the view
        // while it is edited.
        tap(text);
        Intent request = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertNotNull(request.getSerializableExtra("text"));
        assertEquals(View.GONE, text.getVisibility());

        // The result updates the same view instead of adding a second text.
        editorResult("Bye");
        assertEquals(text, placedText());
        assertEquals("Bye", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());

        tap(text);
        // An empty result removes the text.
        editorResult("");
        assertTrue(mLayout.getPlacedTextList().isEmpty());
    }
}
