/*
 * Starts ResultsActivity's search when any row is tapped, passing the tapped row's view, not the
 * list, as the view argument.
 */
package com.caldemex.drtreatearly;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final ResultsActivity activity;

    SearchItemClickListener(ResultsActivity activity) {
        this.activity = activity;
    }

    /**
     * Every item tap runs the same search as the search button.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onSearchButtonClick(view);
    }
}
