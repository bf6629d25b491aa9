/*
 * Carries one picture slot's change and is write-only: every field has a setter and none has a
 * getter, so nothing in this class reads the values back. folderName, index, moduleIndex, pageId
 * and position name the slot, matching the fields of the same names in Apppicture, while text and
 * url are the new content.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One picture change sent with ApppicturesUpdate: the new url and text for a picture slot.
 */
public class ApppictureUpdateItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String text;
    private String url;
    private String folderName;
    private String index;
    private String moduleIndex;
    private String pageId;
    private String position;

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setModuleIndex(String moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
