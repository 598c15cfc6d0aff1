/*
 * A text view that shows the current item and opens a ListPopupWindow under itself on each tap. It
 * keeps its own copy of the items. Picking an item updates the text, closes the popup and then
 * tells the listener.
 */
package com.zenlemex.chatapp.widgets.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list: shows the picked item; a tap opens the list under it.
 */
public class NiceSpinner extends AppCompatTextView {

    /**
     * A private copy: later changes to the caller's list do not show.
     */
    private final List<String> items = new ArrayList<>();
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each tap builds a new popup from the current items.
        setOnClickListener(v -> showDropDown());
    }

    /** The items to pick from; the first one shows. */
    public void attachDataSource(List<String> list) {
        items.clear();
        items.addAll(list);
        // An empty list leaves the text blank.
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    public Object getItemAtPosition(int position) {
        // Throws for positions outside the list.
        return items.get(position);
    }

    private void showDropDown() {
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // The text is set and the popup dismissed before the listener runs, so the listener
            // sees the new text.
            setText(items.get(position));
            popup.dismiss();
            if (listener != null) {
                listener.onItemSelected(this, view, position, id);
            }
        });
        popup.show();
    }
}
