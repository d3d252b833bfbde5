/*
 * Runs a single-text graphic editor over a changeable background, on top of
 * GraphicCreatorActivity. onCreate first restores the last saved background, or takes the next
 * color from ColorBackgroundPacket. It then builds one editable text view from a shared
 * TextPlacementAdapter.Builder and applies any "text" extra from the launching intent. The
 * background changes in two ways: a tap on the palette button cycles colors, and a long press
 * opens BackgroundListFragment, whose pick returns through onBackgroundSelected. Both routes go
 * through invalidateShowcaseBackground, which also records the property in currentGraphicContext.
 * onStop writes that property to the activity's private preferences so the next onCreate can
 * restore it.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvalor.smartjson.OJsonMapper;
import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.app.AboutPageActivity;
import com.ixvalor.rennetra.app.creator.Configuration;
import com.ixvalor.rennetra.app.creator.graphicbackground.BackgroundListFragment;
import com.ixvalor.rennetra.app.creator.graphicbackground.colorbackground.ColorBackgroundPacket;
import com.ixvalor.rennetra.app.creator.graphicbackground.patterns.WallpaperDownloadService;
import com.ixvalor.rennetra.app.creator.graphicplacement.DrawingBoard;
import com.ixvalor.rennetra.app.creator.graphicplacement.TextPlacementAdapter;
import com.ixvalor.rennetra.app.creator.storymedia.texteditor.EditorMarkup;
import com.ixvalor.rennetra.app.promotion.RateAppDialog;
import com.ixvalor.rennetra.design.GraphicCreatorModel;
import com.ixvalor.rennetra.design.GraphicTextProperty;
import com.ixvalor.rennetra.design.MediaBackgroundProperty;
import com.rennetra.support.FragmentBackPressed;
import com.rennetra.support.util.ViewUtils;
import com.rennetra.support.widget.CustomButton;
import com.rennetra.support.widget.DoubleBackPressed;
import com.rennetra.support.widget.Logger;
import com.rennetra.support.widget.PopupWindow;
import com.rennetra.support.widget.RennetraTextView;

public class TextGraphicCreatorActivity extends GraphicCreatorActivity implements BackgroundListFragment.Callback {
    private static final String TAG = TextGraphicCreatorActivity.class.getSimpleName();
    /**
     * Editor bounds are fractions of the display size, truncated by the int cast. For example, a
     * 1920 px tall display gives 1536 px of height, and a 1080 px wide one gives 993 px of width
     * (993.6 truncated).
     */
    protected static final int TEXT_EDITOR_HEIGHT = (int) (Configuration.DISPLAY_HEIGHT * 0.80);
    private static final int TEXT_EDITOR_WIDTH = (int) (Configuration.DISPLAY_WIDTH * 0.92);
    /**
     * The dp limits are converted to pixels once at class load and are handed to the builder as
     * the largest and smallest text size.
     */
    private static final int MAX_TEXT_SIZE = ViewUtils.dpToPx(45);
    private static final int MIN_TEXT_SIZE = ViewUtils.dpToPx(12);
    /**
     * Line limit passed to openTextEditor each time the text view is selected.
     */
    private static final int MAX_TEXT_EDITOR_LINES = 32;
    private CustomButton btnSelectPalette;
    private TextPlacementAdapter.Builder mEditorBuilder;
    private GraphicTextProperty mGraphicTextProperty;
    private WallpaperDownloadService wallpaperDownloadService;
    /**
     * Set in onCreate. Its next() supplies both the fallback background when nothing is saved and
     * each color the palette button cycles to.
     */
    private ColorBackgroundPacket mColorBackgroundPacket;

    /**
     * The "text" extra may be null, as the option menu's new-post action passes;
     * requestLoadExternalIntentData applies it only when it is non-empty.
     */
    public static void launch(Context context, String text) {
        context.startActivity(new Intent(context, TextGraphicCreatorActivity.class).putExtra("text", text));
    }

    @Override
    protected View onRequestActivityView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Returned without attaching (attachToRoot false). The palette button gets a click
        // listener that cycles colors and a long-click listener that opens the background list.
        View view = inflater.inflate(R.layout.act_text_graphic_creator, viewGroup, false);
        wallpaperDownloadService = view.findViewById(R.id.pattern_load_view);
        view.findViewById(R.id.btn_more_option).setOnClickListener(this);
        view.findViewById(R.id.btn_graphic_media_source).setOnClickListener(this);
        btnSelectPalette = view.findViewById(R.id.btn_pallete_select);
        btnSelectPalette.setOnClickListener(this);
        btnSelectPalette.setOnLongClickListener(backgroundButtonLongClick);
        return view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the background list fragment hidden, so a later long press only has to reveal it.
        setupBackgroundListFragment(false);
        mColorBackgroundPacket = ColorBackgroundPacket.getInstance();
        restoreBackground(mColorBackgroundPacket);
        // This one builder is reused by every later createEditable call
        // (invalidateShowcaseTextProperty and onTextEditorResult), so recreated text keeps the
        // same bounds, size limits and non-draggable setting.
        mEditorBuilder = new TextPlacementAdapter.Builder()
                .setEditorViewWidth(TEXT_EDITOR_WIDTH)
                .setEditorViewHeight(TEXT_EDITOR_HEIGHT)
                .setMaxTextSize(MAX_TEXT_SIZE)
                .setMinTextSize(MIN_TEXT_SIZE)
                .setDraggable(false)
                .removeIfEmpty(false);
        mGraphicTextProperty = GraphicTextProperty.loadDefault();
        // The hint set below is what shows while the text is empty.
        RennetraTextView text = mObjectPlacementLayout.text(true).createEditable(mGraphicTextProperty, mEditorBuilder);
        text.setHintTextColor(0xC1FFFFFF);
        text.setHint(R.string.hint_showcase_text);
        // Runs createEditable a second time with the same default property and builder.
        invalidateShowcaseTextProperty(mGraphicTextProperty);
        if (getIntent() != null) {
            requestLoadExternalIntentData(getIntent());
        }
    }

    /**
     * Looks up the fragment by tag so repeated calls reuse one instance; only the first call adds
     * it. When it is added hidden, the container is set to GONE first.
     * AddonFragmentsHelper.openContainer then applies the requested visibility, and the
     * transaction is committed even when it holds no operation.
     */
    private void setupBackgroundListFragment(boolean visible) {
        View container = findViewById(R.id.fragment_background_list);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        BackgroundListFragment fragment = (BackgroundListFragment) manager.findFragmentByTag(BackgroundListFragment.TAG);
        if (fragment == null) {
            fragment = BackgroundListFragment.instantiate();
            transaction.add(R.id.fragment_background_list, fragment, BackgroundListFragment.TAG);
            if (!visible) {
                container.setVisibility(View.GONE);
            }
        }
        AddonFragmentsHelper.openContainer(this, container, visible, fragment);
        transaction.commit();
    }

    /**
     * Returning true consumes the long press, so the palette button's onClick (color cycling) does
     * not also fire.
     */
    private View.OnLongClickListener backgroundButtonLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v == btnSelectPalette) {
                btnSelectPalette.dismissTooltip();
                setupBackgroundListFragment(true);
            }
            return true;
        }
    };

    @Override
    public MediaBackgroundProperty overrideBackgroundProperty() {
        MediaBackgroundProperty mediaProperty = new MediaBackgroundProperty();
        DrawingBoard drawingBoard = findViewById(R.id.graphic_drawingboard);
        drawingBoard.writeDrawingBoard(Bitmap.Config.ARGB_8888, mGraphicOutputFile);
        mediaProperty.backgroundUrl = mGraphicOutputFile;
        return mediaProperty;
    }

    @Override
    protected boolean onPrepareExportProcess(GraphicCreatorModel graphicCreatorModel) {
        super.onPrepareExportProcess(graphicCreatorModel);
        GraphicTextProperty textProperty = graphicCreatorModel.getGraphicTextList().get(0);
        if (TextUtils.isEmpty(EditorMarkup.getText(textProperty.text))) {
            ViewUtils.sToast(this, R.string.msg_showcase_text_empty);
            return false;
        }
        return true;
    }

    @Override
    protected void requestLoadExternalIntentData(@NonNull Intent intent) {
        super.requestLoadExternalIntentData(intent);
        String fallbackTextContent = intent.getStringExtra("text");
        if (!TextUtils.isEmpty(fallbackTextContent)) {
            GraphicTextProperty textProperty = GraphicTextProperty.loadDefault(fallbackTextContent);
            onTextEditorResult(textProperty);
        }
    }

    private void invalidateShowcaseTextProperty(GraphicTextProperty gtp) {
        mObjectPlacementLayout.text(true).createEditable(gtp, mEditorBuilder);
    }

    /**
     * Stores the property in currentGraphicContext before drawing it, so saveBackground and
     * restoreBackground read the background that is on screen. Any source other than 8 is handed
     * to wallpaperDownloadService to load into the view.
     */
    private void invalidateShowcaseBackground(MediaBackgroundProperty property) {
        currentGraphicContext.setBackgroundProperty(property);
        View view = findViewById(R.id.graphic_background_view);
        // source 8 is a plain color background
        if (property.source == 8) {
            Drawable drawable = property.asColor();
            view.setBackground(drawable);
        } else {
            wallpaperDownloadService.anchorBackground(view, property);
        }
    }

    @Override
    public void onTextEditorSelected(RennetraTextView view, GraphicTextProperty rawProperty) {
        super.onTextEditorSelected(view, rawProperty);
        if (this.isOptionButtonVisible()) {
            openTextEditor(view, rawProperty, MAX_TEXT_EDITOR_LINES);
        }
    }

    @Override
    public void onTextEditorResult(GraphicTextProperty gtp) {
        super.onTextEditorResult(gtp);
        mGraphicTextProperty = gtp;
        RennetraTextView view = createEditableText(mGraphicTextProperty, mEditorBuilder);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackgroundSelected(MediaBackgroundProperty property) {
        if (property != null) {
            invalidateShowcaseBackground(property);
        }
        setupBackgroundListFragment(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnSelectPalette) {
            wallpaperDownloadService.stopBackgroundLoad();
            MediaBackgroundProperty nextProperty = mColorBackgroundPacket.next();
            invalidateShowcaseBackground(nextProperty);
            btnSelectPalette.showButtonTooltip(TAG, Gravity.TOP, false);
        } else if (v.getId() == R.id.btn_graphic_media_source) {
            MediaGraphicSourceActivity.launch(this);
        } else if (v.getId() == R.id.btn_more_option) {
            showOptionMenu(v);
        }
    }

    /**
     * Action ids follow the order of addString: 0 is new post, 1 is rate, 2 is about. New post
     * starts a fresh instance of this activity with no text and finishes the current one.
     */
    private void showOptionMenu(View view) {
        PopupWindow menu = new PopupWindow(this, view);
        menu.addString(getString(R.string.act_new_post));
        menu.addString(getString(R.string.act_rate_us));
        menu.addString(getString(R.string.act_about));
        menu.show(new PopupWindow.PopupClickListener() {
            @Override
            public void onAction(int actionId, String actionString) {
                if (actionId == 0) {
                    TextGraphicCreatorActivity.launch(TextGraphicCreatorActivity.this, null);
                    TextGraphicCreatorActivity.this.finish();
                } else if (actionId == 1) {
                    RateAppDialog.show(getSupportFragmentManager());
                } else if (actionId == 2) {
                    AboutPageActivity.launch(TextGraphicCreatorActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!requestAllowOnBackPressed()) {
            return;
        }
        if (findViewById(R.id.fragment_background_list).getVisibility() == View.VISIBLE) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(BackgroundListFragment.TAG);
            if (!FragmentBackPressed.allowedBackPressed(fragment)) {
                return;
            }
        }
        String closeMessage = getString(R.string.msg_doubletap_back_to_close);
        if (DoubleBackPressed.instance().dispatch(this, closeMessage)) {
            wallpaperDownloadService.stopBackgroundLoad();
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveBackground();
    }

    /**
     * Persists only backgrounds with source 4 or 8, as JSON under "background-property2". For any
     * other source nothing is written, so the previously saved value stays. apply() writes
     * asynchronously.
     */
    private void saveBackground() {
        MediaBackgroundProperty backgroundProperty = currentGraphicContext.getBackgroundProperty();
        if (backgroundProperty.source == 4 || backgroundProperty.source == 8) {
            SharedPreferences pref = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("background-property2", OJsonMapper.toJSON(backgroundProperty));
            editor.apply();
        }
    }

    /**
     * A missing or empty entry, or JSON that fails to map (logged), falls back to the packet's
     * next color. That color is stored in currentGraphicContext and read back from it before it is
     * drawn.
     */
    private void restoreBackground(ColorBackgroundPacket colorBackgroundPacket) {
        MediaBackgroundProperty backgroundProperty = null;
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        String json = pref.getString("background-property2", null);
        try {
            if (!TextUtils.isEmpty(json)) {
                backgroundProperty = OJsonMapper.mapOne(MediaBackgroundProperty.class, json);
            }
        } catch (Exception ex) {
            Logger.getInstance(TAG).e("Error reading last background object", ex);
        }

        if (backgroundProperty == null) {
            MediaBackgroundProperty nextProperty = colorBackgroundPacket.next();
            currentGraphicContext.setBackgroundProperty(nextProperty);
            backgroundProperty = currentGraphicContext.getBackgroundProperty();
        }

        invalidateShowcaseBackground(backgroundProperty);
    }

}
