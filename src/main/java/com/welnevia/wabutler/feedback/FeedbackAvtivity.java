/*
 * Opens the Umeng feedback screen on creation, then finishes on resume, so this activity only
 * launches that screen.
 */
package com.welnevia.wabutler.feedback;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.fb.FeedbackAgent;

public class FeedbackAvtivity extends Activity {

	private FeedbackAgent agent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		finish();
	}

}
