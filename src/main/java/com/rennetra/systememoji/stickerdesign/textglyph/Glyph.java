/*
 * Pairs one Unicode code point with a drawable resource and serves as the unit that glyph matching
 * and drawing look up. Equality and hashing cover both the text and the resource.
 */
package com.rennetra.systememoji.stickerdesign.textglyph;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.content.res.AppCompatResources;

import java.io.Serializable;

public class Glyph implements Serializable {

    private static final long serialVersionUID = 3L;

    @NonNull
    private final String ascii;

    @DrawableRes
    private final int resource;

    public Glyph(int codePoint, @DrawableRes int resource) {
        // Built from one code point, so a supplementary character such as U+1F600 becomes two
        // UTF-16 chars and getLength returns 2.
        this.ascii = new String(new int[] {codePoint}, 0, 1);
        this.resource = resource;
    }

    @NonNull
    public String getAscii() {
        return ascii;
    }

    @NonNull
    public Drawable getDrawable(Context context) {
        return AppCompatResources.getDrawable(context, resource);
    }

    /**
     * The length of the ascii String.
     */
    public int getLength() {
        return ascii.length();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Glyph glyph = (Glyph) o;

        return resource == glyph.resource && ascii.equals(glyph.ascii);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal glyphs always hash alike.
        return ascii.hashCode() * 31 + resource;
    }

    public void destroy() {
    }

}
