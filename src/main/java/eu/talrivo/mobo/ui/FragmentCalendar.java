/*
 * Shows a dialog with a month grid in which the user picks one day from a given list of available
 * days. newInstance stores the days and an optional date string as arguments, and onCreateView
 * reads them to choose the first month shown. The arrows move mMonthDate by one month and rebuild
 * the adapter, and the adapter colors each available cell through onValidDate. Tapping a cell
 * changes mSelectedDate and redraws the grid. OK passes the matching Day to datePickerListener and
 * closes the dialog, using the same test as hasDay: the string equals Day.getDate() and the day is
 * not disabled.
 */
package eu.talrivo.mobo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.Day;
import eu.talrivo.mobo.ui.custom.MonthAdapter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FragmentCalendar extends BaseDialogFragment {

    public static final String DAYS = "days";
    public static final String DATE = "date";
    @BindView(R.id.calendar_view)
    GridView mCalendarView;
    @BindView(R.id.month)
    TextView mMonthView;
    @BindView(R.id.next_month)
    View mNextMonthView;
    @BindView(R.id.prev_month)
    View mPrevMonthView;
    MonthAdapter mMonthAdapter;
    /**
     * Fixed when the fragment is created; updateArrows measures the allowed month range from this
     * instant.
     */
    DateTime mNowDate = DateTime.now();
    /**
     * DateTime is immutable, so this can share mNowDate: minusMonths and plusMonths return new
     * objects and leave mNowDate unchanged.
     */
    DateTime mMonthDate = mNowDate;
    /**
     * Stays empty when no days are passed in; then no cell is marked available and OK never finds
     * a match.
     */
    List<Day> mDays = new ArrayList<>();
    /**
     * Compared by exact string equality with Day.getDate() and with the cell tags, so all three
     * must use the same text form.
     */
    String mSelectedDate;

    /**
     * The list is cast to ArrayList so it can be stored as Serializable; passing any other List
     * type throws ClassCastException here.
     */
    public static FragmentCalendar newInstance(String date, List<Day> days) {
        FragmentCalendar fragmentCalendar = new FragmentCalendar();
        Bundle args = new Bundle();
        args.putSerializable(DAYS, (ArrayList<Day>) days);
        args.putSerializable(DATE, date);
        fragmentCalendar.setArguments(args);
        return fragmentCalendar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar, null);
        ButterKnife.bind(this, v);

        Bundle args = getArguments();

        if (args != null) {
            if (args.getSerializable(DAYS) != null) {
                //noinspection unchecked
                mDays = (List<Day>) getArguments().getSerializable(DAYS);
            }
            if (args.getString(DATE) != null) {
                mSelectedDate = args.getString(DATE);
                // The grid opens on the month of the given date. Without a DATE, mSelectedDate stays
                // null until onValidDate picks the first available day it draws.
                mMonthDate = Constants.DATE_PARSER.parseDateTime(mSelectedDate);
            }
        }

        setMonthAdapter(mMonthDate);

        mPrevMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No lower bound is checked here; updateArrows hides this arrow on the current
                // month, so no click can go further back.
                mMonthDate = mMonthDate.minusMonths(1);
                setMonthAdapter(mMonthDate);
            }
        });

        mNextMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonthDate = mMonthDate.plusMonths(1);
                setMonthAdapter(mMonthDate);
            }
        });

        mCalendarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only cells whose day view has a tag can be selected. The tag's text becomes the
                // selection even if that day is not available, and notifyDataSetChanged redraws
                // the grid so the highlight moves.
                View tv = view.findViewById(R.id.day);
                if (tv.getTag() != null) {
                    mSelectedDate = tv.getTag().toString();
                    mMonthAdapter.notifyDataSetChanged();
                }
            }
        });

        return v;
    }

    @OnClick(R.id.back_button)
    public void onClickBack() {
        dismiss();
    }

    @OnClick(R.id.ok_button)
    public void onClickDone() {
        // With no listener set, OK does nothing and the dialog stays open.
        if (null != datePickerListener) {
            // Only closes when the selected date matches one of the available days
            for (Day day : mDays) {
                if (day.getDate().equals(mSelectedDate) && !day.isDisabled()) {
                    datePickerListener.onDayPicked(day);
                    dismiss();
                    return;
                }
            }
        }
    }

    /**
     * Allows the range from the current month to the same month one year later, 13 months in all.
     * On the current month the previous arrow is hidden, and on the month twelve ahead the next
     * arrow is hidden. Only the year and month are compared, so the day of month plays no part.
     */
    private void updateArrows() {
        if (mMonthDate.getYear() == mNowDate.getYear() && mMonthDate.getMonthOfYear() == mNowDate.getMonthOfYear()) {
            mPrevMonthView.setVisibility(View.GONE);
        } else {
            mPrevMonthView.setVisibility(View.VISIBLE);
        }
        DateTime maxDate = mNowDate.plusYears(1);
        if (mMonthDate.getYear() == maxDate.getYear() && mMonthDate.getMonthOfYear() == maxDate.getMonthOfYear()) {
            mNextMonthView.setVisibility(View.GONE);
        } else {
            mNextMonthView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A linear scan. With duplicate dates it returns true if any copy is enabled.
     */
    private boolean hasDay(String date) {
        for (Day day : mDays) {
            if (day.getDate().equals(date) && !day.isDisabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new adapter on every call. The title uses the parameter and the adapter uses
     * mMonthDate; every call passes mMonthDate, so both show the same month. The screen metrics go
     * to the adapter, and the accent color is read once per rebuild.
     */
    private void setMonthAdapter(DateTime monthDate) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int accentColor = ContextCompat.getColor(getContext(), R.color.mobo_color);
        mMonthAdapter = new MonthAdapter(getActivity(), mMonthDate, dm) {
            @Override
            protected void onValidDate(int[] date, int position, TextView dayTextView) {
                // date holds day, zero-based month and year. Day 5 of month index 2 in year Y
                // becomes "Y-03-05", matching the form the Day strings are compared in.
                String dayString = String.format("%s-%02d-%02d", date[2], date[1] + 1, date[0]);
                if (hasDay(dayString)) {
                    // With no preselected date, the first available cell this callback handles
                    // becomes the selection, so OK works without a tap.
                    if (mSelectedDate == null) {
                        mSelectedDate = dayString;
                    }
                    // The selected day gets inverted colors. Other available days get accent text
                    // on white, and cells that are not available keep their default look.
                    if (dayString.equals(mSelectedDate)) {
                        dayTextView.setBackgroundColor(accentColor);
                        dayTextView.setTextColor(Color.WHITE);
                    } else {
                        dayTextView.setBackgroundColor(Color.WHITE);
                        dayTextView.setTextColor(accentColor);
                    }
                }
            }
        };
        mCalendarView.setAdapter(mMonthAdapter);
        // Month numbers run from 1 to 12, so 1 is subtracted to index the months string array.
        mMonthView.setText(String.format("%s %s", getResources().getStringArray(R.array.months)[monthDate.getMonthOfYear() - 1], monthDate.getYear()));
        updateArrows();
    }

    public interface DatePickerListener {
        public void onDayPicked(Day day);
    }

    /**
     * Must be assigned by the host before the user presses OK, since onClickDone only acts when it
     * is set.
     */
    public DatePickerListener datePickerListener;

}
