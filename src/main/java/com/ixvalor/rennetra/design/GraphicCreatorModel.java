/*
 * Holds a graphic's size, text and image layers, optional audio and optional background, and
 * converts them to and from one JSON object. toJson always writes width, height, texts and images,
 * and writes audio and background only when they are set. The String constructor requires the
 * first four keys and reads the last two only when present. The layer lists are stored by
 * reference, so a caller that changes a list it passed in or got back changes the model. The GIF
 * and video checks are worked out from the image list on each call.
 */
package com.ixvalor.rennetra.design;

import com.ixvalor.smartjson.OJsonMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything one graphic is made of: its size, texts, placed images, audio and background. It
 * travels to the render dialog as the JSON toJson() writes.
 */
public class GraphicCreatorModel {

    /**
     * The imageType value that getGIFImages treats as a GIF layer.
     */
    private static final int IMAGE_TYPE_GIF = 1;

    private int mWidth;
    private int mHeight;
    private List<GraphicTextProperty> mGraphicTextList = new ArrayList<>();
    private List<GraphicImageProperty> mGraphicImageList = new ArrayList<>();
    private GraphicAudioProperty mAudioProperty;
    private MediaBackgroundProperty mBackgroundProperty;

    public GraphicCreatorModel(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Reads the JSON toJson() writes; throws on anything else.
     */
    public GraphicCreatorModel(String json) throws Exception {
        JSONObject model = new JSONObject(json);
        mWidth = model.getInt("width");
        mHeight = model.getInt("height");
        // The arrays are passed back to OJsonMapper as JSON text.
        mGraphicTextList = OJsonMapper.mapList(GraphicTextProperty.class, model.getJSONArray("texts").toString());
        mGraphicImageList = OJsonMapper.mapList(GraphicImageProperty.class, model.getJSONArray("images").toString());
        if (model.has("audio")) {
            // getString returns the nested object as JSON text, which mapOne then parses.
            mAudioProperty = OJsonMapper.mapOne(GraphicAudioProperty.class, model.getString("audio"));
        }
        if (model.has("background")) {
            mBackgroundProperty = OJsonMapper.mapOne(MediaBackgroundProperty.class, model.getString("background"));
        }
    }

    public String toJson() {
        try {
            JSONObject model = new JSONObject();
            model.put("width", mWidth);
            model.put("height", mHeight);
            model.put("texts", new JSONArray(OJsonMapper.toJSON(mGraphicTextList)));
            model.put("images", new JSONArray(OJsonMapper.toJSON(mGraphicImageList)));
            if (mAudioProperty != null) {
                model.put("audio", new JSONObject(OJsonMapper.toJSON(mAudioProperty)));
            }
            if (mBackgroundProperty != null) {
                model.put("background", new JSONObject(OJsonMapper.toJSON(mBackgroundProperty)));
            }
            return model.toString();
        } catch (JSONException e) {
            // Rethrown as an unchecked exception, so callers don't have to handle it.
            throw new IllegalStateException(e);
        }
    }

    public List<GraphicTextProperty> getGraphicTextList() {
        return mGraphicTextList;
    }

    public void setGraphicTextList(List<GraphicTextProperty> graphicTextList) {
        // Keeps the given list itself, not a copy.
        mGraphicTextList = graphicTextList;
    }

    public void setGraphicImageList(List<GraphicImageProperty> graphicImageList) {
        mGraphicImageList = graphicImageList;
    }

    public GraphicAudioProperty getAudioAssets() {
        return mAudioProperty;
    }

    public void setAudioProperty(GraphicAudioProperty audioProperty) {
        mAudioProperty = audioProperty;
    }

    public void removeAudioAssets() {
        mAudioProperty = null;
    }

    public MediaBackgroundProperty getBackgroundProperty() {
        return mBackgroundProperty;
    }

    public void setBackgroundProperty(MediaBackgroundProperty backgroundProperty) {
        mBackgroundProperty = backgroundProperty;
    }

    public boolean isAudioAttached() {
        return mAudioProperty != null;
    }

    public boolean isTextAttached() {
        return !mGraphicTextList.isEmpty();
    }

    public boolean isImagesAttached() {
        // GIF images count here too.
        return !mGraphicImageList.isEmpty();
    }

    public List<GraphicImageProperty> getGIFImages() {
        // A new list on each call, in the model's order; changing it doesn't change the model.
        List<GraphicImageProperty> gifImages = new ArrayList<>();
        for (GraphicImageProperty image : mGraphicImageList) {
            if (image.imageType == IMAGE_TYPE_GIF) gifImages.add(image);
        }
        return gifImages;
    }

    public boolean isGIFsAttached() {
        return !getGIFImages().isEmpty();
    }

    /**
     * Audio or GIFs make the graphic a video.
     */
    public boolean isInVideoContext() {
        // A graphic with text, one still image and no audio is not a video; adding one GIF image
        // makes it one.
        return isAudioAttached() || isGIFsAttached();
    }
}
