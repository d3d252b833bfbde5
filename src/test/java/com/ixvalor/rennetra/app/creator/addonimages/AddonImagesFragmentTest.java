/*
 * Drives the add-on image panel of a text creator against ContentServerStub: picks an emoji and a
 * sticker, checks that each lands on the placement layout and that both appear on a later
 * creator's Recent page, and checks that recreating the creator keeps one sticker search fragment
 * and a sticker page that still loads. The page helper opens the panel, taps a tab by index and
 * finds the list of the child fragment of the given type, so mActivity must point at the creator
 * being driven before it is called.
 */
package com.ixvalor.rennetra.app.creator.addonimages;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ixvalor.rennetra.ContentServerStub;
import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.RecentAddonFragment;
import com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.data.RecentAddonModel;
import com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.data.RecentAddonRefDAO;
import com.ixvalor.rennetra.app.creator.emojiworld.EmojiListFragment;
import com.ixvalor.rennetra.app.creator.graphicplacement.ObjectPlacementLayout;
import com.ixvalor.rennetra.app.creator.helper.cache.FileCacheSystem;
import com.ixvalor.rennetra.app.creator.helper.restful.AbsImageResourceApi;
import com.ixvalor.rennetra.app.creator.stickerworld.StickerImageListFragment;
import com.ixvalor.rennetra.app.creator.stickerworld.search.StickersSearchFragment;
import com.ixvalor.rennetra.app.creator.storymedia.GraphicCreatorActivity;
import com.ixvalor.rennetra.app.creator.storymedia.TextGraphicCreatorActivity;
import com.ixvalor.rennetra.design.GraphicImageProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static com.ixvalor.rennetra.ContentServerStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddonImagesFragmentTest {

    private TextGraphicCreatorActivity mActivity;

    private static void settle() {
        // Moves the main looper's clock on by 500 ms, running all work due in that span, such as
        // posted or delayed UI updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the emoji button, then the panel's tab, and returns the list of the page it shows. */
    private AbsListView page(int tab, Class<? extends Fragment> type) {
        mActivity.findViewById(R.id.btn_emoji_select).performClick();
        settle();
        Fragment panel = mActivity.getSupportFragmentManager().findFragmentByTag(AddonImagesFragment.TAG);
        ViewGroup strip = panel.getView().findViewById(R.id.pager_tab_strip);
        // The strip's first child holds the tab views, indexed from 0 in tab order.
        View tabView = ((ViewGroup) strip.getChildAt(0)).getChildAt(tab);
        // Each tab shows inside the strip, where it can be tapped.
        assertTrue(tabView.getWidth() > 0 && tabView.getRight() <= strip.getWidth());
        tabView.performClick();
        settle();
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            // Only a fragment of the requested type whose view has been created counts; the first
            // such one is used.
            if (type.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.addon_images_abslistview);
        }
        // Fails with the expected type's name when no page of that type has a view.
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Asserts that exactly count images are placed and returns the last one's path, so count must
     * be at least 1.
     */
    private String placed(int count) {
        List<GraphicImageProperty> placed = ((ObjectPlacementLayout) mActivity.findViewById(R.id.graphic_placement_view))
                .getPlacedImageList(7);
        assertEquals(count, placed.size());
        return placed.get(count - 1).path;
    }

    @Test
    public void pickedEmojiAndStickerArePlacedAndListedInRecent() throws Exception {
        ContentServerStub.ensureStarted();
        GraphicCreatorActivity.resetGraphicContext();
        mActivity = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup().get();
        shadowOf(page(2, EmojiListFragment.class)).performItemClick(1);
        settle();
        String emoji = placed(1);

        AbsListView stickers = page(1, StickerImageListFragment.class);
        // The sticker list fills asynchronously, so the test waits for items instead of settling
        // for a fixed time.
        idleUntil("the sticker page", () -> stickers.getCount() > 0);
        String url = ((AbsImageResourceApi.ApiModel) stickers.getItemAtPosition(0)).resourceUrl;
        // The same ".Stickers" cache, 5 << 20 = 5,242,880 bytes, is opened here to wait for the
        // download and to find the file path the placed sticker should have.
        FileCacheSystem cache = new FileCacheSystem(".Stickers", 5 << 20);
        cache.openIgnoreError();
        // Waiting for the cached file before tapping lets the placed path be compared with the
        // cache file below.
        idleUntil("the sticker download", () -> cache.isCached(url));
        shadowOf(stickers).performItemClick(0);
        settle();
        String sticker = cache.getCacheFile(url);
        assertEquals(sticker, placed(2));
        cache.release();

        // Picks are recorded in the background; the next creator's Recent page lists them, newest first.
        idleUntil("the records", () -> RecentAddonRefDAO.getInstance(mActivity).fetchAllRecord(null).size() == 2);
        mActivity = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup().get();
        AbsListView recent = page(0, RecentAddonFragment.class);
        // Three items: the two picks at positions 1 and 2, newest first, and one item at position
        // 0 that is not a pick.
        assertEquals(3, recent.getCount());
        assertEquals(sticker, ((RecentAddonModel) recent.getItemAtPosition(1)).resourceUrl);
        assertEquals(emoji, ((RecentAddonModel) recent.getItemAtPosition(2)).resourceUrl);
    }

    @Test
    public void rotationKeepsOneStickerSearchAndTheStickerCategory() throws Exception {
        ContentServerStub.ensureStarted();
        GraphicCreatorActivity.resetGraphicContext();
        ActivityController<TextGraphicCreatorActivity> controller = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup();
        mActivity = controller.get();
        page(1, StickerImageListFragment.class);
        // recreate destroys and rebuilds the activity as a configuration change would; the
        // restored panel must hold one StickersSearchFragment, not one per creation.
        controller.recreate();
        Fragment panel = controller.get().getSupportFragmentManager().findFragmentByTag(AddonImagesFragment.TAG);
        int searches = 0;
        for (Fragment f : panel.getChildFragmentManager().getFragments()) {
            if (f instanceof StickersSearchFragment) searches++;
        }
        assertEquals(1, searches);

        // The restored sticker page still asks for its category.
        mActivity = controller.get();
        // page reads mActivity, which now refers to the recreated creator.
        AbsListView stickers = page(1, StickerImageListFragment.class);
        idleUntil("the sticker page", () -> stickers.getCount() > 0);
    }
}
