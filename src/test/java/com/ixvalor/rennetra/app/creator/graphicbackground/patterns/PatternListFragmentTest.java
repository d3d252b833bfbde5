/*
 * Tests the background pattern list of a text creator against ContentServerStub. One test taps a
 * pattern and checks that its cached thumbnail shows, that the full 128 px image fades in over it
 * through a TransitionDrawable, and that a loading banner fades out, also when the full file can
 * no longer be decoded. The other lets the page arrive while the creator is started but not
 * resumed and checks that the status view is hidden after resume.
 */
package com.ixvalor.rennetra.app.creator.graphicbackground.patterns;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.ixvalor.rennetra.ContentServerStub;
import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.graphicbackground.BackgroundListFragment;
import com.ixvalor.rennetra.app.creator.helper.cache.FileCacheSystem;
import com.ixvalor.rennetra.app.creator.helper.restful.AbsImageResourceApi;
import com.ixvalor.rennetra.app.creator.storymedia.GraphicCreatorActivity;
import com.ixvalor.rennetra.app.creator.storymedia.TextGraphicCreatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

import static com.ixvalor.rennetra.ContentServerStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternListFragmentTest {

    @Before
    public void setUp() {
        ContentServerStub.ensureStarted();
        // The creators share one static model; start from an empty one.
        GraphicCreatorActivity.resetGraphicContext();
    }

    // Native graphics, so that an undecodable image gives no bitmap, as on a device.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedPatternBecomesTheBackground() throws Exception {
        TextGraphicCreatorActivity activity = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup().get();
        // A long press on the palette button opens the background list.
        activity.findViewById(R.id.btn_pallete_select).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_background_list).getVisibility());

        BackgroundListFragment backgrounds = (BackgroundListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BackgroundListFragment.TAG);
        // The second child fragment of the background list holds the pattern page.
        final AbsListView list = backgrounds.getChildFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.addon_images_abslistview);
        // The page fills asynchronously; eight patterns are expected.
        idleUntil("the pattern list", () -> list.getCount() == 8);

        final AbsImageResourceApi.ApiModel pattern = (AbsImageResourceApi.ApiModel) list.getItemAtPosition(2);
        // Opens the ".Backgrounds" cache, 5 * 1024 * 1024 = 5,242,880 bytes, to check downloads
        // and find the full pattern's file.
        final FileCacheSystem cache = new FileCacheSystem(".Backgrounds", 5 * 1024 * 1024);
        cache.openIgnoreError();
        // Tapping only after the thumbnail is cached lets it show before the full image.
        idleUntil("the thumbnail download", () -> cache.isCached(pattern.placeholderUrl));
        shadowOf(list).performItemClick(2);
        // The thumbnail shows first, then the full 128 px pattern, downloaded after it, fades in over it.
        final View background = activity.findViewById(R.id.graphic_background_view);
        // Layer 1 of the transition is the image faded in; a 128 px wide bitmap means the full
        // pattern, not the thumbnail.
        idleUntil("the full pattern", () -> background.getBackground() instanceof TransitionDrawable && ((BitmapDrawable)
                ((TransitionDrawable) background.getBackground()).getDrawable(1)).getBitmap().getWidth() == 128);
        WallpaperDownloadService loader = activity.findViewById(R.id.pattern_load_view);
        // The banner reports the cache file of the pattern's full image.
        assertEquals(cache.getCacheFile(pattern.resourceUrl), loader.getWallpaperFile());
        idleUntil("the banner to fade out", () -> loader.getVisibility() == View.GONE);

        // Picked again, with its full image now undecodable: the banner shows again and the
        // thumbnail stays as the background.
        Files.write(Paths.get(cache.getCacheFile(pattern.resourceUrl)), "not an image".getBytes());
        activity.findViewById(R.id.btn_pallete_select).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(2);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // Fully opaque again, not left at the alpha of its earlier fade-out.
        assertEquals(1f, loader.getAlpha(), 0f);
        idleUntil("the banner to fade out", () -> loader.getVisibility() == View.GONE);
        // A bitmap still sits in layer 1, so the failed decode left the earlier background in
        // place.
        assertNotNull(((BitmapDrawable) ((TransitionDrawable) background.getBackground()).getDrawable(1)).getBitmap());
        cache.release();
    }

    @Test
    public void pageArrivingWhileNotResumedIsShown() throws Exception {
        // Created and started only, without resume.
        ActivityController<TextGraphicCreatorActivity> controller = Robolectric.buildActivity(TextGraphicCreatorActivity.class)
                .create().start();
        BackgroundListFragment backgrounds = (BackgroundListFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(BackgroundListFragment.TAG);
        View patterns = backgrounds.getChildFragmentManager().findFragmentById(R.id.fragment_background_main).getView();
        final AbsListView list = patterns.findViewById(R.id.addon_images_abslistview);
        // Started but not resumed, as when paused, while the page arrives.
        idleUntil("the page", () -> list.getCount() == 8);
        controller.resume();
        // The status view is hidden once the creator resumes, though the page arrived before.
        assertEquals(View.GONE, patterns.findViewById(R.id.image_list_status).getVisibility());
    }
}
