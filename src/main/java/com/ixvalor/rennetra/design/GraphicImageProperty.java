package com.ixvalor.rennetra.design;

/**
 * A placed image: its path, type bits (1 GIF, 2 file, 4 asset emoji), stacking position and
 * geometry on the placement layout.
 */
public class GraphicImageProperty {

    public String path;
    public int imageType;
    public int placementPosition;
    public int x;
    public int y;
    public int width;
    public int height;
    public float rotation;

    public GraphicImageProperty() {
    }

    public GraphicImageProperty(String path) {
        this.path = path;
    }
}
