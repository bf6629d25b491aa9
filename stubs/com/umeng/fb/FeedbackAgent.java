/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent. The feedback screen is an outside service
 * that is not part of this build, so starting it opens nothing; the call is only logged.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback screen is an outside service; nothing opened for " + context.getPackageName());
    }
}
