/*
 * Holds only the image url, read-only, with no setter or constructor to assign it.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * An uploaded picture: its url on the server.
 */
public class PictureInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String image;

    public String getImage() {
        return image;
    }
}
