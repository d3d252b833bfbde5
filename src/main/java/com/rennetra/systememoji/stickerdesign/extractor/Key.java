/*
 * A suggestion key with a weight, whose natural order puts heavier weights first.
 */
package com.rennetra.systememoji.stickerdesign.extractor;

import android.support.annotation.NonNull;

public class Key extends SuggestionModel implements Comparable<Key> {

    public String groupName;

    public String keyName;

    public double weight;

    @Override
    public int compareTo(@NonNull Key otherKey) {
        // This is reverse order on weight, so the weights 0.5, 1 and 0.7 sort to 1, 0.7, 0.5.
        if (otherKey.weight > weight) {
            return 1;
        } else if (otherKey.weight < weight) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return keyName + "@" + value + ":" + weight;
    }

}
