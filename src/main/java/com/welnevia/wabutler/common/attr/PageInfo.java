/*
 * Declares no fields, only serialVersionUID, so it carries no paging data of its own.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * The paging details that come back beside a list.
 */
public class PageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

}
