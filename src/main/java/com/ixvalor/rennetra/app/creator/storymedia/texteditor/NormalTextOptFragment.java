/*
 * Edits story text in the plain style. instantiate builds the fragment with a markup string and a
 * line limit. When the view is created, the fragment restores color and text from that markup.
 * getMarkupText turns the edited text back into markup with a fixed typeface and centered gravity.
 * The host gets the edit field through the inherited callback so it can attach its emoji keyboard.
 */
package com.ixvalor.rennetra.app.creator.storymedia.texteditor;

import android.content.Context;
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

public class NormalTextOptFragment extends AbstractTextDesigner {

    private final static String TYPEFACE = Util.SQUADAONE;
    private RennetraEditText editText;
    /**
     * Created once in the constructor for the normal editor kind; getMarkupText overwrites its
     * color, gravity, typeface and line count before every build.
     */
    private EditorMarkup.Creator mMarkupCreator;

    public NormalTextOptFragment() {
        mMarkupCreator = EditorMarkup.getCreator("NORMAL_EDITOR");
    }

    /**
     * Arguments go in the fragment's Bundle rather than in fields so they are restored when the
     * fragment is re-created; onCreateView reads both keys back.
     */
    public static NormalTextOptFragment instantiate(CharSequence markupText, int editorMaxLines) {
        Bundle args = new Bundle(2);
        args.putCharSequence("markup", markupText);
        args.putInt("editorLines", editorMaxLines);
        NormalTextOptFragment instance = new NormalTextOptFragment();
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_normal_text_opt, container, false);

        editText = view.findViewById(R.id.edt_editor);
        editText.setKeyPreImeListener(this);
        // editText must be assigned before this call, since the host builds its emoji popup from
        // this field's root view.
        mCallback.requestSetupEmojiKeyboard(editText);
        editText.requestFocus();

        design(getContext(), getArguments().getCharSequence("markup"));

        int editorLines = getArguments().getInt("editorLines");
        Util.setEditorMaxLines(editText, editorLines);

        return view;
    }

    @Override
    public CharSequence getMarkupText() {
        mMarkupCreator.setColor(editText.getTextColors().getDefaultColor());
        mMarkupCreator.setTextGravity(Gravity.CENTER);
        mMarkupCreator.setTypeface(TYPEFACE);
        mMarkupCreator.setTextLines(editText.getLineCount());

        return mMarkupCreator.getMarkupText(editText.getText());
    }

    @Override
    protected TextView getDefaultTextView() {
        return editText;
    }

    public void design(@NonNull Context context, CharSequence markupText) {
        String markupString = markupText.toString();
        // The markup must carry a numeric color tag, because Integer.parseInt throws
        // NumberFormatException when none is found. The parsed value is then made fully opaque, so
        // a stored 0x336699 becomes 0xFF336699.
        String colorValue = EditorMarkup.getValue("(&#c[-0-9]+;)", markupString);

        int color = Util.toRGBColor(Integer.parseInt(colorValue));
        editText.setTextColor(color);
        editText.setTypefaceFromAssetPath(TYPEFACE);
        editText.setText(EditorMarkup.getText(markupString));
        // Puts the cursor after the loaded text so typing continues at the end.
        Util.selectEnd(editText);
    }

    @Override
    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

}
