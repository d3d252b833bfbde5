/*
 * Edits a photo from the camera or the gallery, chosen by the "imageUrl" extra that launch() sets.
 * onCreate records which source was used, hosts a MediaFilterFragment for the background and
 * prepares a text builder. The create-text button opens the text editor with default text, and
 * each result becomes a new editable text view. For export the background property is added to the
 * model, and overrideBackgroundProperty writes the drawing board to a temporary PNG and points the
 * background at it. Back asks for confirmation when anything has changed.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.creator.graphicplacement.DrawingBoard;
import com.ixvalor.rennetra.app.creator.graphicplacement.TextPlacementAdapter;
import com.ixvalor.rennetra.app.creator.storymedia.gallery.camera.CameraFragment;
import com.ixvalor.rennetra.app.creator.storymedia.mediafilter.MediaFilterFragment;
import com.ixvalor.rennetra.design.GraphicCreatorModel;
import com.ixvalor.rennetra.design.GraphicTextProperty;
import com.ixvalor.rennetra.design.MediaBackgroundProperty;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.RennetraTextView;

public class MediaGraphicCreatorActivity extends GraphicCreatorActivity {

    /**
     * One instance per activity. Its source and URL are set in onCreate, and the URL is
     * overwritten by overrideBackgroundProperty.
     */
    private MediaBackgroundProperty mMediaBackgroundProperty = new MediaBackgroundProperty();
    /**
     * Text boxes span the full width, and their height wraps the text.
     */
    private static final int GRAPHIC_TEXT_WIDTH  = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int GRAPHIC_TEXT_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * The largest text size is the text editor height defined by TextGraphicCreatorActivity.
     */
    private static final int MAX_GRAPHIC_TEXT_SIZE = TextGraphicCreatorActivity.TEXT_EDITOR_HEIGHT;
    private MediaFilterFragment mMediaFilterFragment;
    private TextPlacementAdapter.Builder mBuilder;

    /**
     * Passes the URL as "imageUrl". CameraFragment.CAMERA_BITMAP_URL marks a camera shot rather
     * than a gallery file.
     */
    public static void launch(Activity caller, String inputUrl) {
        Intent intent = new Intent(caller, MediaGraphicCreatorActivity.class);
        intent.putExtra("imageUrl", inputUrl);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mObjectPlacementLayout.text().setCallback(this);
        mBuilder = new TextPlacementAdapter.Builder();
        // One builder is reused for every text created in onTextEditorResult. The minimum size is
        // 30 dp converted to pixels.
        mBuilder.setEditorViewWidth(GRAPHIC_TEXT_WIDTH)
                .setEditorViewHeight(GRAPHIC_TEXT_HEIGHT)
                .setMaxTextSize(MAX_GRAPHIC_TEXT_SIZE)
                .setEnableTextShadow(true)
                .setMinTextSize(ViewUtils.dpToPx(30));

        final String inputUrl = getIntent().getStringExtra("imageUrl");
        // For a camera shot only the source is set; backgroundUrl stays unset until
        // overrideBackgroundProperty writes a file.
        if (inputUrl.equals(CameraFragment.CAMERA_BITMAP_URL)) {
            // Background comes from the camera
            mMediaBackgroundProperty.source = 1;
        } else {
            // Background comes from the gallery
            mMediaBackgroundProperty.backgroundUrl = inputUrl;
            mMediaBackgroundProperty.source = 2;
        }

        // replace() keeps one filter fragment in the background container. After a rotation the
        // restored one, with its filter, is kept.
        mMediaFilterFragment = (MediaFilterFragment) getSupportFragmentManager().findFragmentById(R.id.graphic_background_view);
        if (mMediaFilterFragment == null) {
            mMediaFilterFragment = MediaFilterFragment.instantiate(inputUrl);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.graphic_background_view, mMediaFilterFragment)
                    .commit();
        }
    }

    @Override
    protected View onRequestActivityView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with the parent's layout params but not attached, because the base onCreate
        // adds it.
        View mediaView = inflater.inflate(R.layout.act_media_graphic_creator, parent, false);
        mediaView.findViewById(R.id.btn_create_text).setOnClickListener(this);
        return mediaView;
    }

    @Override
    protected boolean onPrepareExportProcess(GraphicCreatorModel graphicContext) {
        // super fills in text and images first, and the background is added to the same model
        // afterwards. Export always continues here.
        super.onPrepareExportProcess(graphicContext);
        graphicContext.setBackgroundProperty(mMediaBackgroundProperty);
        return true;
    }

    @Override
    public MediaBackgroundProperty overrideBackgroundProperty() {
        // Writes the drawing board as an ARGB_8888 bitmap to the temporary PNG and points
        // backgroundUrl at it, replacing any gallery URL. It returns the same object that
        // onPrepareExportProcess put in the model.
        DrawingBoard drawingBoard = findViewById(R.id.graphic_drawingboard);
        drawingBoard.writeDrawingBoard(Bitmap.Config.ARGB_8888, mGraphicOutputFile);
        mMediaBackgroundProperty.backgroundUrl = mGraphicOutputFile;
        return mMediaBackgroundProperty;
    }

    /**
     * Counts as changed when the filter fragment reports an edited image, or when the shared model
     * holds audio, images or text.
     */
    private boolean hasMadeChanges() {
        GraphicCreatorModel graphicCreatorModel = MediaGraphicCreatorActivity.currentGraphicContext;
        return (mMediaFilterFragment.hasEditedImage()
                || graphicCreatorModel.isAudioAttached()
                || graphicCreatorModel.isImagesAttached()
                || graphicCreatorModel.isTextAttached());
    }

    @Override
    public void onTextEditorSelected(@Nullable RennetraTextView sourceTextView, GraphicTextProperty textProperty) {
        super.onTextEditorSelected(sourceTextView, textProperty);
        // Caller request code 0 is forwarded to the editor. A null view, as from the create-text
        // button, means nothing is hidden.
        openTextEditor(sourceTextView, textProperty, 0);
    }

    @Override
    public void onTextEditorResult(GraphicTextProperty textProperty) {
        super.onTextEditorResult(textProperty);
        // Bind text to a MediaGraphicCreator
        mObjectPlacementLayout.text().createEditable(textProperty, mBuilder).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // super handles the audio and emoji buttons first, and only then is the create-text id
        // checked.
        super.onClick(v);
        if (v.getId() == R.id.btn_create_text) {
            GraphicTextProperty textProperty = GraphicTextProperty.loadDefault();
            onTextEditorSelected(null, textProperty);
        }
    }

    @Override
    public void onBackPressed() {
        // The open sticker picker may consume back.
        if (!requestAllowOnBackPressed()) return;
        // When there are changes, the positive button finishes the activity and the negative
        // button only closes the dialog. With no changes, back behaves normally.
        if (hasMadeChanges()) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finish();
                    }
                    dialog.dismiss();

                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tit_cancel_editing);
            builder.setMessage(R.string.msg_cancel_editing);
            builder.setPositiveButton(R.string.act_dialog_discard, dialogClickListener);
            builder.setNegativeButton(R.string.act_dialog_no, dialogClickListener);
            builder.create().show();
        } else {
            super.onBackPressed();
        }
    }
}
