/*
 * Holds the server roots and the app's folder paths as static fields. The static block fills the
 * roots for "product" when the class loads, so they are set before any screen reads them.
 * setVersion switches env by name and maps any unknown name to "product". Every env goes through
 * setRoots, which sets CUR_ENV, derives all four roots from the same server value whatever the
 * env, and passes three of them to WelneviaUrlHelper so that it follows each switch.
 */
package com.welnevia.wabutler.common.constant;

import android.os.Environment;

/**
 * 常量类: the server roots of the current environment ("product", "test", "demo" or "release")
 * and the app's folders. The roots come from the system property "wabutler.server" when it is
 * set (a local backend); otherwise from the address the app was built with.
 */
public class Constant {
    private static final String DEFAULT_SERVER = "http://10.4.134.38:8088/";

    public static String CUR_ENV = "product";
    /** Root of the REST api; the api paths are appended to it. */
    public static String REST_URL;
    /** Root of the site pages, ending with "/". */
    public static String WELNEVIA_URL;
    /** Root of the web pages, without a trailing "/". */
    public static String WEB_URL;
    /** Root of the customer-facing pages, ending with "/". */
    public static String YOUSHA_URL;

    /**
     * Read once at class load from the external storage root; every folder path below is built
     * from it.
     */
    public static final String SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WaButler/";
    public static final String PICTURE_DIR = SD_DIR + "picture/";
    /** Where the web pages' static files are cached. */
    public static final String ASSETS_FILE = SD_DIR + "files/assets/";
    public static final String SHOP_JSON_DATA = "shop_json_data";

    static {
        setProductVersion();
    }

    public static void setVersion(String env) {
        if ("test".equals(env)) {
            setTestVersion();
        } else if ("demo".equals(env)) {
            setDemoVersion();
        } else if ("release".equals(env)) {
            setShowHowVersion();
        } else {
            setProductVersion();
        }
    }

    public static void setProductVersion() {
        setRoots("product");
    }

    public static void setTestVersion() {
        setRoots("test");
    }

    public static void setDemoVersion() {
        setRoots("demo");
    }

    public static void setShowHowVersion() {
        setRoots("release");
    }

    private static void setRoots(String env) {
        CUR_ENV = env;
        // A server value without a trailing slash gets one, so WELNEVIA_URL and YOUSHA_URL always
        // end in "/", and WEB_URL, which drops the last character, never does.
        String server = System.getProperty("wabutler.server", DEFAULT_SERVER);
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        WELNEVIA_URL = server;
        REST_URL = server + "api/";
        WEB_URL = server.substring(0, server.length() - 1);
        YOUSHA_URL = server + "youshaa/";
        WelneviaUrlHelper.setWelneviaUrl(WELNEVIA_URL);
        WelneviaUrlHelper.setWebUrl(WEB_URL);
        WelneviaUrlHelper.setYoushaaRootUrl(YOUSHA_URL);
    }
}
