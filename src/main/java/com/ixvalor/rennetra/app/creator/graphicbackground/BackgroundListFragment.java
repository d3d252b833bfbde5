/*
 * Hosts a draggable panel that holds a colour grid and a pattern list for the "common" category,
 * over a blurred copy of the activity's drawing board. The view is built in onCreateView, and the
 * two child fragments are added in onActivityCreated. The host sets a container listener, which
 * openContainer hands to the DraggableViewHelper each time before it opens or closes the panel.
 * The helper asks shouldInterceptTouchEvent whether the pattern list can still scroll up. A back
 * press closes an open panel before any other back handling runs.
 */
package com.ixvalor.rennetra.app.creator.graphicbackground;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.graphicbackground.colorbackground.ColorBackgroundFragment;
import com.ixvalor.rennetra.app.creator.graphicbackground.patterns.PatternListFragment;
import com.ixvalor.rennetra.app.creator.storymedia.AddonFragmentsHelper;
import com.ixvalor.rennetra.design.MediaBackgroundProperty;
import com.rennetra.support.FragmentBackPressed;
import com.rennetra.support.PxBlurringView;
import com.rennetra.support.widget.DraggableViewHelper;

public class BackgroundListFragment extends AddonFragmentsHelper.AbsGraphicAddonFragment implements DraggableViewHelper.Callback, FragmentBackPressed.BackPressed {

    public static final String TAG = BackgroundListFragment.class.getSimpleName();

    /**
     * Implemented by the host activity, not by this fragment; both child fragments cast their
     * context to it in onAttach and call it when an item is tapped.
     */
    public interface Callback {
        void onBackgroundSelected(MediaBackgroundProperty backgroundProperty);
    }

    public static BackgroundListFragment instantiate() {

        return new BackgroundListFragment();
    }

    private DraggableViewHelper draggableViewHelper;
    /**
     * Kept until openContainer runs, so it can be set before the view exists and is still applied
     * later.
     */
    private DraggableViewHelper.ContainerStateChangedListener listener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_background_list, container, false);

        draggableViewHelper = view.findViewById(R.id.draggable_view_helper);
        draggableViewHelper.setCallback(this);
        PxBlurringView blurringView = view.findViewById(R.id.blurring_view);

        // The drawing board is looked up in the activity's views, not in this fragment's layout,
        // so any activity that hosts this fragment must contain it.
        View drawingBoardView = getActivity().findViewById(R.id.graphic_drawingboard);
        if(drawingBoardView == null)
            throw  new IllegalStateException("Activity must contain view= R.id.graphic_drawingboard");
        blurringView.setBlurredView(drawingBoardView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // shouldInterceptTouchEvent finds the pattern list by its container,
        // R.id.fragment_background_main.
        replaceFragment(ColorBackgroundFragment.instantiate(), R.id.fragment_color_background);
        replaceFragment(PatternListFragment.instantiate("common"), R.id.fragment_background_main);
    }

    @Override
    public void setOpenContainerStateListener(DraggableViewHelper.ContainerStateChangedListener listener) {
        this.listener = listener;
    }

    private void replaceFragment(Fragment fragment, int viewId) {
        // replace drops any fragment already in that container, so running this again does not
        // stack duplicate children. commit() only schedules the change and does not run it at
        // once.
        getChildFragmentManager().beginTransaction().replace(viewId, fragment).commit();
    }

    @Override
    public void openContainer(boolean open) {
        // Before onCreateView the helper is null, and the call does nothing.
        if(draggableViewHelper!=null) {
            draggableViewHelper.setContainerStateChangedListener(listener);
            if(open) {
                draggableViewHelper.openDraggableContainer();
            } else {
                draggableViewHelper.closeDraggableContainer();
            }
        }
    }

    @Override
    public boolean shouldInterceptTouchEvent(DraggableViewHelper helper) {
        // The pattern list is missing until the child commits of onActivityCreated have run.
        Fragment patternList = getChildFragmentManager().findFragmentById(R.id.fragment_background_main);
        View fragmentView = patternList != null ? patternList.getView() : null;
        if(fragmentView!=null) {
            AbsListView listView = fragmentView.findViewById(R.id.addon_images_abslistview);
            if(listView!=null) {
                // canScrollList(-1) is true when the list is scrolled away from its first row and
                // can still move toward the top.
                return listView.canScrollList(-1);
            }
        }

        // No pattern fragment, no view yet, or no AbsListView in it: false.
        return false;
    }

    @Override
    public boolean allowBackPressed() {
        // Returns false after closing an open panel, so this back press is consumed. Returns true
        // when the panel is already closed.
        if(draggableViewHelper.isOpen()) {
            draggableViewHelper.closeDraggableContainer();
            return false;
        }
        return true;
    }

}
