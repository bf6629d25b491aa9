/*
 * Stand-in for the Umeng share SDK's UMImage: a share thumbnail given as a drawable resource or as
 * an image url. It only holds the reference; nothing is loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resourceId;
    private final String url;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resourceId = 0;
        this.url = url;
    }

    /** The drawable id, or 0 for an image given by url. */
    public int getResourceId() {
        return resourceId;
    }

    /** The image url, or null for an image given as a drawable. */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url != null ? url : "drawable:" + resourceId;
    }
}
