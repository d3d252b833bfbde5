/*
 * Holds one recently used add-on image: its row id, title, resource URL and an integer source code
 * that decides how the image gets loaded.
 */
package com.ixvalor.rennetra.app.creator.addonimages.recentaddonimages.data;

import java.io.Serializable;

public class RecentAddonModel implements Serializable {
    public int id;
    public String title;

    public String resourceUrl;

    public int source;

    public RecentAddonModel() {
    }

    public RecentAddonModel(String title, String resourceUrl, int source) {
        this.title = title;
        this.resourceUrl = resourceUrl;
        this.source = source;
    }
}
