/*
 * Opens or closes an add-on fragment's draggable container and keeps a host view and the
 * activity's option buttons in step with it. openContainer first registers a listener that mirrors
 * every later state change. It then shows the view at once when opening, and finally asks the
 * fragment to open or close.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

import android.support.v4.app.Fragment;
import android.view.View;

import com.rennetra.support.widget.DraggableViewHelper;

public class AddonFragmentsHelper {

    static void openContainer(final GraphicCreatorActivity activity, final View view, boolean isOpen,
                              AbsGraphicAddonFragment fragment) {

        // The listener registered here replaces any earlier one, and it handles all later changes,
        // including closes started by dragging.
        fragment.setOpenContainerStateListener(new DraggableViewHelper.ContainerStateChangedListener() {
            @Override
            public void onContainerStateChanged(boolean open) {
                activity.onRequestHideOptionButtons(open);
                if (open) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });

        // When opening, the view is made visible and the buttons hidden before the fragment opens,
        // so the container has a visible host. Closing is left to the listener.
        if (isOpen && view.getVisibility() == View.GONE) {
            activity.onRequestHideOptionButtons(true);
            view.setVisibility(View.VISIBLE);
        }
        fragment.openContainer(isOpen);
    }

    /**
     * Add-on fragments must accept a state listener and open or close their container on request.
     */
    public static abstract class AbsGraphicAddonFragment extends Fragment {

        public abstract void setOpenContainerStateListener(DraggableViewHelper.ContainerStateChangedListener listener);

        public abstract void openContainer(boolean isOpen);
    }
}
