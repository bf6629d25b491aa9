/*
 * Shows the activity_mention layout and makes the status bar translucent through StatusBarCompat,
 * extending the platform Activity directly rather than BaseActivity.
 */
package com.welnevia.wabutler.ui.activity.other;

import android.app.Activity;
import android.os.Bundle;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.titlebar.StatusBarCompat;

public class MentionActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mention);
        StatusBarCompat.translucentStatusBar(this,true);

    }

}
