/*
 * Holds a suggestion value and its glyph style, which defaults to mono.
 */
package com.rennetra.systememoji.stickerdesign.extractor;

public class SuggestionModel {

    public String value;

    public String glyphStyle;

    public SuggestionModel() {
        this.glyphStyle = "mono";
    }

}
