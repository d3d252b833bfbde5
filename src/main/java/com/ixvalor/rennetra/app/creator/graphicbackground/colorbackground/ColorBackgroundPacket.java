/*
 * Keeps one process-wide list of sixteen colour backgrounds built from COLORS, each with source 8
 * and its colour string as backgroundUrl. getInstance creates the single instance lazily under the
 * class lock. The list and the mPosition cursor are shared by every caller.
 */
package com.ixvalor.rennetra.app.creator.graphicbackground.colorbackground;

import com.ixvalor.rennetra.design.MediaBackgroundProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared palette of colour backgrounds (source 8). next() cycles through it from the last
 * position taken or moved to.
 */
public class ColorBackgroundPacket {

    private static final String[] COLORS = {
            "#E53935", "#D81B60", "#8E24AA", "#5E35B1", "#3949AB", "#1E88E5", "#00897B", "#43A047",
            "#7CB342", "#F4511E", "#6D4C41", "#546E7A", "#212121", "#00ACC1", "#FB8C00", "#C0CA33"
    };

    private static ColorBackgroundPacket sInstance;

    private final List<MediaBackgroundProperty> mColorList = new ArrayList<>();
    /**
     * Starts at -1 so the first next() returns the first colour.
     */
    private int mPosition = -1;

    public static synchronized ColorBackgroundPacket getInstance() {
        if (sInstance == null) {
            sInstance = new ColorBackgroundPacket();
        }
        return sInstance;
    }

    private ColorBackgroundPacket() {
        for (String color : COLORS) {
            MediaBackgroundProperty property = new MediaBackgroundProperty();
            property.source = 8;
            property.backgroundUrl = color;
            mColorList.add(property);
        }
    }

    public List<MediaBackgroundProperty> getColorList() {
        return mColorList;
    }

    public MediaBackgroundProperty next() {
        // Wraps around: from position 15 the next index is (15 + 1) % 16 = 0.
        mPosition = (mPosition + 1) % mColorList.size();
        return mColorList.get(mPosition);
    }

    /**
     * The following next() returns the entry after the given position.
     */
    public void movePosition(int position) {
        mPosition = position;
    }
}
