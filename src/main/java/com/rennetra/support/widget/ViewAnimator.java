/*
 * Adapts the platform Animator listener to the two-method AnimationCallback: a
 * SimpleAnimatorListener added to an animator reports its start and end, while repeat and pause
 * keep the adapter's empty defaults.
 */
package com.rennetra.support.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ViewAnimator {

    public interface AnimationCallback {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * Forwards an animator's start and end (a cancel ends it too) to an AnimationCallback.
     */
    public static class SimpleAnimatorListener extends AnimatorListenerAdapter {
        /**
         * Called without a null check, so it must not be null.
         */
        private final AnimationCallback mCallback;

        public SimpleAnimatorListener(AnimationCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mCallback.onAnimationStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mCallback.onAnimationEnd();
        }
    }
}
