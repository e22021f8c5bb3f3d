/*
 * Booking step where the user chooses the day and time to bring the vehicle. On creation it
 * preselects the first enabled day from the event info. onDayPicked then writes that date into the
 * booking, builds half-hour slots for the weekday from the business hours, and picks the first
 * slot. Taps on the date and time rows open a calendar dialog and a single-choice time dialog,
 * which report back through onDayPicked and onTimePicked. setBooking and setCar must run before
 * the view is created; without setEventInfo, no day can be chosen.
 */
package eu.talrivo.mobo.ui;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.BusinessHour;
import eu.talrivo.mobo.model.Day;
import eu.talrivo.mobo.model.EventInfo;
import eu.talrivo.mobo.util.Ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FragmentBookingDateTime extends FragmentBooking implements View.OnClickListener, DatePickerFragment.DatePickerListener, FragmentCalendar.DatePickerListener {

    private TextView mCarName;
    private TextView mIBringMy;
    private TextView mDate;
    private TextView mTime;
    private AlertDialog.Builder mTimeDialog;
    private String[] mTimeArray;
    private SwitchCompat mOrDayBefore;
    private EditText mMeterEstimateKm;
    private int mSelectedTimeIndex = 0;

    public static FragmentBookingDateTime newInstance() {
        Bundle args = new Bundle();
        FragmentBookingDateTime fragment = new FragmentBookingDateTime();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView mOrDayBeforeLabel;
    private View mTimeLayout;
    private View mDateLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_datetime, container, false);
        ButterKnife.bind(this, view);

        mIBringMy = (TextView) view.findViewById(R.id.i_bring_my);

        mDateLayout = view.findViewById(R.id.on_date_layout);
        mDateLayout.setOnClickListener(this);

        mDate = (TextView) view.findViewById(R.id.on_date);
        mDate.setOnClickListener(this);
        mDate.setText("");

        mTimeLayout = view.findViewById(R.id.on_time_layout);

        mTime = (TextView) view.findViewById(R.id.on_time);
        mTime.setText("");
        mTimeLayout.setOnClickListener(this);
        mTime.setOnClickListener(this);

        mOrDayBeforeLayout = (RelativeLayout) view.findViewById(R.id.or_day_before_layout);

        mOrDayBeforeLabel = (TextView) view.findViewById(R.id.or_day_before_label);
        mOrDayBefore = (SwitchCompat) view.findViewById(R.id.or_day_before);
        // The switch is set from the booking before its listener is attached, so this initial
        // state does not call setOrDayBefore. updateOrDayBefore is called directly to bring the
        // time row and the label in line with the switch.
        mOrDayBefore.setChecked(mBooking.isOrDayBefore());
        updateOrDayBefore();
        mOrDayBefore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mBooking.setOrDayBefore(b);
                updateOrDayBefore();
            }
        });

        // Uses the nickname when there is one and falls back to the model; a null model becomes an
        // empty string.
        String name = StringUtils.isNotEmpty(mCar.getNickname()) ? mCar.getNickname() : StringUtils.defaultString(mCar.getModel());
        mIBringMy.setText(String.format("%s %s", getString(R.string.i_bring_my), name));

        // Preselect the first day that is not disabled
        if (mEventInfo != null) {
            // Runs after every view is looked up, because onDayPicked writes to mDate and mTime.
            // isVisible is still false at this point, so the time dialog is not opened during
            // creation. If every day is disabled, nothing is preselected.
            Iterator<Day> iterator = mEventInfo.getDays().iterator();
            while (iterator.hasNext()) {
                Day day = iterator.next();
                if (!day.isDisabled()) {
                    onDayPicked(day);
                    break;
                }
            }
        }

        return view;
    }

    private EventInfo mEventInfo;
    private RelativeLayout mOrDayBeforeLayout;

    public void setEventInfo(EventInfo eventInfo) {
        mEventInfo = eventInfo;
    }

    /**
     * Hides the whole day-before row when the booking waits on the premises. It uses
     * mOrDayBeforeLayout, so it works only after onCreateView.
     */
    public void showOrDayBeforeToggle() {
        if (mBooking.isWaitsOnPremise()) {
            Log.i("FragmentBookingDateTime", "Setting gone");
            mOrDayBeforeLayout.setVisibility(View.GONE);
        } else {
            Log.i("FragmentBookingDateTime", "Not setting gone");
            mOrDayBeforeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.on_date_layout:
            case R.id.on_date:
                if (mEventInfo != null) {
                    // Opens the calendar at the current day if one is picked, or with no initial
                    // date otherwise, and registers this fragment as its listener.
                    FragmentCalendar fragmentCalendar = FragmentCalendar.newInstance(mPickedDay != null ? mPickedDay.getDate() : null, mEventInfo.getDays());
                    fragmentCalendar.datePickerListener = this;
                    Ui.showDialog(getActivity(), "selectDateDialog", fragmentCalendar);
                }
                break;

            case R.id.on_time:
            case R.id.on_time_layout:
                // The time dialog exists only after a day is picked, so taps on the time row are
                // ignored until then.
                if (mPickedDay != null) {
                    showTimePicker();
                }
                break;
        }
    }

    private Day mPickedDay;

    static final private String OUT_PICKED_DATE = "pickedDate";

    /**
     * Rebuilds the slot list for mPickedDay, so both mPickedDay and mEventInfo must be set. The
     * day's date must be in yyyy-MM-dd form; Joda throws on any other format.
     */
    private void updateAvailableTimes() {
        DateTime pickedDate = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(mPickedDay.getDate());

        final BusinessHour businessHour;
        // Joda day of week is 1-based (Monday = 1)
        int businessHourIndex = pickedDate.getDayOfWeek() - 1;
        // Takes the first business-hour entry whose day equals the index, where 0 is Monday; for
        // example, a Wednesday has getDayOfWeek 3 and so index 2. If no entry matches, the slot
        // list stays empty.
        BusinessHour tmpBusinessHour = null;
        for (BusinessHour bh : mEventInfo.getProperties().getBusinessHours()) {
            if (bh.getDay() == businessHourIndex) {
                tmpBusinessHour = bh;
                break;
            }
        }

        businessHour = tmpBusinessHour;

        List<String> dates = new ArrayList<>();

        if (businessHour != null) {
            // The morning and the afternoon range are each used only when both of their bounds are
            // present, and morning slots come first.
            if (businessHour.getMinHourMorning() != null && businessHour.getMaxHourMorning() != null) {
                dates.addAll(generateHoursBetween(mPickedDay.getDate(), businessHour.getMinHourMorning(), businessHour.getMaxHourMorning()));
            }
            if (businessHour.getMinHourAfternoon() != null && businessHour.getMaxHourAfternoon() != null) {
                dates.addAll(generateHoursBetween(mPickedDay.getDate(), businessHour.getMinHourAfternoon(), businessHour.getMaxHourAfternoon()));
            }

        }

        // removeAll compares with equals, so a disabled hour is dropped only when it is written
        // exactly like a slot, such as "09:30".
        dates.removeAll(mPickedDay.getDisabledHours());

        mTimeArray = dates.toArray(new String[dates.size()]);
        mSelectedTimeIndex = 0;

        mTimeDialog = new AlertDialog.Builder(getActivity());
        mTimeDialog.setTitle(pickedDate.toString(Constants.DATE_FORMATTER_LONG));
        updateTimePicker();

        // Picks the first slot so the booking gets a time from the new day's list. With no slots,
        // the booking keeps its previous time and the dialog opens empty.
        if (dates.size() > 0) {
            onTimePicked(dates.get(0));
        }
    }

    private void updateTimePicker() {
        // Applied again before each show so the checked row matches mSelectedTimeIndex. A choice
        // dismisses the dialog, stores its index and writes the time into the booking.
        mTimeDialog.setSingleChoiceItems(mTimeArray, mSelectedTimeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String selectedTime = mTimeArray[which];
                mSelectedTimeIndex = which;
                onTimePicked(selectedTime);
            }
        });
    }

    private void showTimePicker() {
        if (mTimeDialog != null) {
            updateTimePicker();
            mTimeDialog.show();
        }
    }

    /**
     * Returns HH:mm labels every 30 minutes from minTime up to, but not including, maxTime. For
     * example, 09:00 to 11:00 gives 09:00, 09:30, 10:00 and 10:30, while a start at or after the
     * end gives an empty list.
     */
    private List<String> generateHoursBetween(String date, String minTime, String maxTime) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");

        DateTime startTime = dtf.parseDateTime(String.format("%s %s", date, minTime));
        DateTime endTime = dtf.parseDateTime(String.format("%s %s", date, maxTime));

        List<String> hours = new ArrayList<>();

        // Half-hour slots from start (inclusive) to end (exclusive)
        while (startTime.isBefore(endTime)) {
            String hour = String.format("%02d:%02d", startTime.getHourOfDay(), startTime.getMinuteOfHour());
            hours.add(hour);

            startTime = startTime.plusMinutes(30);
        }

        return hours;
    }

    @OnClick(R.id.check_calendar)
    public void onClickCheckCalendar() {
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");

        // Opens the device calendar at the picked date-time through CalendarContract's time URI,
        // one day earlier when the day-before switch is on.
        long millis = mBooking.getPickedDateTime().getMillis();
        if (mOrDayBefore.isChecked()) {
            // 1000 * 24 * 60 * 60 is 86,400,000 ms, one day, which fits in an int before it is
            // subtracted from the long.
            millis -= 1000 * 24 * 60 * 60;
        }
        ContentUris.appendId(builder, millis);

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(builder.build());
        startActivity(intent);
    }

    /**
     * In day-before mode the time row is hidden and the label shows the day-before text; otherwise
     * the row is shown and the label offers the option.
     */
    private void updateOrDayBefore() {
        if (mBooking.isOrDayBefore()) {
            mTimeLayout.setVisibility(View.GONE);
            mOrDayBeforeLabel.setText(R.string.day_before);
        } else {
            mTimeLayout.setVisibility(View.VISIBLE);
            mOrDayBeforeLabel.setText(R.string.or_day_before);
        }
    }

    @Override
    public void onDayPicked(Day day) {
        // mPickedDay is set first because updateAvailableTimes reads it. Only the year, month and
        // day change here; the hour and minute come from the first-slot pick inside
        // updateAvailableTimes.
        mPickedDay = day;
        DateTime pickedDate = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(mPickedDay.getDate());
        mBooking.getPickedDateTime().setYear(pickedDate.getYear());
        mBooking.getPickedDateTime().setMonthOfYear(pickedDate.getMonthOfYear());
        mBooking.getPickedDateTime().setDayOfMonth(pickedDate.getDayOfMonth());
        updateDate();
        updateAvailableTimes();
        if (isVisible()) {
            showTimePicker();
        }
    }

    @Override
    public void onDatePicked(int year, int month, int day) {
        mBooking.getPickedDateTime().setYear(year);
        // The incoming month is treated as zero-based and moved to Joda's 1-based months, so 0
        // becomes January. Unlike onDayPicked, this does not rebuild the time slots.
        mBooking.getPickedDateTime().setMonthOfYear(month + 1);
        mBooking.getPickedDateTime().setDayOfMonth(day);
        updateDate();
    }

    public void onTimePicked(String time) {
        // Expects HH:mm; for example, "14:30" sets hour 14 and minute 30. A string without a colon
        // throws.
        String[] t = time.split(":");
        mBooking.getPickedDateTime().setHourOfDay(Integer.parseInt(t[0]));
        mBooking.getPickedDateTime().setMinuteOfHour(Integer.parseInt(t[1]));
        updateTime();
    }

    private void updateDate() {
        mDate.setText(mBooking.getPickedDateTime().toString(Constants.DATE_FORMATTER_LONG));
    }

    private void updateTime() {
        mTime.setText(String.format("%02d:%02d", mBooking.getPickedDateTime().getHourOfDay(), mBooking.getPickedDateTime().getMinuteOfHour()));
    }
}
