/*
 * Makes the status bar either fully transparent or tinted over the content, depending on the flag
 * and the Android version.
 */
package com.welnevia.wabutler.common.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a screen's content run under the status bar.
 */
public class StatusBarCompat {

	/**
	 * @param hideStatusBarBackground true for a fully transparent bar, false for the system's
	 *                                translucent tint
	 */
	public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
		Window window = activity.getWindow();
		// Below Lollipop, or when a tint is wanted, the else branch runs, so a fully transparent
		// bar is only possible from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hideStatusBarBackground) {
			// The translucent flag would force the system tint over the chosen colour, and
			// setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			// Lets the layout extend under the bar while keeping its insets stable.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
