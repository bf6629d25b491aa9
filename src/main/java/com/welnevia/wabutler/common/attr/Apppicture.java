/*
 * Holds one web-site picture as the server describes it, with every field kept as text, including
 * height, width and index. Only url has a setter, so a caller can swap the picture's address while
 * every other field stays read-only here.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One picture of the shop's web site (slide show, hot sale or album), with where it sits on its page.
 */
public class Apppicture implements Serializable {
    private static final long serialVersionUID = 1L;

    private String folderName;
    /**
     * height and width are strings, so callers must parse them before using them as sizes. A null
     * or non-numeric value will fail to parse.
     */
    private String height;
    private String index;
    private String moduleIndex;
    private String pageId;
    private String position;
    private String text;
    private String thumbnail;
    private String url;
    private String width;

    public String getFolderName() {
        return folderName;
    }

    public String getHeight() {
        return height;
    }

    public String getIndex() {
        return index;
    }

    public String getModuleIndex() {
        return moduleIndex;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }
}
