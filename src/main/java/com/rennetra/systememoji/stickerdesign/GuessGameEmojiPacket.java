/*
 * Collects the guess-game emoji icon asset paths at construction and hands them out as a list or
 * as an endless iterator. Each getInstance call lists the asset folder again and builds a new
 * packet. getMainEmojiUrl derives the full-size asset path from an icon path.
 */
package com.rennetra.systememoji.stickerdesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rennetra.support.widget.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GuessGameEmojiPacket implements Iterator<String> {

    private static Logger logger = Logger.getInstance(GuessGameEmojiPacket.class.getSimpleName());

    private List<String> emojiList = new ArrayList<>();
    private int index = 0;

    private GuessGameEmojiPacket(Context context) {
        try {
            String[] images = context.getAssets().list("emojis/guessgame");

            // Keeps only names containing "ico" anywhere, each prefixed with its folder so it can
            // be opened from assets directly; any exception leaves the list as far as it got.
            for (String image : images) {
                if (image.contains("ico")) {
                    emojiList.add("emojis/guessgame/" + image);
                }
            }
        } catch (Exception e) {
            logger.e("Emojis couldn't be fetched from assets", e);
        }
    }

    public static GuessGameEmojiPacket getInstance(Context context) {
        return new GuessGameEmojiPacket(context);
    }

    public static String getMainEmojiUrl(String emojiIco) {
        // For example, "emojis/guessgame/cat_ico.png" becomes "emojis/guessgame/cat.png"; every
        // occurrence of "_ico" is removed.
        return emojiIco.replace("_ico", "");
    }

    private static Bitmap getEmojiImage(Context context, String url) {
        try {
            InputStream istr = context.getAssets().open(url);
            return BitmapFactory.decodeStream(istr);
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    public boolean hasNext() {
        return true;
    }

    @Override
    public String next() {
        // Cycles through the list: with three entries, calls return items 0, 1, 2, 0 and so on; an
        // empty list makes the modulo throw ArithmeticException.
        return emojiList.get(index++ % emojiList.size());
    }

    @Override
    public void remove() {

    }

    public List<String> getEmojiIcoList() {
        // Returns the internal list itself, not a copy.
        return emojiList;
    }
}
