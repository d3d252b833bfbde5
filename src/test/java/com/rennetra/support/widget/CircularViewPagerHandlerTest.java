/*
 * Checks CircularViewPagerHandler on a real ViewPager: a circular adapter lays four items over six
 * pages, the pager opens on page 1, and landing on either padding page moves the pager to the
 * matching real page. The handler is added as the pager's page listener and holds a listener of
 * its own. The positions that listener records show that it receives item indices, not page
 * numbers.
 */
package com.rennetra.support.widget;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircularViewPagerHandlerTest {

    @Test
    public void startsOnTheFirstItemAndWrapsAtBothEnds() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ViewPager pager = new ViewPager(activity);
        // The pager needs an id because the fragment adapter places its fragments in it through
        // the fragment manager.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        final List<Integer> reported = new ArrayList<>();
        CircularViewPagerHandler handler = new CircularViewPagerHandler(pager);
        // The handler listens to the pager; the listener set on it just below receives whatever
        // the handler passes on.
        pager.addOnPageChangeListener(handler);
        handler.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                reported.add(position);
            }
        });
        // Four items on six pages: the first page repeats the last item, the last the first.
        CircularViewPagerHandler.CircularFragmentPagerAdapter adapter =
                new CircularViewPagerHandler.CircularFragmentPagerAdapter(activity.getSupportFragmentManager()) {
            // Each page's fragment records which item it shows, so the test can read the page to
            // item mapping back from the adapter.
            @Override
            protected Fragment getCircularItem(int i) {
                Bundle args = new Bundle();
                args.putInt("item", i);
                Fragment fragment = new Fragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            protected int getCircularCount() {
                return 4;
            }
        };
        // Idling lets the adapter's fragments attach and the handler's first selection run.
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 holds the first real item, since page 0 repeats item 3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, adapter.getItem(0).getArguments().getInt("item"));
        // Page 3 holds item 2, so pages 1 to 4 show item page minus 1.
        assertEquals(2, adapter.getItem(3).getArguments().getInt("item"));

        // Without smooth scrolling the pager lands on page 0, and the handler moves it on to page
        // 4, the real copy of item 3.
        pager.setCurrentItem(0, false);
        assertEquals(4, pager.getCurrentItem());
        // Page 5 likewise moves to page 1, the real copy of item 0.
        pager.setCurrentItem(5, false);
        assertEquals(1, pager.getCurrentItem());
        // The listener saw 0 at the start, 3 after wrapping backwards and 0 after wrapping
        // forwards; the list has no entries for the padding pages themselves.
        assertEquals(Arrays.asList(0, 3, 0), reported);
    }
}
