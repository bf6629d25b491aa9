/*
 * Holds a button's label and the int id of its background drawable. Both are read-only here, and
 * background is 0 when never assigned.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A button of the old main screen: its name and background drawable id.
 */
public class MainButton implements Serializable {
    private static final long serialVersionUID = 1L;

    private int background;
    private String buttonName;

    public int getBackground() {
        return background;
    }

    public String getButtonName() {
        return buttonName;
    }
}
