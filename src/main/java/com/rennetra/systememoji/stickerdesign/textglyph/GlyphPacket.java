/*
 * Process-wide registry that maps a key to a GlyphManager; install replaces any manager under the
 * same key, and an unknown key returns null.
 */
package com.rennetra.systememoji.stickerdesign.textglyph;

import java.util.HashMap;
import java.util.Map;

public class GlyphPacket {

    private static final GlyphPacket INSTANCE = new GlyphPacket();

    private Map<String,GlyphManager> glyphManagerMap = new HashMap<>(2);

    public static void install(String mappedKey, GlyphManager glyphManager) {
        INSTANCE.glyphManagerMap.put(mappedKey, glyphManager);
    }

    public GlyphManager getGlyphManager(String mappedKey) {
        return glyphManagerMap.get(mappedKey);
    }

    public static GlyphPacket getInstance() {
        return INSTANCE;
    }

}
