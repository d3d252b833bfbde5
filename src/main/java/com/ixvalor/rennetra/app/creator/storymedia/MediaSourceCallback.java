/*
 * Lets media source pages ask their host to switch between gallery and camera, and pass on a
 * chosen media URI.
 */
package com.ixvalor.rennetra.app.creator.storymedia;

public interface MediaSourceCallback {
    int SOURCE_GALLERY = 0;
    int SOURCE_CAMERA  = 1;

    void requestSource(int sourceId);
    void onMediaAvailable(String uri);
}
