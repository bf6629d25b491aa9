/*
 * Four states of the service binding, with a transitional state before each settled one.
 */
package com.dorsaza.upos.sdk.action.base;

/**
 * Login state of the device service binding.
 */
public enum ServiceStatus {
    LOGINING,
    LOGINED,
    LOGOUTING,
    LOGOUTED
}
