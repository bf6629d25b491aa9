/*
 * Holds a place's id and display name; both are read-only here, with no setter or constructor to
 * assign them.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * A province, city or district, as AreaListGet lists them.
 */
public class Area implements Serializable {
    private static final long serialVersionUID = 1L;

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
