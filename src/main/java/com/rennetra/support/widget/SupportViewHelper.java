/*
 * Static helpers for text views. One tests for emptiness and also counts the word "null" as empty.
 * Others split a Layout's text into its laid-out lines and rejoin them with line breaks. One
 * estimates how many lines fit a given height, and another sets an EditText cursor drawable
 * through reflection.
 */
package com.rennetra.support.widget;

import android.text.Layout;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SupportViewHelper {

    public static boolean isStringEmpty(String text) {
        // The check ignores case, so "NULL" also counts as empty. The null test comes first, so
        // the string methods never run on null.
        return (text == null || text.equalsIgnoreCase("null") || text.isEmpty());
    }


    public static List<CharSequence> getLinesText(Layout layout) {
        List<CharSequence> lines = new ArrayList<>();
        if (layout != null) {
            final int linesCount = layout.getLineCount();
            final CharSequence text = layout.getText();
            int lineEndOffset = 0;
            for (int i = 0; i < linesCount; i++) {
                final int lineStartOffset = lineEndOffset;
                // Each line runs from the previous line's end to getLineEnd(i), which includes any
                // newline at its end. A null layout gives an empty list.
                lineEndOffset = layout.getLineEnd(i);
                lines.add(text.subSequence(lineStartOffset, lineEndOffset));
            }
        }
        return lines;
    }

    public static CharSequence getTextMakeNewLines(Layout layout) {
        StringBuilder sb = new StringBuilder();

        List<CharSequence> lines = getLinesText(layout);
        for (CharSequence line : lines) {
            String str = line.toString();
            sb.append(str);
            // A newline is added only when the line does not already end in one, so wrapped lines
            // get a break and existing breaks are not doubled. An empty line adds nothing.
            if (str.length() > 0 && str.charAt(str.length() - 1) != '\n') {
                sb.append("\n");
            }
        }

        return sb.toString();
    }


    // when text maxLines set, so use this method to keep the number of lines
    //recalc maxLines
    public static int calcMaxLinesBasedOnHeight(EditText text, float viewHeight) {
        float height = 0f;
        // 先获取文字行高
        Layout layout = text.getLayout();
        if (layout != null) {
            // Line height is the first line's ascent plus descent, or the text size when there is
            // no layout yet. For example, a height of 200 with a line of 48 gives 4, and zero on
            // either side gives 0.
            height = Math.abs(layout.getLineAscent(0)) + Math.abs(layout.getLineDescent(0));
        } else {
            height = text.getTextSize();
        }

        return ((viewHeight == 0) || (height == 0)) ? 0 : (int) (viewHeight / height);
    }

    public static void setMaxLinesBasedOnHeight(EditText text, float viewHeight) {
        text.setMaxLines(calcMaxLinesBasedOnHeight(text, viewHeight));
    }


    public static void setCursorDrawable(EditText editText, int cursorDrawableRes) {
        try {
            // Any exception, such as the field being absent, is swallowed and leaves the cursor
            // unchanged.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, cursorDrawableRes);
        } catch (Exception ignored) {
        }
    }
}
