/*
 * Makes a ViewPager wrap around by padding the adapter with one extra page at each end and jumping
 * over them. CircularFragmentPagerAdapter supplies the padded count and maps pages to real items.
 * The handler, when set as the pager's page change listener, turns padded positions back into real
 * ones for the wrapped listener. Being an adapter listener, it resets the pager to page 1 whenever
 * the adapter changes.
 */
package com.rennetra.support.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener,
        ViewPager.OnAdapterChangeListener{

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    /**
     * Only the adapter listener is registered here; page events reach this handler only if it is
     * also added as a page change listener.
     */
    public CircularViewPagerHandler(ViewPager viewPager) {
        this.mViewPager = viewPager;
        mViewPager.addOnAdapterChangeListener(this);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        //尾部添加一个真实数据
        //头部添加一个真实数据
        //处理头和尾
        //实际加了二的数据，所以当前数据应该减一
        final int count = mViewPager.getAdapter().getCount() - 1;
        // count is the last page index: with 4 items the adapter has 6 pages, so landing on 0
        // jumps to 4, the last real item, and landing on 5 jumps to 1.
        if (position == 0) { //假设1，2，3，4，1代表四个数据
            mViewPager.setCurrentItem(count - 1, false);
            return; // the jump reports the real page
        }

        if (position == count) {
            mViewPager.setCurrentItem(1, false);
            return;
        }

        // Pages 1..4 are reported to the listener as 0..3.
        if (mListener != null) {
            mListener.onPageSelected(position - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            // Positions shift by one here too, so scrolling on page 0 reports -1.
            mListener.onPageScrolled(position - 1, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        // Every adapter change restarts at page 1, the first real item.
        mViewPager.setCurrentItem(1, false);
    }

    public static abstract class CircularFragmentPagerAdapter extends FragmentPagerAdapter {

        public CircularFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCircularCount must be above 0, or % throws ArithmeticException. With 4 items,
            // pages 0..5 map to items 3,0,1,2,3,0.
            return getCircularItem((position - 1 + getCircularCount()) % getCircularCount());
        }

        @Override
        public int getCount() {
            return getCircularCount() + 2;
        }

        protected abstract Fragment getCircularItem(int i);

        protected abstract int getCircularCount();
    }
}
