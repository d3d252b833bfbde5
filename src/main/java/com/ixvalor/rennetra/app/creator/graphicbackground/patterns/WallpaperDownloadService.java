/*
 * A horizontal "loading background" banner, with a spinner and a text, that also swaps the
 * background of a target view. anchorBackground cancels any load in progress, requires the
 * placeholder file to exist on disk, shows the banner and starts a BackgroundLoader. The loader
 * cross-fades the target to the cached placeholder at once. It then decodes the full image from
 * the backgrounds cache on a worker thread, cross-fades to it, and fades the banner out. The cache
 * is opened in the constructor and released when the view is detached. getWallpaperFile gives the
 * cache path of the last requested background.
 */
package com.ixvalor.rennetra.app.creator.graphicbackground.patterns;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.Configuration;
import com.ixvalor.rennetra.app.creator.helper.cache.FileCacheSystem;
import com.ixvalor.rennetra.design.MediaBackgroundProperty;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.Logger;

import java.io.File;
import java.io.InputStream;

public class WallpaperDownloadService extends LinearLayout {

    private static final Logger logger = Logger.getInstance("PatternDrawingBoard");

    /**
     * Target whose background is replaced; set only after the placeholder file check passes.
     */
    private View anchorView;
    /**
     * Stored before any check, so it holds the last requested property even when anchorBackground
     * returned false.
     */
    private MediaBackgroundProperty mMediaBackgroundProperty;
    private FileCacheSystem mFileCacheSystem;
    private BackgroundLoader mBackgroundLoader;

    public WallpaperDownloadService(Context context) {
        this(context, null);
    }

    public WallpaperDownloadService(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperDownloadService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Animates the spinner and text as they are added.
        setLayoutTransition(new LayoutTransition());
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = ViewUtils.dpToPx(10);
        setPadding(padding, padding, padding, padding);

        int sizeOfProgressBar = ViewUtils.dpToPx(16);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.indeterminate_progress_drawable));
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(sizeOfProgressBar, sizeOfProgressBar));
        addView(progressBar);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ViewUtils.dpToPx(5), 0, 0, 0);
        
        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setText(R.string.prg_loading_background);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        addView(textView);

        // Opened once per view instance, at construction, and released in onDetachedFromWindow.
        mFileCacheSystem = new FileCacheSystem(Configuration.Stickers.BACKGROUNDS_CACHE_DIR, Configuration.Stickers.BACKGROUNDS_CACHE_SIZE);
        mFileCacheSystem.openIgnoreError();
    }

    public boolean anchorBackground(View view, MediaBackgroundProperty mediaBackgroundProperty) {

        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so an older load cannot
        // overwrite the new background.
        stopBackgroundLoad();
        mMediaBackgroundProperty = mediaBackgroundProperty;
        if(mFileCacheSystem == null)
            return false;

        // placeholderUrl must be a local file path, like the cache path that PatternListFragment
        // stores. If the file is missing, this returns false and the banner is left as it is.
        File file = new File(mediaBackgroundProperty.placeholderUrl);
        if(!file.exists())
            return false;

        anchorView = view;
        // An earlier load's fade-out left the banner at alpha 0; it is shown fully again.
        animate().cancel();
        setAlpha(1f);
        setVisibility(View.VISIBLE);

        // The loader's constructor sets the placeholder right away on this thread, so anchorView
        // must already be assigned.
        mBackgroundLoader = new BackgroundLoader(mediaBackgroundProperty);
        // AsyncTask.execute must be called on the main thread.
        mBackgroundLoader.execute();

        return true;
    }

    public void stopBackgroundLoad() {
        // Finished tasks are left alone. cancel(true) may interrupt the worker thread.
        if(mBackgroundLoader!=null && mBackgroundLoader.getStatus() != AsyncTask.Status.FINISHED) {
            mBackgroundLoader.cancel(true);
        }
    }

    /**
     * Shows the cached placeholder right away, then loads the full background in the background.
     */
    private class BackgroundLoader extends AsyncTask<Void, Void, Drawable> {

        private MediaBackgroundProperty mBackgroundProperty;
        BackgroundLoader(MediaBackgroundProperty backgroundProperty) {
            mBackgroundProperty = backgroundProperty;
            Resources resources = getResources();
            Drawable placeHolderDrawable = new BitmapDrawable(resources, BitmapFactory.decodeFile(mBackgroundProperty.placeholderUrl));
            setAnchorBackgroundWithAnimation(placeHolderDrawable);
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            try {
                // Any failure, or an image that does not decode, yields null. The banner still fades
                // out, leaving the placeholder in place.
                try (InputStream isr = mFileCacheSystem.getInputStream(mBackgroundProperty.backgroundUrl)) {
                    // decodeStream returns null when the data is not a decodable image.
                    Bitmap bitmap = BitmapFactory.decodeStream(isr);
                    return bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null;
                }
            } catch (Exception e) {
                logger.e("BackgroundLoader: doInBackground", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable backgroundDrawable) {

            if(backgroundDrawable!=null) {
                setAnchorBackgroundWithAnimation(backgroundDrawable);
            }
            // Runs whether or not the full image loaded: a 400 ms fade to alpha 0, then GONE so
            // the banner takes no space.
            animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(GONE);
                }
            }).start();

        }

        @Override
        protected void onCancelled(Drawable drawable) {
            // On cancel the banner is hidden at once, without the fade.
            if(isCancelled()) {
                setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A running load would otherwise go on with the released cache.
        stopBackgroundLoad();
        if(mFileCacheSystem!=null) {
            mFileCacheSystem.release();
        }
        super.onDetachedFromWindow();
    }

    private void setAnchorBackgroundWithAnimation(@Nullable Drawable drawable) {

        if(drawable == null)
            return;

        // If the view has no background, the transition goes from the new drawable to itself, so
        // no fade is visible. An earlier TransitionDrawable becomes the first layer of the new
        // one.
        Drawable from = anchorView.getBackground();
        if(from == null)
            from = drawable;

        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {from, drawable});
        // Starts on the first layer and cross-fades to the second over 400 ms.
        transitionDrawable.startTransition(400);
        anchorView.setBackground(transitionDrawable);
    }

    public String getWallpaperFile() {
        // A cache path derived from the remote backgroundUrl; whether that file exists is not
        // checked here.
        return mFileCacheSystem.getCacheFile(mMediaBackgroundProperty.backgroundUrl);
    }


}
