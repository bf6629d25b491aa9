/*
 * Holds a dictionary key and its label, both read-only, with no setter or constructor to assign
 * them.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * One dictionary entry: a key and its label.
 */
public class Dict implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dictkey;
    private String dictlabel;

    public String getDictkey() {
        return dictkey;
    }

    public String getDictlabel() {
        return dictlabel;
    }
}
