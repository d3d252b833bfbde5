package com.ixvalor.rennetra.media.observer;

import java.io.Serializable;

/**
 * A device media file as the media store lists it; duration is in milliseconds.
 */
public class MediaModel implements Serializable {

    public String data;
    public String title;
    public String mimeType;
    public long duration;

    public static class Audio extends MediaModel {

        public Audio() {
        }

        public Audio(MediaModel media) {
            data = media.data;
            title = media.title;
            mimeType = media.mimeType;
            duration = media.duration;
        }
    }
}
