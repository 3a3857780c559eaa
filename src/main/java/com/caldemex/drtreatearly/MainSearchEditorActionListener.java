/*
 * Routes the home screen's keyboard search key to MainActivity.onSearchButtonClick, the same
 * handler as the search button.
 */
package com.caldemex.drtreatearly;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MainSearchEditorActionListener implements TextView.OnEditorActionListener {

    final MainActivity activity;

    MainSearchEditorActionListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the keyboard's search action starts a search. Returning false for other actions leaves
     * them to the default handling.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Returning true below consumes the action, so the keyboard does not also run its
            // default for it.
            activity.onSearchButtonClick();
            handled = true;
        }
        return handled;
    }
}
