/*
 * Static helpers shared by the text designers: typeface file names, color alpha packing, and the
 * editor's cursor and line limits.
 */
package com.ixvalor.rennetra.app.creator.storymedia.texteditor;

import android.support.annotation.ColorInt;
import android.widget.EditText;

import com.ixvalor.rennetra.app.creator.Configuration;

public class Util {

    public static final String AVENY_T_BLACK = "Aveny-T.otf";
    public static final String SQUADAONE = "SquadaOne-Regular.ttf";

    static void selectEnd(EditText editText) {
        int end = editText.getText().length();
        editText.setSelection(end);
    }

    static int toRGBColor(@ColorInt int color) {
        // Forces the alpha byte to 0xFF, so 0x336699 becomes 0xFF336699.
        return 0xFF000000 | color;
    }

    static int toARGBColor(@ColorInt int color, float alpha) {
        int A = (int) (alpha * 255);
        return A << 24 | color;
    }

    static float alpha(@ColorInt int color) {
        // The unsigned shift keeps the top byte positive, so an alpha of 0xFF gives 1.0 rather
        // than a negative value.
        return (color >>> 24) / 255f;
    }

    static void setEditorMaxLines(EditText editText, int editorMaxLines) {
        float textSize = editText.getTextSize();

        // 0 means fit as many lines as the display height allows, minus one. A height of 1920 with
        // text size 48 gives floor(40) - 1 = 39.
        if (editorMaxLines == 0) {
            int maxLines = (int) Math.floor((Configuration.DISPLAY_HEIGHT) / textSize) - 1;
            editText.setMaxLines(maxLines);
        } else {
            editText.setMaxLines(editorMaxLines);
        }
    }
}
