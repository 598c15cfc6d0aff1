package com.zenlemex.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.tianliao2025.liaotian.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a birthday ("yyyy-MM-dd") within a range of dates; the selected date stays empty unless
 * it is confirmed.
 */
public class BirthdayPickerDialog extends Dialog {

    private final DatePicker datePicker;
    private String selectedDate = "";

    public BirthdayPickerDialog(Activity activity, String current) {
        super(activity);
        setContentView(R.layout.dialog_birthday_picker);
        datePicker = findViewById(R.id.dp_birthday);
        // A null, malformed or non-numeric date leaves the picker on its own default; "1995-07-03"
        // sets year 1995, month index 6, day 3.
        String[] parts = current == null ? new String[0] : current.split("-");
        if (parts.length == 3 && TextUtils.isDigitsOnly(parts[0] + parts[1] + parts[2])) {
            // DatePicker months count from 0, hence the minus one.
            datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        }
        findViewById(R.id.tv_birthday_confirm).setOnClickListener(v -> {
            // Only confirm sets the date, and month gets one added back: index 6, day 3 in 1995
            // gives "1995-07-03". Locale.US keeps the digits ASCII.
            selectedDate = String.format(Locale.US, "%04d-%02d-%02d",
                    datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            dismiss();
        });
    }

    /** The selectable dates, the two ends in either order. */
    public BirthdayPickerDialog setRange(long end1, long end2) {
        datePicker.setMinDate(Math.min(end1, end2));
        datePicker.setMaxDate(Math.max(end1, end2));
        return this;
    }

    public String getSelectedDate() {
        return selectedDate;
    }
}
