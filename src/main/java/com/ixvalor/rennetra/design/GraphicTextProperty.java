package com.ixvalor.rennetra.design;

import android.view.Gravity;

import com.ixvalor.rennetra.app.creator.storymedia.texteditor.EditorMarkup;
import com.ixvalor.rennetra.app.creator.storymedia.texteditor.Util;

import java.io.Serializable;

/**
 * A placed text. text holds the editor markup (see EditorMarkup); the geometry is read from the
 * text view when the texts are collected.
 */
public class GraphicTextProperty implements Serializable {

    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;

    public String text;
    public int placementPosition;
    public int x;
    public int y;
    public int width;
    public int height;
    public float rotation;

    public static GraphicTextProperty loadDefault() {
        return loadDefault("");
    }

    /**
     * Normal-editor markup: white, centred, SquadaOne.
     */
    public static GraphicTextProperty loadDefault(String text) {
        EditorMarkup.Creator creator = EditorMarkup.getCreator("NORMAL_EDITOR");
        creator.setColor(DEFAULT_TEXT_COLOR);
        creator.setTextGravity(Gravity.CENTER);
        creator.setTypeface(Util.SQUADAONE);
        creator.setTextLines(1);
        GraphicTextProperty property = new GraphicTextProperty();
        property.text = creator.getMarkupText(text);
        return property;
    }
}
