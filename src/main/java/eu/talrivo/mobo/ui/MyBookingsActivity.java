/*
 * Lists every booking pass of one vehicle as swipeable MyBookingFragment pages. Each onResume asks
 * the service for the vehicle's bookings and shows a loader. The answer arrives as an
 * AllBookingsByVehicleLoadedEvent through an Otto @Subscribe method, which sorts the passes by
 * booked date and hour, copies them into the shared bookingPasses list and builds a new pager
 * adapter over it. It can jump to a just-created booking and hands the result to the user service.
 * An empty result shows a no-bookings layout instead.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.AllBookingsByVehicleLoadedEvent;
import eu.talrivo.mobo.model.BookingPass;
import eu.talrivo.mobo.model.BookingPasses;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class MyBookingsActivity extends ThemeActivity {

    @BindView(R.id.viewpager_my_bookings)
    ViewPager myBookingsViewpager;
    @BindView(R.id.indicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.layout_no_bookings)
    LinearLayout noBookingsLayout;
    @BindView(com.talrivo.gman.R.id.loading)
    FrameLayout loaderView;

    /**
     * -1 when the intent has no vehicle id; onResume then skips loading.
     */
    private int vehicleId;
    /**
     * Replaced by a new instance on every successful non-empty load.
     */
    private BookingPagerAdapter bookingPagerAdapter;
    /**
     * Shared with BookingPagerAdapter, which reads it for both page count and page contents, so it
     * is only replaced in place.
     */
    private List<BookingPass> bookingPasses = new ArrayList<>();
    /**
     * 0 means no booking to jump to; any other value is matched against Booking.getId after a
     * load.
     */
    private int createdBookingId;

    public static void startActivity(Activity activity, int vehicleId, int bookingId) {
        Intent intent = new Intent(activity, MyBookingsActivity.class);
        intent.putExtra("vehicleId", vehicleId);
        intent.putExtra("createdBookingId", bookingId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        vehicleId = getIntent().getIntExtra("vehicleId", -1);
        createdBookingId = getIntent().getIntExtra("createdBookingId", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from BookingActivity reloads the list.
        if (vehicleId >= 0) {
            setLoading(true);
            getService().getAllBookingsByVehicleId(vehicleId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_booking_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.add_booking:
                BookingActivity.startActivity(this);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only a successful event changes the pages; on failure the loader is hidden and the earlier
     * pages stay.
     */
    @Subscribe
    public void onAllBookingsLoaded(AllBookingsByVehicleLoadedEvent event) {
        if (event.isSucces()) {
            final BookingPasses result = event.getResult();

            // Sorts the result's own list in place, so the copy in bookingPasses and the object
            // given to the user service are both in time order.
            Collections.sort(result.getBookingPasses(), new Comparator<BookingPass>() {
                @Override
                public int compare(BookingPass t1, BookingPass t2) {

                    // Both formats use the default locale, so month names in the date text must
                    // match that locale to parse.
                    DateFormat fmt = new SimpleDateFormat("dd MMMM yyyy");
                    DateFormat hfmt = new SimpleDateFormat("HH:mm");

                    GregorianCalendar t1Date = new GregorianCalendar();
                    GregorianCalendar t1Time = new GregorianCalendar();

                    GregorianCalendar t2Date = new GregorianCalendar();
                    GregorianCalendar t2Time = new GregorianCalendar();

                    // Every calendar starts at the current time. A ParseException skips the
                    // remaining parses, so that pass and any not yet parsed compare as if booked
                    // now.
                    try {
                        t1Date.setTime(fmt.parse(t1.getBooking().getSelectedDate()));
                        t1Time.setTime(hfmt.parse(t1.getBooking().getSelectedHour()));

                        t2Date.setTime(fmt.parse(t2.getBooking().getSelectedDate()));
                        t2Time.setTime(hfmt.parse(t2.getBooking().getSelectedHour()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Takes year, month and day from the date text and hour and minute from the
                    // time text; an hour of "14:30" contributes hour 14 and minute 30, with
                    // seconds left at zero.
                    GregorianCalendar cal1 = new GregorianCalendar(t1Date.get(Calendar.YEAR), t1Date.get(Calendar.MONTH), t1Date.get(Calendar.DAY_OF_MONTH), t1Time.get(Calendar.HOUR_OF_DAY), t1Time.get(Calendar.MINUTE));
                    GregorianCalendar cal2 = new GregorianCalendar(t2Date.get(Calendar.YEAR), t2Date.get(Calendar.MONTH), t2Date.get(Calendar.DAY_OF_MONTH), t2Time.get(Calendar.HOUR_OF_DAY), t2Time.get(Calendar.MINUTE));

                    return cal1.compareTo(cal2);
                }
            });

            bookingPasses.clear();
            bookingPasses.addAll(result.getBookingPasses());

            if (bookingPasses.size() != 0) {
                // A fresh adapter is needed because the list may have changed size since the last
                // load.
                bookingPagerAdapter = new BookingPagerAdapter(getSupportFragmentManager());
                myBookingsViewpager.setAdapter(bookingPagerAdapter);

                if (createdBookingId != 0) {

                    // There is no break, so if several passes share the id, the last one becomes
                    // current; with no match, setCurrentItem is never called.
                    for (int i = 0; i < bookingPasses.size(); i++) {
                        if (bookingPasses.get(i).getBooking().getId() == createdBookingId) {
                            myBookingsViewpager.setCurrentItem(i);
                        }
                    }
                }
                // The indicator is attached only after the adapter is set, so it sees the right
                // page count.
                circleIndicator.setViewPager(myBookingsViewpager);
                getUserService().setBookingPasses(result);
                myBookingsViewpager.setVisibility(View.VISIBLE);
                circleIndicator.setVisibility(View.VISIBLE);
                noBookingsLayout.setVisibility(View.GONE);
            } else {
                myBookingsViewpager.setVisibility(View.GONE);
                circleIndicator.setVisibility(View.GONE);
                noBookingsLayout.setVisibility(View.VISIBLE);
            }
        }
        // Runs for success and failure alike, closing the loader opened in onResume.
        setLoading(false);
    }

    private void setLoading(boolean isLoading) {
        loaderView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.button_add_booking)
    public void onAddBookingClicked() {
        BookingActivity.startActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bookings;
    }

    /**
     * FragmentStatePagerAdapter creates pages on demand; each page gets its position as an
     * argument and its pass through setBookingPass before the fragment manager creates its view.
     */
    private class BookingPagerAdapter extends FragmentStatePagerAdapter {

        public BookingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            MyBookingFragment myBookingFragment = MyBookingFragment.newInstance(position);
            myBookingFragment.setBookingPass(bookingPasses.get(position));
            return myBookingFragment;
        }

        @Override
        public int getCount() {
            return bookingPasses.size();
        }

    }

}
