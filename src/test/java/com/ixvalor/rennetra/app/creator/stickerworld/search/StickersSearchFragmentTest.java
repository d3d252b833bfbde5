/*
 * Robolectric tests of the sticker search panel that the text creator opens when it is launched
 * with STICKER_SEARCH_FLAG and a "q" query extra. Each test goes through launchSearch, which
 * builds the activity, drains the main looper and then finds the StickersSearchFragment inside the
 * AddonImagesFragment. The tests then wait with idleUntil for answers served through
 * ContentServerStub. They check that results arrive page by page and that a tapped sticker is
 * placed, that a query with spaces and symbols reaches the server as one string, and that a
 * refused query shows the failure text over an empty list.
 */
package com.ixvalor.rennetra.app.creator.stickerworld.search;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixvalor.rennetra.ContentServerStub;
import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.addonimages.AddonImagesFragment;
import com.ixvalor.rennetra.app.creator.graphicplacement.ObjectPlacementLayout;
import com.ixvalor.rennetra.app.creator.helper.cache.FileCacheSystem;
import com.ixvalor.rennetra.app.creator.helper.restful.AbsImageResourceApi;
import com.ixvalor.rennetra.app.creator.storymedia.GraphicCreatorActivity;
import com.ixvalor.rennetra.app.creator.storymedia.TextGraphicCreatorActivity;
import com.ixvalor.rennetra.design.GraphicImageProperty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.ixvalor.rennetra.ContentServerStub.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickersSearchFragmentTest {

    @Before
    public void setUp() {
        // This runs before every test, so the server is up before any launch sends its first
        // request.
        ContentServerStub.ensureStarted();
        // The creators share one static model; start from an empty one.
        GraphicCreatorActivity.resetGraphicContext();
    }

    /**
     * launchSearch sets this so the tests can read the creator's own views. It holds only the
     * activity from the latest launch.
     */
    private TextGraphicCreatorActivity activity;

    /** Launches the creator with a sticker search, as the launch extras ask for one. */
    private StickersSearchFragment launchSearch(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextGraphicCreatorActivity.class)
                .putExtra("commandFlag", GraphicCreatorActivity.STICKER_SEARCH_FLAG).putExtra("q", query);
        activity = Robolectric.buildActivity(TextGraphicCreatorActivity.class, intent).setup().get();
        // Draining the looper lets the work posted at launch run, such as fragment transactions,
        // before the fragments are looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        AddonImagesFragment addon = (AddonImagesFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AddonImagesFragment.TAG);
        // The search fragment is a child of AddonImagesFragment, so it is found through that
        // fragment's child manager and not the activity's.
        return (StickersSearchFragment) addon.getChildFragmentManager().findFragmentByTag(StickersSearchFragment.TAG);
    }

    @Test
    public void searchShowsMatchesPageByPageAndPlacesATappedSticker() throws Exception {
        final StickersSearchFragment fragment = launchSearch("cat");
        // The launch opens the panel with the query in its search box.
        assertTrue(activity.findViewById(R.id.fragment_addon_images).isShown());
        assertEquals("cat", ((TextView) activity.findViewById(R.id.search_view)).getText().toString());
        final AbsListView list = fragment.getView().findViewById(R.id.addon_images_abslistview);

        // The catalogue holds 26 cats among other stickers: a page of 20, then the last 6.
        idleUntil("both pages", () -> list.getCount() == 26 && fragment.hasLoadedAllItems());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.view_search_container).getVisibility());
        // The titles run in order from Cat 1 to Cat 26, so the second page follows the first and
        // does not replace it.
        for (int i = 0; i < 26; i++) {
            assertEquals("Cat " + (i + 1), ((AbsImageResourceApi.ApiModel) list.getItemAtPosition(i)).title);
        }

        final String url = ((AbsImageResourceApi.ApiModel) list.getItemAtPosition(0)).resourceUrl;
        // 2 << 20 is 2,097,152. The test opens its own handle on the ".Search" cache to watch for
        // the first sticker's file, and releases it at the end.
        final FileCacheSystem cache = new FileCacheSystem(".Search", 2 << 20);
        cache.openIgnoreError();
        // The tap waits for the download, so the placed image can point at the cached file. The
        // check below compares against that file and not the remote url.
        idleUntil("the sticker download", () -> cache.isCached(url));
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        List<GraphicImageProperty> placed = ((ObjectPlacementLayout) activity.findViewById(R.id.graphic_placement_view))
                .getPlacedImageList(7);
        // A single tap places exactly one image.
        assertEquals(1, placed.size());
        assertEquals(cache.getCacheFile(url), placed.get(0).path);
        cache.release();
    }

    @Test
    public void queryReachesTheServerWhole() throws Exception {
        final StickersSearchFragment fragment = launchSearch("dog 1");
        final AbsListView list = fragment.getView().findViewById(R.id.addon_images_abslistview);
        // The only match is titled Dog 1, so "dog 1", space included, arrived as one query.
        idleUntil("the match", () -> list.getCount() == 1 && fragment.hasLoadedAllItems());
        assertEquals("Dog 1", ((AbsImageResourceApi.ApiModel) list.getItemAtPosition(0)).title);

        // No sticker has a word starting with "&", so nothing matches the whole query.
        fragment.search("dog & cat");
        final TextView report = fragment.getView().findViewById(R.id.txt_status_report);
        // The wait also ends if any row appears, so a wrong match fails on the text check below
        // and does not time out.
        idleUntil("the answer", () -> report.getVisibility() == View.VISIBLE || list.getCount() > 0);
        // The report quotes the query back, with its spaces and "&" intact.
        assertEquals("No stickers found for \"dog & cat\"", report.getText().toString());
    }

    @Test
    public void failedServerAnswerShowsTheFailureText() throws Exception {
        // The server refuses a query with no words.
        StickersSearchFragment fragment = launchSearch("   ");
        final TextView report = fragment.getView().findViewById(R.id.txt_status_report);

        // The failure shows only through the report. The list count stays at zero, which is
        // checked below.
        idleUntil("the failure report", () -> report.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.msg_sticker_search_failed_err1), report.getText().toString());
        assertEquals(0, ((AbsListView) fragment.getView().findViewById(R.id.addon_images_abslistview)).getCount());
    }
}
