/*
 * A key extractor fixed to the text group, with no lookups of its own.
 */
package com.rennetra.systememoji.stickerdesign.extractor;

public class TextKeysExtractor extends KeyExtractor {

    TextKeysExtractor() {
        super("text");
    }

}
