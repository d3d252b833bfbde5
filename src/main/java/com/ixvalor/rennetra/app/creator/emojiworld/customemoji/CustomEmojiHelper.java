/*
 * Checks whether a path lies directly in CUSTOM_EMOJI_DIR, and deletes a custom emoji.
 */
package com.ixvalor.rennetra.app.creator.emojiworld.customemoji;

import android.content.Context;

import com.ixvalor.rennetra.media.FilePaths;

import java.io.File;

public class CustomEmojiHelper {

    public static boolean isCustomEmoji(String path) {
        return new File(path).getParent().equals(FilePaths.CUSTOM_EMOJI_DIR);
    }

    public static boolean deleteEmoji(Context context, String path){
        // The file is deleted only when the database delete reports true, because && stops at the
        // first false.
        return CustomEmojiRefDAO.getInstance(context).deleteRecordWithPath(path) &&
                new File(path).delete();
    }
}
