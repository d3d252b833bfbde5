/*
 * Holds a custom emoji's display name and its saved file path.
 */
package com.ixvalor.rennetra.app.creator.emojiworld.customemoji;

public class CustomEmojiModel {
    public String name;
    public String path;
}
