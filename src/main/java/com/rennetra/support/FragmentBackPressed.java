package com.rennetra.support;

import android.support.v4.app.Fragment;

/**
 * Lets a fragment that implements BackPressed consume the host activity's back press.
 */
public class FragmentBackPressed {

    public interface BackPressed {
        /**
         * Returns false when the fragment handled the press itself.
         */
        boolean allowBackPressed();
    }

    public static boolean allowedBackPressed(Fragment fragment) {
        return !(fragment instanceof BackPressed) || ((BackPressed) fragment).allowBackPressed();
    }
}
