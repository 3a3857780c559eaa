/*
 * Routes the results screen's keyboard search key to ResultsActivity.onSearchButtonClick, passing
 * the edited TextView as the view argument.
 */
package com.caldemex.drtreatearly;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final ResultsActivity activity;

    SearchEditorActionListener(ResultsActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the keyboard's search action starts a search, as on the home screen.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.onSearchButtonClick(v);
            // True consumes the action; other actions return false and keep their default
            // handling.
            handled = true;
        }
        return handled;
    }
}
