/*
 * Holds a flag the page sets with override and clears with reset; on the back key, the activity
 * checks it to decide whether the page handles that key.
 */
package com.obvalio.policelightsfree;

import android.webkit.WebView;

public class ObvalioBackButton {
	WebView mView;
	boolean bound = false;
    ObvalioDroid mAction;

    ObvalioBackButton(ObvalioDroid action, WebView view) {
        mAction = action;
	}
	
	public void override() {
		bound = true;
	}

	public boolean isBound() {
		return bound;
	}

	public void reset() {
		bound = false;
	}

	public void terminate() {
		mAction.finish();
	}
}
