/*
 * Starts MainActivity's search when any row of the list it is set on is tapped, with no argument
 * saying which row.
 */
package com.caldemex.drtreatearly;

import android.view.View;
import android.widget.AdapterView;

class MainSearchItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    MainSearchItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Every item tap runs the same search as the search button. Position and id are ignored.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onSearchButtonClick();
    }
}
