/*
 * Shows a date picker dialog that opens on today or on a date from the "date" argument, optionally
 * capped by a maximum time, and forwards the picked year, month and day to a listener field. The
 * cap is read only when the dialog is created, so setMaxMillis has to be called before that.
 */
package eu.talrivo.mobo.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import eu.talrivo.mobo.Constants;

import java.util.Calendar;

import org.joda.time.DateTime;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

    private long maxMillis = -1;
    public DatePickerListener datePickerListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        Bundle args = getArguments();

        if (args != null && args.containsKey("date")) {
            String dateExisting = args.getString("date");

            try {
                DateTime dateTime = Constants.DATE_PARSER.parseDateTime(dateExisting);
                year = dateTime.getYear();
                // Joda months run 1 to 12 while DatePickerDialog takes 0 to 11, so March arrives
                // as 3 and is passed as 2. If parsing throws, none of the three values change and
                // the picker opens on today.
                month = dateTime.getMonthOfYear() - 1;
                day = dateTime.getDayOfMonth();
            } catch (Exception e) { e.printStackTrace(); }
        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);

        // The default of -1, like any zero or negative value, leaves the picker without an upper
        // limit.
        if (maxMillis > 0) {
            picker.getDatePicker().setMaxDate(maxMillis);
        }

        return picker;
    }

    public void setMaxMillis(long maxMillis) {
        this.maxMillis = maxMillis;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The month stays zero-based, as the dialog reports it, and with no listener set the
        // picked date is dropped.
        if (datePickerListener != null) datePickerListener.onDatePicked(year, month, day);
    }

    public interface DatePickerListener {
        void onDatePicked(int year, int month, int day);
    }
}
