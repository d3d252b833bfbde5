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

import static com.ixvalor.rennetra.ContentServerStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternListFragmentTest {

    @Before
    public void setUp() {
        ContentServerStub.ensureStarted();
        // The creators share one static model; start from an empty one.
        GraphicCreatorActivity.resetGraphicContext();
    }

    @Test
    public void tappedPatternBecomesTheBackground() throws Exception {
        TextGraphicCreatorActivity activity = Robolectric.buildActivity(TextGraphicCreatorActivity.class).setup().get();
        activity.findViewById(R.id.btn_pallete_select).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_background_list).getVisibility());

        BackgroundListFragment backgrounds = (BackgroundListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BackgroundListFragment.TAG);
        final AbsListView list = backgrounds.getChildFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.addon_images_abslistview);
        idleUntil("the pattern list", () -> list.getCount() == 8);

        final AbsImageResourceApi.ApiModel pattern = (AbsImageResourceApi.ApiModel) list.getItemAtPosition(2);
        final FileCacheSystem cache = new FileCacheSystem(".Backgrounds", 5 * 1024 * 1024);
        cache.openIgnoreError();
        idleUntil("the thumbnail download", () -> cache.isCached(pattern.placeholderUrl));
        shadowOf(list).performItemClick(2);
        // The thumbnail shows first, then the full 128 px pattern, downloaded after it, fades in over it.
        final View background = activity.findViewById(R.id.graphic_background_view);
        idleUntil("the full pattern", () -> background.getBackground() instanceof TransitionDrawable && ((BitmapDrawable)
                ((TransitionDrawable) background.getBackground()).getDrawable(1)).getBitmap().getWidth() == 128);
        WallpaperDownloadService loader = activity.findViewById(R.id.pattern_load_view);
        assertEquals(cache.getCacheFile(pattern.resourceUrl), loader.getWallpaperFile());
        cache.release();
    }
}
