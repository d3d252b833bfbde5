/*
 * Edits text in the classic style. The stored markup supplies the starting colour and text, the
 * typeface is fixed, and the number of lines is capped by the editorLines argument. getMarkupText
 * writes the current colour, centre gravity, typeface and line count back under the CLASSIC_EDITOR
 * name.
 */
package com.ixvalor.rennetra.app.creator.storymedia.texteditor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalor.rennetra.R;
import com.ixvalor.rennetra.widget.RennetraEditText;

/**
 * Classic text designer: the Aveny-T typeface over a translucent box of the text colour. It reads
 * and writes the same colour and text tags as the Normal designer.
 */
public class ClassicTextOptFragment extends AbstractTextDesigner {

    private final static String TYPEFACE = Util.AVENY_T_BLACK;
    private final static float BOX_ALPHA = 0.35f;
    private RennetraEditText editText;
    /**
     * One Creator per fragment, reused for every getMarkupText call.
     */
    private EditorMarkup.Creator mMarkupCreator;

    public ClassicTextOptFragment() {
        mMarkupCreator = EditorMarkup.getCreator("CLASSIC_EDITOR");
    }

    public static ClassicTextOptFragment instantiate(CharSequence markupText, int editorMaxLines) {
        Bundle args = new Bundle(2);
        args.putCharSequence("markup", markupText);
        args.putInt("editorLines", editorMaxLines);
        ClassicTextOptFragment instance = new ClassicTextOptFragment();
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_classic_text_opt, container, false);

        editText = view.findViewById(R.id.edt_editor);
        editText.setKeyPreImeListener(this);
        mCallback.requestSetupEmojiKeyboard(editText);
        editText.requestFocus();

        String markupString = getArguments().getCharSequence("markup").toString();
        // The markup must hold a colour tag; otherwise getValue returns null and parseInt throws.
        // For "&#c-1;" the value is "-1".
        String colorValue = EditorMarkup.getValue("(&#c[-0-9]+;)", markupString);
        setTextColor(Integer.parseInt(colorValue));
        editText.setTypefaceFromAssetPath(TYPEFACE);
        // getText drops all leading tags, so "&#c-1;&#l1;Hi" shows as "Hi".
        editText.setText(EditorMarkup.getText(markupString));
        Util.selectEnd(editText);

        // The line limit comes from the arguments, not from the markup's l tag.
        Util.setEditorMaxLines(editText, getArguments().getInt("editorLines"));
        return view;
    }

    @Override
    public CharSequence getMarkupText() {
        mMarkupCreator.setColor(editText.getTextColors().getDefaultColor());
        // Gravity is always centre (17), whatever the markup held.
        mMarkupCreator.setTextGravity(Gravity.CENTER);
        mMarkupCreator.setTypeface(TYPEFACE);
        // The line count of the current layout; before the view is laid out, this can be 0.
        mMarkupCreator.setTextLines(editText.getLineCount());
        return mMarkupCreator.getMarkupText(editText.getText());
    }

    @Override
    protected TextView getDefaultTextView() {
        return editText;
    }

    @Override
    public void setTextColor(int color) {
        int rgb = Util.toRGBColor(color);
        // The text uses the full colour and the box below gets the same RGB. If rgb is 0xFFF44336,
        // the mask gives 0x00F44336 before alpha 0.35 is added.
        editText.setTextColor(rgb);
        // toARGBColor needs the alpha byte clear.
        editText.setBackgroundColor(Util.toARGBColor(rgb & 0x00FFFFFF, BOX_ALPHA));
    }
}
