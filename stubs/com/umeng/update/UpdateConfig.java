/*
 * Stand-in for the Umeng update SDK's UpdateConfig: the debug flag turns on the update agent's log.
 */
package com.umeng.update;

public class UpdateConfig {
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    static boolean isDebug() {
        return debug;
    }
}
