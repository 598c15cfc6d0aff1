package com.zenlemex.chatapp.widgets.spinner;

import android.view.View;

/**
 * Told which item of a NiceSpinner the user picked.
 */
public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
