/*
 * Shows a date dialog for picking a date of birth, with today's date minus 18 years as both the
 * default and the latest date allowed. On confirm, the listener zero-pads month and day, writes
 * MM-dd-yyyy into the given TextView if there is one, and saves yyyy-MM-dd under the "DobDate"
 * session key.
 */
package com.selderio.app.Components;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selderio.app.Utils.Sessions;

import java.util.Calendar;

public class DatePicker extends DialogFragment {

    TextView textView;
    Context ctx;

    public DatePicker() {
    }

    public DatePicker(TextView textView, Context ctx) {
        this.textView = textView;
        this.ctx = ctx;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the date 18 years ago as the default and latest selectable date
        final Calendar c = Calendar.getInstance();
        // Example: on 15 March 2024 this gives 15 March 2006. Calendar adjusts an invalid day, so
        // 29 February lands on 28 February.
        c.add(Calendar.YEAR, -18);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this.dateSetListener, year, month, day);
        // The cap uses the same calendar, including the current time of day, so no date later than
        // that moment can be chosen.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());

        return dialog;
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // The values are read back from the widget instead of the callback's arguments;
            // getMonth is zero-based, hence the +1.
            String year_str = String.valueOf(view.getYear());
            String month_str = String.valueOf(view.getMonth() + 1);
            String date_str = String.valueOf(view.getDayOfMonth());

            // Example: April is month index 3, so "4" becomes "04"; day 9 becomes "09", giving
            // 04-09-2006 on screen.
            if (month_str.length() == 1) {
                month_str = "0" + month_str;
            }

            if (date_str.length() == 1) {
                date_str = "0" + date_str;
            }

            if (textView != null) {
                textView.setText(month_str + "-" + date_str + "-" + year_str);
            }
            // Stored year first, unlike the on-screen text. The context passed in wins; without it
            // the hosting activity is used.
            Sessions.saveSession("DobDate", year_str + "-" + month_str + "-" + date_str, ctx != null ? ctx : getActivity());
        }
    };



}
