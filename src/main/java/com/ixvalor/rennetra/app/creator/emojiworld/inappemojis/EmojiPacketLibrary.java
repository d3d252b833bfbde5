/*
 * Lists and decodes the emoji images bundled as app assets under emojis/packet. Each getInstance
 * call builds a new instance that lists the asset directory again and keeps the asset-relative
 * paths. getEmojiImage takes such a path, makes sure its icon exists through AssetEmojiIconUtil,
 * then decodes the icon stream into a bitmap.
 */
package com.ixvalor.rennetra.app.creator.emojiworld.inappemojis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rennetra.support.widget.Logger;
import com.rennetra.systememoji.stickerdesign.assetemoji.AssetEmojiIconUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The emojis shipped in assets/emojis/packet, listed by their "emojis/..." asset paths.
 */
public class EmojiPacketLibrary {

    private static final String TAG = "EmojiPacketLibrary";
    private static final String PACKET_DIR = "emojis/packet";

    private final List<String> mEmojiList = new ArrayList<>();

    private EmojiPacketLibrary(Context context) {
        try {
            // A failure to list is only logged and leaves the list empty.
            for (String name : context.getAssets().list(PACKET_DIR)) {
                mEmojiList.add(PACKET_DIR + "/" + name);
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).e("Emojis couldn't be fetched from assets", e);
        }
    }

    public static EmojiPacketLibrary getInstance(Context context) {
        return new EmojiPacketLibrary(context);
    }

    public List<String> getEmojiList() {
        return mEmojiList;
    }

    /**
     * Decodes an asset emoji; an SVG is first rendered to its cached PNG icon. Returns null when it
     * cannot be read.
     */
    public static Bitmap getEmojiImage(Context context, String path) {
        try {
            if (!AssetEmojiIconUtil.isIconExists(context, path)) {
                AssetEmojiIconUtil.createIcon(context, path);
            }
            InputStream stream = AssetEmojiIconUtil.getIconStream(context, path);
            // The stream is closed even when decoding throws; decodeStream itself returns null for
            // data it cannot decode.
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).e("Emoji couldn't be decoded: " + path, e);
            return null;
        }
    }
}
