package com.ixvalor.rennetra.design;

import com.ixvalor.rennetra.media.observer.MediaModel;

import java.io.Serializable;

/**
 * The attached audio: its source media and what the audio editor made of it (the cropped range
 * and file, editorDuration in seconds).
 */
public class GraphicAudioProperty implements Serializable {

    public MediaModel.Audio source;
    public boolean isEdited;
    public int editorStartFrom;
    public int editorEndAt;
    public int editorDurationStartPoint;
    public String editorAudioPath;
    public int editorDuration;

    // For OJsonMapper
    private GraphicAudioProperty() {
    }

    public GraphicAudioProperty(MediaModel.Audio source) {
        this.source = source;
    }
}
