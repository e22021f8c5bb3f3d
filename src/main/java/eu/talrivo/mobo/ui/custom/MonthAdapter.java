package eu.talrivo.mobo.ui.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.talrivo.mobo.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Grid cells of one month, Monday first: seven weekday headers, blank cells up to the first day,
 * then one cell per day. Days from today on are valid: their day view carries the "yyyy-MM-dd"
 * date as tag, and onValidDate may style them. Earlier days are greyed and carry no tag.
 */
public abstract class MonthAdapter extends BaseAdapter {

  private static final int WEEK = 7;

  private final Activity mActivity;
  private final LocalDate mFirstDay;
  private final LocalDate mToday = LocalDate.now();
  private final int mOffset;
  private final int mDaysInMonth;
  private final int mCellHeight;
  private final String[] mWeekdays = new String[WEEK];

  public MonthAdapter(Activity activity, DateTime month, DisplayMetrics displayMetrics) {
    mActivity = activity;
    mFirstDay = month.toLocalDate().withDayOfMonth(1);
    mOffset = mFirstDay.getDayOfWeek() - DateTimeConstants.MONDAY;
    mDaysInMonth = mFirstDay.dayOfMonth().getMaximumValue();
    mCellHeight = Math.min(displayMetrics.widthPixels / 8, (int) (48 * displayMetrics.density));
    LocalDate monday = mFirstDay.withDayOfWeek(DateTimeConstants.MONDAY);
    for (int i = 0; i < WEEK; i++) {
      mWeekdays[i] = monday.plusDays(i).dayOfWeek().getAsShortText();
    }
  }

  /**
   * date is {day, zero-based month, year}.
   */
  protected abstract void onValidDate(int[] date, int position, TextView dayTextView);

  @Override
  public int getCount() {
    return WEEK + mOffset + mDaysInMonth;
  }

  /**
   * The day of the month for a day cell, or null for a header or blank cell.
   */
  @Override
  public Object getItem(int position) {
    int day = position - WEEK - mOffset + 1;
    return day >= 1 ? day : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView != null ? convertView
        : LayoutInflater.from(mActivity).inflate(R.layout.calendar_day, parent, false);
    view.getLayoutParams().height = mCellHeight;
    TextView dayView = (TextView) view.findViewById(R.id.day);

    // Recycled cells are reset first.
    dayView.setTag(null);
    dayView.setBackgroundColor(Color.TRANSPARENT);
    dayView.setTextColor(Color.BLACK);
    dayView.setTypeface(Typeface.DEFAULT);

    if (position < WEEK) {
      dayView.setText(mWeekdays[position]);
      dayView.setTypeface(Typeface.DEFAULT_BOLD);
      return view;
    }

    Object day = getItem(position);
    if (day == null) {
      dayView.setText("");
      return view;
    }

    LocalDate date = mFirstDay.withDayOfMonth((Integer) day);
    dayView.setText(String.valueOf(day));
    if (date.isBefore(mToday)) {
      dayView.setTextColor(Color.LTGRAY);
    } else {
      dayView.setTag(date.toString("yyyy-MM-dd"));
      onValidDate(new int[]{date.getDayOfMonth(), date.getMonthOfYear() - 1, date.getYear()}, position, dayView);
    }
    return view;
  }

  @Override
  public boolean isEnabled(int position) {
    return position >= WEEK;
  }
}
