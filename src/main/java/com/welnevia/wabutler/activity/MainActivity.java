/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.welnevia.wabutler.activity;

import android.app.Activity;

@Deprecated
public class MainActivity extends Activity {
}
