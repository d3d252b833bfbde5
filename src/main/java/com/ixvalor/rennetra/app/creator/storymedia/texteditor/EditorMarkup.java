package com.ixvalor.rennetra.app.creator.storymedia.texteditor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text of a graphic as markup: tags "&#" + key + value + ";" followed by the plain text. Keys:
 * d editor name, c colour (int), g gravity, t typeface asset, l line count. For example
 * "&#dNORMAL_EDITOR;&#c-1;&#g17;&#tSquadaOne-Regular.ttf;&#l1;Hello".
 */
public class EditorMarkup {

    private static final Pattern LEADING_TAGS = Pattern.compile("^(&#[a-z][^;]*;)*");

    public static Creator getCreator(String editorName) {
        return new Creator(editorName);
    }

    /**
     * Value of the first tag the pattern finds (the tag minus "&#", its key and ";"), or null.
     */
    public static String getValue(String tagPattern, String markup) {
        Matcher matcher = Pattern.compile(tagPattern).matcher(markup);
        if (!matcher.find()) return null;
        int start = matcher.start();
        return markup.substring(start + 3, markup.indexOf(';', start));
    }

    public static String getText(String markup) {
        return LEADING_TAGS.matcher(markup).replaceFirst("");
    }

    public static class Creator {
        private final String mEditorName;
        private int mColor;
        private int mGravity;
        private String mTypeface;
        private int mLines;

        private Creator(String editorName) {
            mEditorName = editorName;
        }

        public void setColor(int color) {
            mColor = color;
        }

        public void setTextGravity(int gravity) {
            mGravity = gravity;
        }

        public void setTypeface(String typeface) {
            mTypeface = typeface;
        }

        public void setTextLines(int lines) {
            mLines = lines;
        }

        public String getMarkupText(CharSequence text) {
            return "&#d" + mEditorName + ";&#c" + mColor + ";&#g" + mGravity + ";&#t" + mTypeface
                    + ";&#l" + mLines + ";" + text;
        }
    }
}
