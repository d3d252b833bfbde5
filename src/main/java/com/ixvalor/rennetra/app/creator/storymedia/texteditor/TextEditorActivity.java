/*
 * Hosts a full-screen text editor for a story text property. launch passes the property and a line
 * limit, and onCreate installs a color picker fragment and a DesignerSelector. The selector swaps
 * a Normal and a Classic designer fragment in one container, carrying the current markup into the
 * next. Done, back and the designer's finish callback write the active designer's markup into that
 * same property and return it as the result, while close returns it untouched. The emoji popup is
 * built only once a designer fragment hands over its edit field.
 */
package com.ixvalor.rennetra.app.creator.storymedia.texteditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.design.GraphicTextProperty;
import com.rennetra.support.widget.CustomTextView;
import com.rennetra.systememoji.emojikeyboard.EmojiEditText;
import com.rennetra.systememoji.emojikeyboard.EmojiPopup;

public class TextEditorActivity extends FragmentActivity implements View.OnClickListener, AbstractTextDesigner.Callback, EditorTextColorFragment.Callback {

    private GraphicTextProperty mGraphicTextProperty;
    private DesignerSelector mDesignerSelector;
    private CustomTextView txtTypefaceSelect;
    private EmojiPopup mEmojiPopup;
    private ImageButton btnEmojiKeyboard;

    /**
     * A maxTextEditorLines of 0 lets the designer size the editor from the display height instead
     * of using a fixed limit.
     */
    public static void launch(Activity activity, GraphicTextProperty textProperty, int maxTextEditorLines, int requestCode) {
        Intent intent = new Intent(activity, TextEditorActivity.class)
                .putExtra("text", textProperty)
                .putExtra("maxTextEditorLines", maxTextEditorLines);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The same fade pair is applied again in finish, so the screen fades both in and out.
        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_text_editor);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        btnEmojiKeyboard = findViewById(R.id.btn_emoji_keyboard);
        btnEmojiKeyboard.setOnClickListener(this);
        txtTypefaceSelect = findViewById(R.id.btn_typeface_select);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_color_selector, EditorTextColorFragment.instantiate())
                .commit();

        GraphicTextProperty graphicTextProperty = (GraphicTextProperty) getIntent().getSerializableExtra("text");
        // A missing extra defaults to 0, the automatic line limit.
        int maxEditorLine = getIntent().getIntExtra("maxTextEditorLines", 0);
        init(graphicTextProperty, maxEditorLine);
    }

    private void init(GraphicTextProperty graphicTextProperty, int maxEditorLine) {
        this.mGraphicTextProperty = graphicTextProperty;

        // The constructor opens the first editor fragment at once (or takes the restored one), so
        // the layout must already be set.
        mDesignerSelector = new DesignerSelector(mGraphicTextProperty.text, maxEditorLine);
        txtTypefaceSelect.setText(mDesignerSelector.getEditorTitle());
        txtTypefaceSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDesignerSelector.nextEditor();
                txtTypefaceSelect.setText(mDesignerSelector.getEditorTitle());
            }
        });
    }

    /**
     * Writes into the given property itself and sends that same object back as the result. When
     * toBeSaved is false the text stays as it came in.
     */
    private void updateEditorChanges(GraphicTextProperty graphicText, boolean toBeSaved) {
        if (toBeSaved) {
            // getMarkupText is declared as CharSequence, so this cast needs the designer to return
            // a String, or it throws ClassCastException.
            graphicText.text = (String) mDesignerSelector.abstractTextDesigner.getMarkupText();

            mDesignerSelector.abstractTextDesigner.getAsBitmapImage();
        }

        setResult(Activity.RESULT_OK, new Intent().putExtra("text", graphicText));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            updateEditorChanges(mGraphicTextProperty, true);
        } else if (v.getId() == R.id.btn_close) {
            updateEditorChanges(mGraphicTextProperty, false);
        } else if (v.getId() == R.id.btn_emoji_keyboard) {
            // The icon is chosen from the state before toggle. While the popup is showing, the
            // button gets the emoji icon because the toggle is about to hide the popup, and the
            // other way round. mEmojiPopup exists only after a designer fragment has called
            // requestSetupEmojiKeyboard.
            if (mEmojiPopup.isShowing()) {
                btnEmojiKeyboard.setImageResource(R.drawable.ic_emoji_keyboard_78px);
            } else {
                btnEmojiKeyboard.setImageResource(R.drawable.ic_keyboard_white_78px);
            }
            mEmojiPopup.toggle();
        }
    }

    @Override
    public void onBackPressed() {
        // Back saves like Done rather than discarding like Close.
        updateEditorChanges(mGraphicTextProperty, true);
    }


    private class DesignerSelector {

        /**
         * The index order must match getTextDesigner and getPositionForEditorName: 0 is Normal and
         * 1 is Classic.
         */
        private final String[] editorTitle = {"Normal", "Classic"};
        private CharSequence markupText;
        private int maxLines;
        /**
         * After construction only nextEditor changes it, always upward, and it is read modulo the
         * title count. Three taps from Normal give 3, and 3 % 2 = 1 selects Classic.
         */
        private int position;
        /**
         * The designer now in frg_editor_type; the activity reads its markup on save and forwards
         * color picks to it.
         */
        private AbstractTextDesigner abstractTextDesigner;

        private DesignerSelector(CharSequence markupText, int maxLines) {
            this.markupText = markupText;
            this.maxLines = maxLines;
            // The markup must be a String here. A null result means no editor tag, which opens
            // Normal. After a rotation the restored designer, with its edits, is kept instead.
            String editor = EditorMarkup.getValue("&#d.+;", (String) markupText);
            position = editor == null ? 0 : getPositionForEditorName(editor);
            abstractTextDesigner = (AbstractTextDesigner) getSupportFragmentManager().findFragmentById(R.id.frg_editor_type);
            if (abstractTextDesigner == null) {
                openEditor(position, markupText);
            } else {
                // The restored fragment's class overrides the position read from the markup, so
                // the title and the cycling match what is on screen.
                position = abstractTextDesigner instanceof ClassicTextOptFragment ? 1 : 0;
            }
        }

        private int getPositionForEditorName(@NonNull String editor) {
            switch (editor) {
                case "CLASSIC_EDITOR":
                    return 1;

                default:
                    return 0;
            }
        }

        private void nextEditor() {
            if (abstractTextDesigner != null)
                markupText = abstractTextDesigner.getMarkupText();
            openEditor(++position, markupText);
        }

        private void openEditor(int position, CharSequence markupText) {
            // The modulo maps any position onto a valid editor index; position 4, for example,
            // opens Normal.
            abstractTextDesigner = getTextDesigner(position % editorTitle.length, markupText);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frg_editor_type, abstractTextDesigner)
                    .commit();
        }

        private String getEditorTitle() {
            return editorTitle[position % editorTitle.length];
        }

        private AbstractTextDesigner getTextDesigner(int position, CharSequence markupText) {
            switch (position) {
                case 1:
                    return ClassicTextOptFragment.instantiate(markupText, maxLines);

                default:
                    return NormalTextOptFragment.instantiate(markupText, maxLines);
            }
        }
    }

    @Override
    public void onColorSelected(int color) {
        // Color picks go to whichever designer is active now, so after a switch they apply to the
        // new one.
        mDesignerSelector.abstractTextDesigner.setTextColor(color);
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit goes through updateEditorChanges, which calls finish, so each close uses the
        // fade pair.
        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
    }

    @Override
    public void requestSetupEmojiKeyboard(EmojiEditText editText) {
        // Each call rebuilds the popup for the given field, so after a designer switch the emoji
        // button controls the new fragment's field.
        mEmojiPopup = EmojiPopup.Builder
                .with(this)
                .fromRootView(editText.getRootView())
                .build(editText);
    }

    @Override
    public void onFinishEditing() {
        // Lets the designer end editing through the same saving path as Done.
        updateEditorChanges(mGraphicTextProperty, true);
    }
}
