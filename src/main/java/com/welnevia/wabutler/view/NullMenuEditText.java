/*
 * Keeps an EditText from opening any text action menu: long click is disabled, and a callback
 * refuses every action mode it is asked to start.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Edit text that never shows the cut/copy/paste menu: long press is off and the selection and
 * insertion action modes are refused.
 */
public class NullMenuEditText extends EditText {

	public NullMenuEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLongClickable(false);
		setCustomSelectionActionModeCallback(new NullMenuCallback());
		// setCustomInsertionActionModeCallback exists only from API 23 (M), so older devices get
		// only the selection callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setCustomInsertionActionModeCallback(new NullMenuCallback());
		}
	}

	private static class NullMenuCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Returning false cancels the action mode, so no menu appears.
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Reports no change to the menu.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}
	}
}
