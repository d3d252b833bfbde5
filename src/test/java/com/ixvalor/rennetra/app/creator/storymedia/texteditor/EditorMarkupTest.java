/*
 * Robolectric tests of EditorMarkup, the tag format that stores editor settings alongside text.
 * Values written through a Creator are read back with getValue using a regex, and getText strips
 * the tags to give back the text. Default markup from GraphicTextProperty reads as a white
 * NORMAL_EDITOR text. Plain strings have no tags, so getValue returns null for them and getText
 * returns them unchanged.
 */
package com.ixvalor.rennetra.app.creator.storymedia.texteditor;

import android.view.Gravity;

import com.ixvalor.rennetra.design.GraphicTextProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class EditorMarkupTest {

    @Test
    public void tagsAndTextReadBackFromCreatorMarkup() {
        EditorMarkup.Creator creator = EditorMarkup.getCreator("CLASSIC_EDITOR");
        creator.setColor(0xFF2196F3);
        creator.setTextGravity(Gravity.CENTER);
        creator.setTypeface(Util.AVENY_T_BLACK);
        creator.setTextLines(2);
        // The text holds ";", "&#c1;" and a newline. The test shows that tag-like content inside
        // the text comes back as typed and is not read as a tag.
        String markup = creator.getMarkupText("a;b &#c1;\nc");

        assertEquals("CLASSIC_EDITOR", EditorMarkup.getValue("&#d.+;", markup));
        assertEquals(0xFF2196F3, Integer.parseInt(EditorMarkup.getValue("(&#c[-0-9]+;)", markup)));
        assertEquals(Util.AVENY_T_BLACK, EditorMarkup.getValue("&#t.+;", markup));
        assertEquals("a;b &#c1;\nc", EditorMarkup.getText(markup));
    }

    @Test
    public void defaultMarkupIsWhiteNormalTextAndPlainTextHasNoTags() {
        String markup = GraphicTextProperty.loadDefault("Hi").text;
        assertEquals("NORMAL_EDITOR", EditorMarkup.getValue("&#d.+;", markup));
        // The default colour reads back as -1, the int value of 0xFFFFFFFF, which is opaque white.
        assertEquals(-1, Integer.parseInt(EditorMarkup.getValue("(&#c[-0-9]+;)", markup)));
        assertEquals("Hi", EditorMarkup.getText(markup));
        assertEquals("", EditorMarkup.getText(GraphicTextProperty.loadDefault().text));
        assertNull(EditorMarkup.getValue("&#d.+;", "plain"));
        assertEquals("plain", EditorMarkup.getText("plain"));
    }
}
