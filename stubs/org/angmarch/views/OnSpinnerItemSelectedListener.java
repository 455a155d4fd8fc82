// Stand-in for nice-spinner (org.angmarch.views), which no registry here serves: reports the entry picked from the list.
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {

    /** position and id: the entry's index in the list given to attachDataSource. */
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
