/*
 * Collects suggestion keys for one group from the JSON held in
 * StickerDesign.SUGGESTION_KEYS_STRING. Subclasses walk to a JSON object by a dotted path, then
 * pass arrays of value and weight objects through addKeys into one shared list, which
 * getExtractedKeys sorts by weight. StickerDesign must be initialised first, or construction
 * throws.
 */
package com.rennetra.systememoji.stickerdesign.extractor;

import com.rennetra.systememoji.stickerdesign.StickerDesign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyExtractor {

    private List<Key> keys = new ArrayList<>();

    private String groupName;

    KeyExtractor(String group) {
        verifyInstalled();
        this.groupName = group;
    }

    protected void addKey(String keyName, String value, double weight) {
        Key key = new Key();
        key.groupName = groupName;
        key.keyName = keyName;
        // Values are stored in upper case, and a null value throws here.
        key.value = value.toUpperCase();
        key.weight = weight;
        keys.add(key);
    }

    protected void addKey(JSONObject keyData) throws JSONException {
        String value = keyData.getString("value");
        double weight = keyData.getDouble("weight");
        addKey(groupName, value, weight);
    }

    protected String getSuggestionKeyString(String path) throws JSONException {
        JSONObject data = new JSONObject(StickerDesign.SUGGESTION_KEYS_STRING);

        // Each dotted segment goes one level down, so "calender.dayOfWeek" reads
        // root["calender"]["dayOfWeek"]. A missing segment throws JSONException, and the whole
        // string is parsed again on every call.
        for (String k : path.split("\\.")) {
            data = data.getJSONObject(k);
        }

        return data.toString();
    }

    protected void loadArrayInObjectWith(String path, String prefix) throws JSONException {
        JSONObject data = new JSONObject(getSuggestionKeyString(path));

        // Expects keys named prefix0 up to prefix(n-1), where n is the object's entry count; any
        // gap in that run throws.
        for (int i = 0; i < data.length(); i++) {
            String idx = prefix + i;
            JSONArray groupData = data.getJSONArray(idx);
            addKeys(groupData);
        }
    }

    protected void addKeys(JSONArray keyObjs) throws JSONException {
        for (int i = 0; i < keyObjs.length(); i++) {
            addKey(keyObjs.getJSONObject(i));
        }
    }

    public List<Key> getExtractedKeys() {
        // Sorts the list in place and returns the live list itself.
        Collections.sort(keys);
        return keys;
    }

    public String getGroupName() {
        return groupName;
    }

    private void verifyInstalled() {
        if (StickerDesign.SUGGESTION_KEYS_STRING == null) {
            throw new IllegalStateException(
                    "Please init an StickerDesign through the StickerDesign.init() method first.");
        }
    }

}
