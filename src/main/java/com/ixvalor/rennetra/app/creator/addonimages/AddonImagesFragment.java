/*
 * Runs a draggable panel of add-on images with three pager pages: recent, stickers and emoji. It
 * also has a search view that feeds a child sticker-search fragment. The pager and tab strip stay
 * in step both ways: a tab tap moves the pager, and the pager's page-change callback stores the
 * page and selects the tab. The chosen page is saved in the activity's private preferences under
 * "addon_page" and restored the next time the activity is created. The host activity must contain
 * the drawing-board view that the panel blurs. Back presses are absorbed in stages until the panel
 * can be dismissed.
 */
package com.ixvalor.rennetra.app.creator.addonimages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.RecentAddonFragment;
import com.ixvalor.rennetra.app.creator.emojiworld.EmojiListFragment;
import com.ixvalor.rennetra.app.creator.stickerworld.StickerImageListFragment;
import com.ixvalor.rennetra.app.creator.stickerworld.search.StickersSearchFragment;
import com.ixvalor.rennetra.app.creator.storymedia.AddonFragmentsHelper;
import com.rennetra.support.FragmentBackPressed;
import com.rennetra.support.PxBlurringView;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.CustomSearchView;
import com.rennetra.support.widget.DraggableViewHelper;
import com.rennetra.support.widget.PagerTabStrip;

import java.util.ArrayList;
import java.util.List;

public class AddonImagesFragment extends AddonFragmentsHelper.AbsGraphicAddonFragment implements PagerTabStrip.OnPageSelectedListener, ViewPager.OnPageChangeListener, DraggableViewHelper.Callback, FragmentBackPressed.BackPressed {

    public static final String TAG = AddonImagesFragment.class.getSimpleName();
    /**
     * Argument key for an optional search query that is applied on resume.
     */
    private static final String SEARCH_QUERY = "searchQuery";
    private SharedPreferences mSharedPreference;

    private ViewPager viewPager;
    private PagerTabStrip pagerTabStrip;
    private CustomSearchView searchEditText;

    private MyPagerAdapter mMyPagerAdapter;
    private DraggableViewHelper draggableViewHelper;
    private DraggableViewHelper.ContainerStateChangedListener listener;

    /**
     * A null query is stored as is, and onResume then skips the search.
     */
    public static AddonImagesFragment instantiate(String query) {
        Bundle args = new Bundle(1);
        args.putString(SEARCH_QUERY, query);
        AddonImagesFragment fragment = new AddonImagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_addon_images, container, false);
        draggableViewHelper = view.findViewById(R.id.draggable_view_helper);
        draggableViewHelper.setCallback(this);

        viewPager = view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);

        pagerTabStrip = view.findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setOnPageSelectedListener(this);

        searchEditText = view.findViewById(R.id.search_view);

        PxBlurringView blurringView = view.findViewById(R.id.blurring_view);
        // The blurring view samples the activity's drawing board behind the panel, so without that
        // view creation fails immediately.
        View graphicDrawingBoard = getActivity().findViewById(R.id.graphic_drawingboard);
        if (graphicDrawingBoard == null) {
            throw new IllegalStateException("Activity must contain view= R.id.graphic_drawingboard");
        }
        blurringView.setBlurredView(graphicDrawingBoard);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab order must match the fragment list below: index 0 is recent, 1 is stickers, 2 is
        // emoji. dispatchAddCustomEmoji and allowBackPressed rely on index 2 being the emoji page.
        pagerTabStrip.addIndicator(R.layout.view_main_addon_pager_tab, R.string.tab_recent);
        pagerTabStrip.addIndicator(R.layout.view_main_addon_pager_tab, R.string.tab_sticker);
        pagerTabStrip.addIndicator(R.layout.view_main_addon_pager_tab, R.string.tab_emoji);
        mSharedPreference = getActivity().getPreferences(Context.MODE_PRIVATE);

        List<Fragment> fragmentList = new ArrayList<>(3);
        fragmentList.add(RecentAddonFragment.instantiate());
        fragmentList.add(StickerImageListFragment.instantiate("common"));
        fragmentList.add(EmojiListFragment.instantiate());
        mMyPagerAdapter = new AddonImagesFragment.MyPagerAdapter(fragmentList);
        viewPager.setAdapter(mMyPagerAdapter);
        // Restore the last selected page, the sticker page by default
        int last_pos = mSharedPreference.getInt("addon_page", 1);
        // For page 0 the handler is called directly, which stores 0 and selects the first tab. For
        // any other page, setCurrentItem moves the pager, and the registered page-change listener
        // then does the same work.
        if (last_pos == 0) {
            onPageSelected(last_pos);
        } else {
            viewPager.setCurrentItem(last_pos);
        }

        setupSearchQueryFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query argument is never cleared, so every resume applies it again, for example each
        // time the app returns from the background.
        Bundle arguments = getArguments();
        String query = arguments.getString(SEARCH_QUERY);
        if (query != null) {
            search(query);
        }
    }

    /**
     * Called from onResume, after setupSearchQueryFragment has wired the search view. callOnClick
     * runs the view's click handling, then the text is set and focus requested.
     */
    public void search(String query) {
        searchEditText.callOnClick();
        searchEditText.setText(query);
        searchEditText.requestFocus();
    }

    private void setupSearchQueryFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A search fragment restored with this fragment (e.g. after a rotation) is reused, not
        // added a second time.
        StickersSearchFragment restored = (StickersSearchFragment) fragmentManager.findFragmentByTag(StickersSearchFragment.TAG);
        // Held in a final local so both anonymous listeners below capture the same instance,
        // whether it was restored or newly created.
        final StickersSearchFragment fragment = restored != null ? restored : StickersSearchFragment.instantiate();
        if (restored == null) {
            fragmentTransaction.add(R.id.sticker_search_fragment, fragment, StickersSearchFragment.TAG)
                .commit();
        }

        // Every text change is forwarded straight to the search fragment. There is no debounce at
        // this level.
        searchEditText.setOnQueryTextListener(new CustomSearchView.OnQueryTextListener() {
            @Override
            public void onQueryTextChanged(String queryText) {
                fragment.search(queryText);
            }
        });
        searchEditText.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View fragmentView = getView().findViewById(R.id.sticker_search_fragment);
                ViewUtils.showOnly(fragmentView);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // apply writes the preference asynchronously, so switching pages does not block on disk.
        mSharedPreference.edit()
                .putInt("addon_page", position)
                .apply();
        // Keep the tab indicator in sync with the pager
        pagerTabStrip.selectPage(position);
    }

    /**
     * A smooth scroll to the tapped tab. When the page changes, the pager then calls
     * onPageSelected(int), which saves the page and selects the tab.
     */
    @Override
    public void onPageSelected(PagerTabStrip pagerTabStrip, int position) {
        // Variable position is pageIndicator position
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Moves to the emoji page and asks it to open the custom-emoji screen. If that fragment is not
     * attached yet, only the page switch happens.
     */
    public void dispatchAddCustomEmoji() {
        viewPager.setCurrentItem(2, true);
        EmojiListFragment fragment = (EmojiListFragment) mMyPagerAdapter.fragmentList.get(2);
        if(fragment.isAdded()) {
            fragment.launchCustomEmojiFragment();
        }
    }

    /**
     * Returns true only when the current page has a list with the shared id that can still scroll
     * upward, meaning it is not at its top. It returns false when the page has no view yet, has no
     * such list, or the list is already at the top.
     */
    @Override
    public boolean shouldInterceptTouchEvent(DraggableViewHelper draggableViewHelper) {
        Fragment fragment = mMyPagerAdapter.getItem(viewPager.getCurrentItem());
        View view = fragment.getView();
        if (view == null) {
            return false;
        }
        AbsListView absListView = view.findViewById(R.id.addon_images_abslistview);
        if (absListView == null) {
            return false;
        }
        return absListView.canScrollList(-1);
    }

    /**
     * Does nothing before onCreateView has set the helper. Otherwise it hands over the latest
     * stored listener before opening or closing, so a listener set earlier takes effect here.
     */
    @Override
    public void openContainer(boolean open) {
        if (draggableViewHelper == null) {
            return;
        }
        draggableViewHelper.setContainerStateChangedListener(listener);
        if (open) {
            draggableViewHelper.openDraggableContainer();
        } else {
            draggableViewHelper.closeDraggableContainer();
        }
    }

    @Override
    public void setOpenContainerStateListener(DraggableViewHelper.ContainerStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Each stage absorbs the back press. If the pager container is hidden (for example while
     * search results are showing), it is shown again. If the emoji page refuses, nothing more
     * happens. If the panel is open, it is closed. Only when none of these apply does back
     * proceed, so with the panel open and the pager visible, the first press closes the panel and
     * the second is allowed.
     */
    @Override
    public boolean allowBackPressed() {
        View pagerContainer = getView().findViewById(R.id.pager_container);
        if (pagerContainer.getVisibility() == View.GONE) {
            pagerContainer.setVisibility(View.VISIBLE);
            return false;
        }
        if (!FragmentBackPressed.allowedBackPressed(mMyPagerAdapter.getItem(2))) {
            return false;
        }
        if (draggableViewHelper.isOpen()) {
            draggableViewHelper.closeDraggableContainer();
            return false;
        }
        return true;
    }

    /**
     * Serves the fragments built in onActivityCreated by position through the child fragment
     * manager. getItem returns those existing instances instead of creating new ones.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList; // main fragment of the indicator

        MyPagerAdapter(List<Fragment> fragmentList) {
            super(getChildFragmentManager());
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    public interface Callback {
        /**
         * Callback when an image is selected
         */
        void onAddonImageSelected(String filename, int source);
    }
}
