/*
 * Runs the shared editor screen where stickers, text and one audio clip are placed over a graphic
 * and then exported. Subclasses supply an extra view through onRequestActivityView, which onCreate
 * adds under R.id.parent. They extend onPrepareExportProcess to add their own data to the model
 * before export. All instances share the static currentGraphicContext model: audio is attached to
 * it from a voice recording result or from the audio editor's onAudioCropped, and onResume reads
 * it back to choose between the audio detail view and the select button. The save and share
 * buttons fill the model, turn it into JSON and hand that to MediaRenderDialog.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.Configuration;
import com.ixvalor.rennetra.app.creator.GraphicAudioInformation;
import com.ixvalor.rennetra.app.creator.addonimages.AddonImagesFragment;
import com.ixvalor.rennetra.app.creator.audioeditor.AudioEditorFragment;
import com.ixvalor.rennetra.app.creator.emojiworld.customemoji.CustomEmojiHelper;
import com.ixvalor.rennetra.app.creator.graphicplacement.ObjectDisposerAdapter;
import com.ixvalor.rennetra.app.creator.graphicplacement.ObjectPlacementLayout;
import com.ixvalor.rennetra.app.creator.graphicplacement.TextPlacementAdapter;
import com.ixvalor.rennetra.app.creator.storymedia.texteditor.TextEditorActivity;
import com.ixvalor.rennetra.app.rendering.MediaRenderDialog;
import com.ixvalor.rennetra.design.GraphicAudioProperty;
import com.ixvalor.rennetra.design.GraphicCreatorModel;
import com.ixvalor.rennetra.design.GraphicTextProperty;
import com.ixvalor.rennetra.media.FilePaths;
import com.ixvalor.rennetra.media.MediaContentResolver;
import com.ixvalor.rennetra.media.audiogallery.NewAudioListFragment;
import com.ixvalor.rennetra.media.observer.MediaModel;
import com.ixvalor.rennetra.media.observer.MediaObserverService;
import com.rennetra.support.FragmentBackPressed;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.CustomButton;
import com.rennetra.support.widget.IResultCallback;
import com.rennetra.support.widget.RennetraTextView;
import com.rennetra.systememoji.stickerdesign.StickerSuggestionFragment;

import java.io.File;

public abstract class GraphicCreatorActivity extends FragmentActivity implements
        View.OnClickListener,
        IResultCallback,
        TextPlacementAdapter.Callback,
        StickerSuggestionFragment.Callback,
        AudioEditorFragment.Callback,
        AddonImagesFragment.Callback,
        MediaRenderDialog.MediaRenderCallback {

    /**
     * Bit tested against the "commandFlag" intent extra (value 16). It can be combined with
     * STICKER_SEARCH_FLAG: a commandFlag of 17 opens the recent audio list and also opens the
     * sticker search.
     */
    public final static int RECENT_MEDIA_LIST_FLAG = 1 << 4; //00000000010000

    /**
     * Lowest bit of "commandFlag". When it is set, the "q" extra is used as the opening sticker
     * search keyword.
     */
    public static final int STICKER_SEARCH_FLAG	= 1; //00000000000001

    /**
     * Created on the first click of the audio button and reused for later clicks.
     */
    private    AudioOptionsPopup    mAudioOptionsPopup;
    /**
     * Audio being edited or attached. It is replaced on each new recording, gallery pick or crop
     * result, so it can differ from the audio held by the shared model.
     */
    private    GraphicAudioProperty mGraphicAudioProperty;
    /**
     * Package-private so that subclasses can reach its text and image adapters. It is assigned in
     * onCreate, so subclasses must call super.onCreate before using it.
     */
    ObjectPlacementLayout mObjectPlacementLayout;
    /**
     * Shows the attached audio. It takes turns with btnSelectAudio, depending on whether the
     * shared model holds audio.
     */
    private    GraphicAudioInformation viewSelectedAudio;
    private    CustomButton         btnSelectAudio;
    /**
     * Passed to TextEditorActivity.launch and matched in onActivityResult to route the edited text
     * back to onTextEditorResult.
     */
    private static final int TEXT_EDITOR_ACTIVITY_REQUEST_CODE = 33;
    /**
     * Temporary PNG path that subclasses write their drawing board into before export.
     */
    final String mGraphicOutputFile = FilePaths.TMP_DIR + File.separator + "graphic_.png";

    /**
     * Static, so every instance of every subclass reads and writes the same model for the life of
     * the process. onCreate does not clear it; only resetGraphicContext starts a fresh one.
     */
    static GraphicCreatorModel currentGraphicContext =
            new GraphicCreatorModel(Configuration.DISPLAY_WIDTH, Configuration.DISPLAY_HEIGHT);

    @Override
    @CallSuper
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.transition.no_change, R.transition.no_change);
        setContentView(R.layout.act_graphic_creator);
        // The decor view is passed only as the inflation parent. The returned view is attached to
        // R.id.parent, and a null result adds nothing.
        View requestedView = onRequestActivityView(getLayoutInflater(), (ViewGroup) getWindow().getDecorView());
        if (requestedView != null) {
            ViewGroup parent = findViewById(R.id.parent);
            parent.addView(requestedView);
        }
        findViewById(R.id.btn_share).setOnClickListener(shareClickListener);
        findViewById(R.id.btn_save).setOnClickListener(shareClickListener);
        findViewById(R.id.btn_emoji_select).setOnClickListener(this);

        mObjectPlacementLayout = findViewById(R.id.graphic_placement_view);
        // Routes text placement callbacks to this activity. Subclasses may register again after
        // super.onCreate.
        mObjectPlacementLayout.text().setCallback(this);

        viewSelectedAudio = findViewById(R.id.graphic_audio_detail_view);
        viewSelectedAudio.setListener(new AudioInfoListener());
        btnSelectAudio = findViewById(R.id.btn_audio_select);
        btnSelectAudio.setOnClickListener(this);

        // While a placed object is being dragged, the option buttons fade out, and they fade back
        // in when the motion ends.
        mObjectPlacementLayout.getItemRemover().setPlacementListener(new ObjectDisposerAdapter.Listener() {
            @Override
            public void onPlacedObjectInMotion(boolean motionOnProgress) {
                onRequestHideOptionButtons(motionOnProgress);
            }
        });

        // A missing extra reads as 0, so neither flagged action runs and the sticker fragment is
        // added hidden.
        int commandFlag = getIntent().getIntExtra("commandFlag", 0);
        if ((commandFlag & RECENT_MEDIA_LIST_FLAG) == RECENT_MEDIA_LIST_FLAG) {
            NewAudioListFragment.show(getSupportFragmentManager());
            // Acknowledges the latest media once the recent audio list has been shown.
            MediaObserverService.ackLatestMedia(this);
        }
        if ((commandFlag & STICKER_SEARCH_FLAG) == STICKER_SEARCH_FLAG) {
            String searchKeyword = getIntent().getStringExtra("q");
            setupAddonImagesFragments(searchKeyword, true);
        } else {
            setupAddonImagesFragments(null, false);
        }
    }

    /**
     * Creates the sticker picker on the first call and adds it under AddonImagesFragment.TAG; if
     * it is not to be activated, its container is hidden. Later calls reuse the fragment found by
     * tag and only re-run a search when the keyword is non-null, so null keeps the current
     * results. AddonFragmentsHelper.openContainer then opens or closes the container. The
     * transaction is committed even when nothing was added to it.
     */
    private void setupAddonImagesFragments(@Nullable String searchKeyword, boolean activate) {
        View fragmentContainer = findViewById(R.id.fragment_addon_images);
        FragmentTransaction userTransaction = getSupportFragmentManager().beginTransaction();
        AddonImagesFragment fragment = (AddonImagesFragment) getSupportFragmentManager().findFragmentByTag(AddonImagesFragment.TAG);
        if (fragment == null) {
            fragment = AddonImagesFragment.instantiate(searchKeyword);
            userTransaction.add(R.id.fragment_addon_images, fragment, AddonImagesFragment.TAG);
            if (activate == false) {
                fragmentContainer.setVisibility(View.GONE);
            }
        } else if (searchKeyword != null) {
            fragment.search(searchKeyword);
        }
        AddonFragmentsHelper.openContainer(this, fragmentContainer, activate, fragment);
        userTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after returning from other screens, so audio attached to the shared model
        // elsewhere is shown here too.
        if (currentGraphicContext.isAudioAttached()) {
            setupShowGalleryAudioForGraphic(currentGraphicContext.getAudioAssets());
        } else {
            ViewUtils.showOnly(btnSelectAudio);
        }
    }

    /**
     * Reads a Uri from the "audio" extra and, if the media info can be resolved, opens the audio
     * editor for it. An unresolved Uri shows a toast. With no extra, nothing happens.
     */
    protected void requestLoadExternalIntentData(@NonNull Intent intentData) {
        Uri attachedAudio = intentData.getParcelableExtra("audio");
        if (attachedAudio != null) {
            MediaModel mediaInfo = MediaContentResolver.forceGetMediaInfo(this, attachedAudio);
            if (mediaInfo != null) {
                setupOpenGalleryAudioEditor(new MediaModel.Audio(mediaInfo));
            } else {
                final String errorMssg = "Sorry, audio file couldn't be processed";
                ViewUtils.sToast(this, errorMssg);
            }
        }
    }

    /**
     * Hook called during onCreate after the base layout is set. It returns a view to append under
     * R.id.parent, or null for none.
     */
    protected abstract View onRequestActivityView(LayoutInflater inflater, ViewGroup parent);

    // This will be overrided in subclass invoke super.onPrepareExportProcess(graphicContext) at first line
    protected boolean onPrepareExportProcess(GraphicCreatorModel graphicContext) {
        // Copies the placed text and images into the model, replacing the lists it held, then
        // commits the image adapter. Returning false aborts the export in shareClickListener; this
        // base version always returns true.
        graphicContext.setGraphicTextList(mObjectPlacementLayout.getPlacedTextList());
        graphicContext.setGraphicImageList(mObjectPlacementLayout.getPlacedImageList(1 | 2 | 4));
        mObjectPlacementLayout.image().commit();
        return true;
    }

    /**
     * Shared by the save and share buttons, which are told apart by view id. The whole shared
     * model is turned into JSON after onPrepareExportProcess, so anything a subclass sets there
     * goes to the render dialog. writeToDevice is 1 for btn_save and 0 for btn_share.
     */
    private final View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View shareView) {
            if (!onPrepareExportProcess(currentGraphicContext)) return;
            // Render and save to DeviceStorage or Share public feed
            int writeToDevice = (shareView.getId() == R.id.btn_save) ? 1 : 0;
            String sGraphicContext = currentGraphicContext.toJson();
            MediaRenderDialog.launch(getSupportFragmentManager(), sGraphicContext, writeToDevice);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The audio file request is handled whenever data is present, whatever the result code. It
        // opens the audio editor and then shows sticker suggestions. The voice record request needs
        // RESULT_OK.
        if (requestCode == AudioOptionsPopup.AUDIO_FILE_CHOOSER_REQUEST_CODE && data != null) {
            MediaModel.Audio mediaInfo = (MediaModel.Audio) data.getSerializableExtra("audioMedia");
            setupOpenGalleryAudioEditor(mediaInfo);
            showStickerSuggestionView();
        } else if (requestCode == AudioOptionsPopup.VOICE_RECORD_CHOOSER_REQUEST_CODE
                && resultCode == FragmentActivity.RESULT_OK) {
            MediaModel.Audio mediaInfo = (MediaModel.Audio) data.getSerializableExtra("audioMedia");
            setupShowRecordAudioForGraphic(mediaInfo);
        } else if (requestCode == TEXT_EDITOR_ACTIVITY_REQUEST_CODE) {
            // The text editor result is taken whatever the result code. It goes to
            // onTextEditorResult, which subclasses extend to place the text.
            GraphicTextProperty textProperty = (GraphicTextProperty) data.getSerializableExtra("text");
            onTextEditorResult(textProperty);
        }
    }

    /**
     * replace() keeps at most one suggestion fragment in its container, and each audio pick gets a
     * fresh instance.
     */
    private void showStickerSuggestionView() {
        StickerSuggestionFragment stickerSuggestionFragment = StickerSuggestionFragment.instantiate();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sticker_suggestion_view, stickerSuggestionFragment, "StickerSuggestion")
                .commit();
    }

    /**
     * Recorded audio skips the editor: its own file becomes the editor path and is attached
     * straight away. For example, a source duration of 65400 ms is shown as 65.
     */
    private void setupShowRecordAudioForGraphic(MediaModel.Audio audioMedia) {
        mGraphicAudioProperty = new GraphicAudioProperty(audioMedia);
        mGraphicAudioProperty.editorAudioPath = mGraphicAudioProperty.source.data;
        // The source duration (ms) becomes whole seconds, so any fractional part is dropped.
        mGraphicAudioProperty.editorDuration = (int) (mGraphicAudioProperty.source.duration / 1000);
        viewSelectedAudio.setAudioInfo(mGraphicAudioProperty.editorAudioPath, mGraphicAudioProperty.editorDuration);
        // Attaching the audio to the shared model is what lets onResume show it again later.
        currentGraphicContext.setAudioProperty(mGraphicAudioProperty);
        ViewUtils.showOnly(viewSelectedAudio);
    }

    /**
     * Gallery audio is not attached here. It reaches the model only when the editor reports back
     * through onAudioCropped.
     */
    private void setupOpenGalleryAudioEditor(MediaModel.Audio audioMedia) {
        mGraphicAudioProperty = new GraphicAudioProperty(audioMedia);
        AudioEditorFragment.show(getSupportFragmentManager(), mGraphicAudioProperty);
    }

    /**
     * Used by both onResume and onAudioCropped. It shows the editor path and duration and stores
     * the property in the shared model.
     */
    private void setupShowGalleryAudioForGraphic(GraphicAudioProperty audioProperty) {
        viewSelectedAudio.setAudioInfo(audioProperty.editorAudioPath, audioProperty.editorDuration);
        currentGraphicContext.setAudioProperty(audioProperty);
        ViewUtils.showOnly(viewSelectedAudio);
    }

    @Override
    public void onAddonImageSelected(String stickerUrl, int stickerCategoryId) {
        boolean isCustomEmoji = CustomEmojiHelper.isCustomEmoji(stickerUrl);
        mObjectPlacementLayout.image().createEditable(stickerUrl, isCustomEmoji);
        setupAddonImagesFragments(null, false);
    }

    /**
     * Lets subclasses create an editable text view with their own builder settings.
     */
    RennetraTextView createEditableText(GraphicTextProperty textProperty, TextPlacementAdapter.Builder builder) {
        return mObjectPlacementLayout.text().createEditable(textProperty, builder);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2576) {
            switch (resultCode) {
                case 1:
                    MediaModel.Audio audioMedia = (MediaModel.Audio) data.getSerializableExtra("audioMedia");
                    mGraphicAudioProperty = new GraphicAudioProperty(audioMedia);
                    AudioEditorFragment.show(getSupportFragmentManager(), mGraphicAudioProperty);
                    break;
            }
        }
    }

    /**
     * Fades the option buttons to alpha 0 or 1 over 200 ms. The views stay laid out and only
     * change opacity.
     */
    void onRequestHideOptionButtons(boolean hide) {
        View optionButtonContainer = findViewById(R.id.graphic_view_control_container);
        if (hide) {
            ViewPropertyAnimator animator = optionButtonContainer.animate().alpha(0.0f);
            animator.setDuration(200).start();
        } else {
            ViewPropertyAnimator animator = optionButtonContainer.animate().alpha(1.0f);
            animator.setDuration(200).start();
        }
    }

    /**
     * True only at full opacity, so a container that is still fading in counts as hidden.
     */
    boolean isOptionButtonVisible() {
        View optionButtonContainer = findViewById(R.id.graphic_view_control_container);
        return (optionButtonContainer.getAlpha() == 1.0f);
    }

    /**
     * While the sticker picker container is visible, the fragment decides whether back may
     * proceed; otherwise back is always allowed.
     */
    boolean requestAllowOnBackPressed() {
        View fragmentContainer = findViewById(R.id.fragment_addon_images);
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AddonImagesFragment.TAG);
            return FragmentBackPressed.allowedBackPressed(fragment);
        }
        return true;
    }

    /**
     * Empty here. Subclasses override it to open the text editor.
     */
    @Override
    public void onTextEditorSelected(RennetraTextView textView, GraphicTextProperty textProperty) {
    }

    @Override
    public void onSuggestedStickerSelected(String stickerUrl, int stickerCategoryId) {
        // Suggested stickers are always placed as non-custom, unlike onAddonImageSelected, and the
        // picker is left as it is.
        mObjectPlacementLayout.image().createEditable(stickerUrl, false);
    }

    @Override
    public void onSuggestedStickerSearchViewClicked() {
        // An empty keyword is non-null, so an existing picker runs search(""). A new picker is
        // instantiated with the empty keyword, and the container is opened.
        final String emptyKeyword = "";
        setupAddonImagesFragments(emptyKeyword, true);
    }

    @Override
    public void onReadyForSuggestion(StickerSuggestionFragment sourceFragment) {
        // Do nothing for now
    }

    @Override
    public void onAudioCropped(@Nullable GraphicAudioProperty audioProperty) {
        if (audioProperty != null) {
            mGraphicAudioProperty = audioProperty;
            setupShowGalleryAudioForGraphic(audioProperty);
        }
    }

    /**
     * Hides the text view being edited and the option buttons, then starts the editor.
     * callerRequestCode is forwarded to the editor, while the result comes back under
     * TEXT_EDITOR_ACTIVITY_REQUEST_CODE.
     */
    void openTextEditor(@Nullable TextView textView, GraphicTextProperty textProperty, int callerRequestCode) {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        onRequestHideOptionButtons(true);
        TextEditorActivity.launch(this, textProperty, callerRequestCode, TEXT_EDITOR_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The base version only brings the option buttons back. Subclasses call super and then place
     * the text.
     */
    public void onTextEditorResult(GraphicTextProperty textProperty) {
        onRequestHideOptionButtons(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same no_change transition as onCreate so that closing is not animated either.
        overridePendingTransition(R.transition.no_change, R.transition.no_change);
    }

    @Override
    public void onClick(View v) {
        // The audio button is matched by reference and the emoji button by id. Subclasses call
        // super and then check their own ids.
        if (v == btnSelectAudio) {
            if (mAudioOptionsPopup == null) {
                mAudioOptionsPopup = AudioOptionsPopup.getInstance(this);
            }
            mAudioOptionsPopup.show(v);
        } else if (v.getId() == R.id.btn_emoji_select) {
            setupAddonImagesFragments(null, true);
        }
    }

    private class AudioInfoListener implements GraphicAudioInformation.Listener {
        @Override
        public void onSelectedAudioCancel() {
            // Removes the audio from the shared model and shows the select button again;
            // mGraphicAudioProperty is left as it was.
            currentGraphicContext.removeAudioAssets();
            ViewUtils.showOnly(btnSelectAudio);
        }

        @Override
        public void onSelectedAudioOpen() {
            // Only recorded audio, whose editor path equals RECORD_OUT_PATH, reopens the editor;
            // gallery audio does nothing here. The editor receives the audio attached in the shared
            // context.
            if (currentGraphicContext.getAudioAssets().editorAudioPath.equals(AudioEditorFragment.RECORD_OUT_PATH)) {
                // Reopen the audio editor for the recorded audio
                AudioEditorFragment.show(getSupportFragmentManager(), currentGraphicContext.getAudioAssets());
            }
        }
    }

    /**
     * Replaces the shared model with an empty one sized to the display. This is the only shown way
     * to clear content left by an earlier session.
     */
    public static void resetGraphicContext() {
        currentGraphicContext = new GraphicCreatorModel(Configuration.DISPLAY_WIDTH, Configuration.DISPLAY_HEIGHT);
    }
}
