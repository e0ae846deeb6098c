/*
 * Shows a themed date dialog opened on today's date and, on confirm, writes the picked date as
 * MM-dd-yyyy into a TextView and saves it as MM/dd/yyyy under the "GameDate" session key. The
 * constructor stores the TextView's id in the fragment arguments. Arguments survive the fragment
 * being recreated, so the listener can look the view up again once the direct reference is gone.
 */
package com.selderio.app.Components;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selderio.app.R;
import com.selderio.app.Utils.Sessions;

import java.util.Calendar;

public class GlobalDatePicker extends DialogFragment {

    TextView textView;
    Context ctx;

    public GlobalDatePicker() {
    }

    public GlobalDatePicker(TextView textView, Context ctx) {
        this.textView = textView;
        this.ctx = ctx;
        // If the TextView has no id, getId is View.NO_ID and the later lookup finds nothing.
        Bundle args = new Bundle();
        args.putInt("textViewId", textView.getId());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // No minimum or maximum is set, so any date can be picked.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), R.style.date_picker, this.dateSetListener, year, month, day);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            String year_str = String.valueOf(view.getYear());
            // getMonth is zero-based: December is 11, so it shows as 12.
            String month_str = String.valueOf(view.getMonth() + 1);
            String date_str = String.valueOf(view.getDayOfMonth());

            // Example: 5 January 2025 gives "01" and "05", shown as 01-05-2025 and saved as
            // 01/05/2025.
            if (month_str.length() == 1) {
                month_str = "0" + month_str;
            }

            if (date_str.length() == 1) {
                date_str = "0" + date_str;
            }

            // Re-created after a turn, the picker finds its field again by id.
            if (textView == null && getActivity() != null) {
                textView = getActivity().findViewById(getArguments().getInt("textViewId"));
            }
            if (textView != null) {
                textView.setText(month_str + "-" + date_str + "-" + year_str);
            }
            // The context passed in wins; without it the hosting activity is used.
            Sessions.saveSession("GameDate", month_str + "/" + date_str + "/" + year_str, ctx != null ? ctx : getActivity());
        }
    };
}
