/*
 * Runs the custom emoji flow end to end with native graphics: opens the emoji tab of the add-on
 * panel, adds an emoji through the dialog with an image picked in ImageChooserActivity, checks it
 * is saved as a file and listed, then deletes it by long press. A 600 by 400 PNG written to the
 * cache is the only device image. After the add, the grid holds the add tile at 0, the new custom
 * emoji at 1 and a non-custom item at 2.
 */
package com.ixvalor.rennetra.app.creator.emojiworld.customemoji;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.media.MediaFiles;
import com.ixvalor.rennetra.app.creator.addonimages.AddonImagesFragment;
import com.ixvalor.rennetra.app.creator.emojiworld.EmojiListFragment;
import com.ixvalor.rennetra.app.creator.storymedia.GraphicCreatorActivity;
import com.ixvalor.rennetra.app.creator.storymedia.TextGraphicCreatorActivity;
import com.ixvalor.rennetra.app.creator.storymedia.gallery.ImageChooserActivity;
import com.ixvalor.rennetra.media.FilePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static com.ixvalor.rennetra.ContentServerStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomEmojiFragmentTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void addedEmojiIsSavedListedFirstAndDeletedOnLongPress() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", image);
        // The chooser below waits for exactly this one image.
        MediaFiles.serve(MediaFiles.image(image));

        GraphicCreatorActivity.resetGraphicContext();
        TextGraphicCreatorActivity activity = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup().get();
        activity.findViewById(R.id.btn_emoji_select).performClick();
        settle();
        // The panel is found by its tag; tab 2 of its strip is the emoji page.
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag(AddonImagesFragment.TAG);
        ((ViewGroup) ((ViewGroup) panel.getView().findViewById(R.id.pager_tab_strip)).getChildAt(0)).getChildAt(2).performClick();
        settle();
        Fragment emojis = null;
        // The last EmojiListFragment among the panel's children is kept.
        for (Fragment f : panel.getChildFragmentManager().getFragments()) if (f instanceof EmojiListFragment) emojis = f;
        GridView grid = emojis.getView().findViewById(R.id.addon_images_abslistview);
        // Item count before the add, compared after adding and again after deleting.
        int count = grid.getCount();

        // The add tile opens the dialog; its sample image opens the chooser of device images.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle();
        // The dialog is the emoji page's first child fragment.
        CustomEmojiFragment dialog = (CustomEmojiFragment) emojis.getChildFragmentManager().getFragments().get(0);
        // Both buttons keep their word on one line; the image square says to tap it until an image is picked.
        assertEquals(1, ((TextView) dialog.getView().findViewById(R.id.btn_submit)).getLineCount());
        View pickHint = dialog.getView().findViewById(R.id.txt_pick_image);
        assertTrue(pickHint.isShown());
        dialog.getView().findViewById(R.id.img_sticker_sample).performClick();
        // The chooser is built from the recorded request and its result handed back by hand, since
        // Robolectric does not run a started activity or route its result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, request.intent).setup().get();
        GridView gallery = chooser.findViewById(R.id.gridview);
        idleUntil("the device images", () -> gallery.getAdapter() != null && gallery.getCount() == 1);
        gallery.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();
        assertFalse(pickHint.isShown());

        ((EditText) dialog.getView().findViewById(R.id.edt_sticker_name)).setText("Smile");
        dialog.getView().findViewById(R.id.btn_submit).performClick();
        settle();
        // The emoji is saved under the typed name in CUSTOM_EMOJI_DIR.
        File saved = new File(FilePaths.CUSTOM_EMOJI_DIR, "Smile");
        assertTrue(saved.exists());
        // Submitting closes the dialog and adds one grid item.
        assertFalse(dialog.isAdded());
        assertEquals(count + 1, grid.getCount());

        // A long press shows delete buttons on custom emojis only: the first one is the new emoji.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        settle();
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.btn_delete).getVisibility());
        View delete = grid.getChildAt(1).findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting removes the grid item, the file and the database record.
        delete.performClick();
        settle();
        assertEquals(count, grid.getCount());
        assertFalse(saved.exists());
        assertTrue(CustomEmojiRefDAO.getInstance(activity).queryAllRecord(null).isEmpty());
    }
}
