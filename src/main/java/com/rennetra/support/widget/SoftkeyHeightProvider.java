package com.rennetra.support.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * The {@code SoftkeyHeightProvider} class use for Can get keyboard height when the keyboard is visible.
 * <p>
 * The way to use:
 * ...
 * int kbHeight = new SoftkeyHeightProvider(contentView).getSoftControlHeight();
 * <p>
 * or
 * <p>
 * new SoftkeyHeightProvider(contentView).observer(this);
 */
public class SoftkeyHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    protected View rootView;
    private Listener mListener;

    public SoftkeyHeightProvider(View rootView) {
        this.rootView = rootView;
    }

    public void observer(Listener listener) {
        mListener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (mListener != null)
            mListener.onVisibilityListener(isKeyboardVisible());

        removeLayoutObserver();
    }

    protected void removeLayoutObserver() {
        try {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } catch (Exception e) {
        }
    }

    public int getEditableViewHeight() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        return r.bottom;
    }

    /**
     * Check whether the keyboard is visible.
     *
     * @return True or false.
     */
    public boolean isKeyboardVisible() {
        int visibledHeight = getEditableViewHeight();

        int keyboardHeight = rootView.getRootView().getHeight() - visibledHeight;

        int keyboardSize = 240;

        return keyboardHeight > keyboardSize;
    }

    /**
     * @return keyboard height
     */
    public int getSoftControlHeight() {
        int visibledHeight = getEditableViewHeight();

        return rootView.getRootView().getHeight() - visibledHeight;
    }


    public interface Listener {
        void onVisibilityListener(boolean visibility);
    }
}
