/*
 * Exposes its id, full path and thumbnail path as public fields with no getters, so callers read
 * and write them directly.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One picture of the phone's gallery.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String imageId;
    public String imagePath;
    public String thumbnailPath;
}
