/*
 * Renders a serialized graphic design into a PNG image or an MP4 video inside a progress dialog
 * that does not close on outside touches. It then either copies the result into public media
 * storage or shows share buttons. launch passes the serialized model and a launch flag as
 * arguments, and onActivityCreated rebuilds the model and starts RenderPictureTask or
 * RenderMovieTask, chosen by the model's video context. Both tasks first take the background
 * property from the host activity; the movie task then feeds a MovieMakerCommand whose listener
 * callbacks drive the progress bar. Each render that finishes ends in onMediaRenderSuccessful,
 * which uses SAVE_MEDIA_FLAG to choose between saving and sharing.
 */
package com.ixvalor.rennetra.app.rendering;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.googleads.BannerAdsAdapter;
import com.ixvalor.rennetra.app.googleads.InterstitialAdsAdapter;
import com.ixvalor.rennetra.app.promotion.RateAppDialog;
import com.ixvalor.rennetra.design.GraphicCreatorModel;
import com.ixvalor.rennetra.design.MediaBackgroundProperty;
import com.ixvalor.rennetra.media.FilePaths;
import com.ixvalor.rennetra.media.ICommand;
import com.ixvalor.rennetra.media.MediaContentResolver;
import com.ixvalor.rennetra.media.MovieMakerCommand;
import com.google.android.gms.ads.AdView;
import com.rennetra.support.util.FileUtil;
import com.rennetra.support.util.Formatter;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.Logger;

import java.io.File;
import java.util.Locale;

public class MediaRenderDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "MediaRenderDialog";
    private static final Logger logger = Logger.getInstance(TAG);

    /**
     * Request code for share intents, matched in onActivityResult to run the rating-dialog or
     * interstitial step once the target app returns.
     */
    private static final int MEDIA_EXPORT_REQUEST_CODE = 12345;
    /**
     * Bit tested with a mask, so other bits in the launch flag are ignored: a flag of 3 saves,
     * while a flag of 2 or 0 shows the share view.
     */
    public static final int SAVE_MEDIA_FLAG = 1;

    /**
     * The host activity must implement this interface, as enforced in onAttach; its property
     * replaces the model's background before rendering.
     */
    public interface MediaRenderCallback {

        MediaBackgroundProperty overrideBackgroundProperty();
    }

    private TextView txtPercentageProgress;
    private ProgressBar progressBarRenderState;
    private View shareView;

    private MediaRenderCallback mMediaRenderCallback;

    private MediaStoreAsync mSaveMediaAsync;
    private GraphicCreatorModel mGraphicCreatorModel;

    private int launchFlag;

    /**
     * Starts at the image save path but is overwritten by createImage or safeCreateImage before
     * the movie command reads it, so it holds the background image used as the movie's input.
     */
    private String IMAGE_CACHE_PATH = FilePaths.IMAGE_SAVE_PATH;
    private final String VIDEO_OUT_PATH = FilePaths.MOVIE_SAVE_PATH;
    private InterstitialAdsAdapter mInterstitialAdsAdapter;

    /**
     * Removes any dialog already registered under TAG in the same transaction as the new one is
     * added, so at most one instance is shown. The argument keys written here must match the ones
     * read in onActivityCreated.
     */
    public static void launch(FragmentManager fm, String serializedCreatorModel, int launchFlag) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment previousFragment = fm.findFragmentByTag(TAG);
        if (previousFragment != null)
            fragmentTransaction.remove(previousFragment);

        Bundle args = new Bundle();
        args.putString("graphicContext", serializedCreatorModel);
        args.putInt("launchFlag", launchFlag);
        MediaRenderDialog mediaRenderDialog = new MediaRenderDialog();
        mediaRenderDialog.setArguments(args);
        mediaRenderDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        fragmentTransaction.add(mediaRenderDialog, TAG).show(mediaRenderDialog).commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time so that the later calls to overrideBackgroundProperty never
        // see a null callback.
        if (context instanceof MediaRenderCallback) {
            mMediaRenderCallback = (MediaRenderCallback) context;
        } else {
            throw new IllegalArgumentException("Context must implement MediaRenderDialog.MediaRenderCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog stays open while rendering runs; it closes only through dismiss calls in this
        // class.
        getDialog().setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.frg_graphic_render, container, false);
        progressBarRenderState = v.findViewById(R.id.progress_bar);
        txtPercentageProgress = v.findViewById(R.id.txt_percentage_progress);
        shareView = v.findViewById(R.id.view_share);

        // One listener instance serves all four share buttons and tells them apart by view id. The
        // error view instead routes to this fragment's onClick, which retries the render.
        OnShareClickListener shareClickListener = new OnShareClickListener();
        v.findViewById(R.id.view_error).setOnClickListener(this);
        v.findViewById(R.id.btn_share_snapchat).setOnClickListener(shareClickListener);
        v.findViewById(R.id.btn_share_whatsapp).setOnClickListener(shareClickListener);
        v.findViewById(R.id.btn_share_instagram).setOnClickListener(shareClickListener);
        v.findViewById(R.id.btn_share_facebook).setOnClickListener(shareClickListener);

        AdView bannerAdView = v.findViewById(R.id.ads_view);
        BannerAdsAdapter bannerAdsAdapter = new BannerAdsAdapter(getContext(), bannerAdView);
        bannerAdsAdapter.init();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the argument is absent the flag defaults to 0, which means share mode rather than
        // save mode.
        launchFlag = getArguments().getInt("launchFlag", 0);

        try {
            String serializedString = getArguments().getString("graphicContext");
            mGraphicCreatorModel = new GraphicCreatorModel(serializedString);
            // Any failure while parsing the serialized model or starting a task is logged and
            // closes the dialog instead of leaving it open with nothing running.
            beginRender();
        } catch (Exception error) {
            logger.e("Error with rendering script", error);
            dismiss();
        }

        mInterstitialAdsAdapter = new InterstitialAdsAdapter(getContext());
        mInterstitialAdsAdapter.init("ca-app-pub-0000000000000000/0000000000");
    }

    @Override
    public void onResume() {
        super.onResume();
        // user might have left the activity
        if (mSaveMediaAsync != null && mSaveMediaAsync.getStatus() == AsyncTask.Status.FINISHED) {
            mSaveMediaAsync.dispatchStatusMessage();
            dismiss();
        }
    }

    /**
     * Called at start and again from the error view, so each retry runs a fresh task instance,
     * because an AsyncTask can only be executed once.
     */
    private void beginRender() {
        if (mGraphicCreatorModel.isInVideoContext()) {
            RenderMovieTask renderMovie = new RenderMovieTask();
            renderMovie.execute();
        } else {
            RenderPictureTask renderPicture = new RenderPictureTask();
            renderPicture.execute();
        }
    }

    private void createImage() {
        // The background is read from the host and set on the model before its URL is stored, so
        // the model and IMAGE_CACHE_PATH refer to the same image on success.
        MediaBackgroundProperty backgroundProperty = mMediaRenderCallback.overrideBackgroundProperty();
        mGraphicCreatorModel.setBackgroundProperty(backgroundProperty);
        IMAGE_CACHE_PATH = backgroundProperty.backgroundUrl;
    }

    /**
     * On any exception the cache path falls back to the background URL the model already holds,
     * and false is returned in place of the exception.
     */
    private boolean safeCreateImage() {
        try {
            createImage();
            return true;
        } catch (Exception error) {
            IMAGE_CACHE_PATH = mGraphicCreatorModel.getBackgroundProperty().backgroundUrl;
            return false;
        }
    }

    /**
     * Converts the same path used for saving into a file URI; if building the File URI throws, the
     * raw string is parsed as a URI instead.
     */
    private Uri getShareExternalMediaUrl() {
        String pathUrl = getSaveInternalMediaUrl();
        try {
            return Uri.fromFile(new File(pathUrl));
        }catch (Exception error){
            return Uri.parse(pathUrl);
        }
    }

    /**
     * Video renders always land at the fixed movie output path, while image renders reuse the
     * background URL set by createImage.
     */
    private String getSaveInternalMediaUrl(){
        if (mGraphicCreatorModel.isInVideoContext()) {
            return VIDEO_OUT_PATH;
        } else {
            return mGraphicCreatorModel.getBackgroundProperty().backgroundUrl;
        }
    }

    private String getContextMimeType() {
        if (mGraphicCreatorModel.isInVideoContext())
            return "video/mp4";
        else
            return "image/png";
    }

    /**
     * Hides the percentage text and switches the bar to indeterminate; a null report skips the log
     * line, which the movie progress callback relies on.
     */
    private void showIndeterminateProgressBar(String report) {
        if(report != null)
            logger.i(report);
        txtPercentageProgress.setVisibility(View.GONE);
        progressBarRenderState.setIndeterminate(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_error) {
            beginRender();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops any movie rendering still in progress before the fragment's normal dismiss
        // handling runs.
        MovieMakerCommand.destroyMovieMakingProgress(getActivity());
        super.onDismiss(dialog);
    }

    private void onMediaRenderSuccessful(String report) {
        logger.i("onSuccess: " + report);
        // In save mode the file is copied in the background; otherwise the share view is shown
        // only if the fragment is still attached, since the render may finish after it has been
        // removed.
        if ((launchFlag & SAVE_MEDIA_FLAG) == SAVE_MEDIA_FLAG) {
            mSaveMediaAsync = new MediaStoreAsync();
            mSaveMediaAsync.execute();
        } else {
            if (isAdded()) {
                ViewUtils.showOnly(shareView);
            }
        }
    }

    private void onMediaRenderFailed(String message) {
        // getView is null once the view is destroyed, in which case the failure is only logged.
        if (getView() != null) {
            ViewUtils.showOnly(getView().findViewById(R.id.view_error));
        }
        logger.i("MovieMakerCommand failure: " + message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MEDIA_EXPORT_REQUEST_CODE) {
            // Once a share target returns, the rating dialog gets the first chance; the
            // interstitial ad is shown only when that dialog is not shown.
            if(!RateAppDialog.showWithCondition(getContext(), getFragmentManager())){
                mInterstitialAdsAdapter.showAds();
            }
        }
    }

    /**
     * Produces the image off the main thread; its onPostExecute then hands over to
     * onMediaRenderSuccessful.
     */
    private class RenderPictureTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            showIndeterminateProgressBar("Image Rendering Processing");
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                safeCreateImage();
                return true;
            } catch (Exception error) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            onMediaRenderSuccessful("Image Rendering Completed");
        }
    }

    private class RenderMovieTask extends AsyncTask<Void, Void, Boolean>
            implements ICommand.ICommandListener<MovieMakerCommand> {

        @Override
        public void onProgress(@NonNull MovieMakerCommand command, String serializedProgress) {
            logger.i("onProgress: " + serializedProgress);
            // A non-positive rendered time means progress cannot yet be measured, so the bar stays
            // indeterminate.
            int renderedTimeInSecs = command.getRenderedTimeInSecs(serializedProgress);
            if (renderedTimeInSecs <= 0) {
                showIndeterminateProgressBar(null);
            } else {
                txtPercentageProgress.setVisibility(View.VISIBLE);
                progressBarRenderState.setIndeterminate(false);
                // The duration is turned into a float so the division is not integer division. For
                // example, 15 of 60 seconds gives 0.25, so 25%; 65 of 60 gives 108, clamped to
                // 100. A zero duration gives infinity, which the int cast turns into the largest
                // int, and the clamp also reduces that to 100.
                int progress = (int) (renderedTimeInSecs / (command.getDuration() * 1.0f) * 100);
                progress = Math.min(progress, 100);
                progressBarRenderState.setProgress(progress);
                txtPercentageProgress.setText(String.format(Locale.getDefault(), "%d%s", progress, "%"));
            }
        }

        @Override
        public void onSuccessful(@NonNull MovieMakerCommand command, String message) {
            onMediaRenderSuccessful(message);
        }

        @Override
        public void onFailure(@NonNull MovieMakerCommand command, String message) {
            onMediaRenderFailed("MovieMakerCommand failure: " + message);
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                safeCreateImage();
                return true;
            } catch (Exception error) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            MovieMakerCommand command = new MovieMakerCommand(getContext());
            // Audio and GIF assets are added only when the model reports them attached; the image
            // and output path are always set before execute, with this task as the listener.
            if (mGraphicCreatorModel.isAudioAttached()) {
                command.setAudioProperty(mGraphicCreatorModel.getAudioAssets());
            }
            if (mGraphicCreatorModel.isGIFsAttached()) {
                command.setGifsAssetsList(mGraphicCreatorModel.getGIFImages());
            }
            command.setImageProperty(new File(IMAGE_CACHE_PATH));
            command.setOutPath(new File(VIDEO_OUT_PATH));
            command.execute(this);
        }
    }

    private class OnShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String mimeType = getContextMimeType();
            Uri shareUri = getShareExternalMediaUrl();
            String shareToAppNotInstalledMessage = getString(R.string.msg_x_not_installed);

            // The first package is tried without a toast; if no activity handles it, the second
            // package is tried and only that one's absence is reported to the user.
            if (v.getId() == R.id.btn_share_whatsapp) {
                try {
                    shareThrowIfNotFound("com.whatsapp", mimeType, shareUri);
                } catch (ActivityNotFoundException error) {
                    share("com.whatsapp.w4b", mimeType, shareUri, String.format(shareToAppNotInstalledMessage, "WhatsApp"));
                }
            } else if (v.getId() == R.id.btn_share_instagram) {
                share("com.instagram.android", mimeType, shareUri, String.format(shareToAppNotInstalledMessage, "Instagram"));
            } else if (v.getId() == R.id.btn_share_facebook) {
                share("com.facebook.katana", mimeType, shareUri, String.format(shareToAppNotInstalledMessage, "Facebook"));
            } else if (v.getId() == R.id.btn_share_snapchat) {
                share("com.snapchat.android", mimeType, shareUri, String.format(shareToAppNotInstalledMessage, "Snapchat"));
            }
        }

        /**
         * Turns a missing target app into a short toast whose text names the app, in place of a
         * thrown exception.
         */
        private void share(String packageName, String mimeType, Uri shareUri, String exceptionMessage) {
            try {
                shareThrowIfNotFound(packageName, mimeType, shareUri);
            } catch (ActivityNotFoundException error) {
                Toast.makeText(getActivity(), exceptionMessage, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * setPackage limits the send intent to one app, so startActivityForResult throws
         * ActivityNotFoundException when that app is not installed.
         */
        private void shareThrowIfNotFound(String packageName, String mimeType, Uri shareUri) throws ActivityNotFoundException {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(packageName).putExtra(Intent.EXTRA_STREAM, shareUri);
            intent.setType(mimeType);
            startActivityForResult(intent, MEDIA_EXPORT_REQUEST_CODE);
        }
    }

    /**
     * Runs only in save mode: it copies the finished render to public storage, then registers the
     * copy with the media content provider.
     */
    private class MediaStoreAsync extends AsyncTask<Void, Void, File> {

        @Override
        protected void onPreExecute() {
            showIndeterminateProgressBar("Saving Media to Public Rennetra");
        }

        @Override
        protected File doInBackground(Void... args) {
            // The file name is built from the date with a "Rennetra" prefix and a type-specific
            // extension. The rendered file is copied to it, and the internal copy is kept.
            String extension = mGraphicCreatorModel.isInVideoContext() ? ".mp4" : ".png";
            String fileName = Formatter.getCalenderDateInString("Rennetra", extension);
            File mediaFile = new File(getSaveInternalMediaUrl());
            File savePath = new File(FileUtil.getMediaSavePath(fileName));
            // The rendered file is copied rather than moved, so the internal path that sharing and
            // later renders use still exists.
            FileUtil.copy(mediaFile, savePath);
            return savePath;
        }

        @Override
        protected void onPostExecute(File mediaFile) {
            // The fragment may have been detached while copying, and getActivity would then be
            // null for the content provider update.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            MediaContentResolver.updateContentProvider(getActivity(), new String[]{mediaFile.getPath()});
            // user might have left the activity; onResume then shows the message
            if (isResumed()) {
                dispatchStatusMessage();
                dismiss();
            }
        }

        private void dispatchStatusMessage() {
            // The saved-message string is formatted with "Video" or "Image" to match the render
            // type.
            String statusMessage = getString(R.string.msg_save_success);
            if (mGraphicCreatorModel.isInVideoContext())
                statusMessage = String.format(statusMessage, "Video");
            else
                statusMessage = String.format(statusMessage, "Image");
            Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
