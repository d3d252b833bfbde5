package com.ixvalor.rennetra.design;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The graphic's background. source: 1 camera, 2 gallery, 4 pattern, 8 colour ("#RRGGBB" in
 * backgroundUrl). duration is in ms.
 */
public class MediaBackgroundProperty {

    public int source;
    public String backgroundUrl;
    public String placeholderUrl;
    public String mimeType;
    public long duration;

    public Drawable asColor() {
        return new ColorDrawable(Color.parseColor(backgroundUrl));
    }
}
