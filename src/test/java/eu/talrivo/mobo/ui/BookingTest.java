/*
 * Robolectric tests of service bookings for a car: the multi-page BookingActivity wizard, the
 * bookings pager on the main screen, booking details, and the phone-calendar intent. setUp signs
 * in and adds a chosen car, keeping the e-mail and car id in fields that the assertions use to
 * query the server; openWizard and openMyBookings both call it first. Bookings can also be made
 * straight through the API: book(date, hour) reports whether the server accepted that slot, and
 * book(hours...) searches the days ahead for the first free one.
 */
package eu.talrivo.mobo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.UnknownHostException;
import java.time.LocalDate;

import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.api.model.Failure;
import eu.talrivo.mobo.events.LoadedEventsForDealerEvent;
import okhttp3.Request;

import static com.talrivo.gman.R.id;
import static com.talrivo.gman.R.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40-J43: service bookings. */
public class BookingTest extends AppTestCase {

    /**
     * Set by setUp and read back when querying the server's vehicles and bookings.
     */
    private String email;
    private int car;

    @Test // J40
    public void wizardSendsTheBookingToTheStandIn() throws Exception {
        BookingActivity booking = openWizard();
        // The mileage page comes first; this value is later asserted as the sent estimatedKm.
        type(booking, id.input_mileage, "13000");
        click(booking, id.button_toolbar_next);
        ViewPager pager = booking.findViewById(id.booking_pager);
        // After the mileage is saved the pager grows from one page to six, once the dealer data
        // has loaded.
        waitUntil(() -> pager.getAdapter().getCount() == 6);
        ListView operations = booking.findViewById(id.list_operations);
        // Picks the first operation, so page 2 has a choice.
        operations.performItemClick(operations.getChildAt(0), 0, 0);
        click(booking, id.button_toolbar_next);
        type(booking, id.comments, "Strange noise");
        click(booking, id.button_toolbar_next);
        // a promotion tapped twice in a row, the second time before the list is laid out anew
        View promotion = ((android.support.v7.widget.RecyclerView) ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentStatePagerAdapter)
                pager.getAdapter()).getItem(2)).getView().findViewById(id.listview)).findViewHolderForAdapterPosition(1).itemView;
        // Tapping twice before relayout checks that a repeated tap does not break the promotion
        // page.
        promotion.performClick();
        promotion.performClick();
        for (int i = 0; i < 2; i++) click(booking, id.button_toolbar_next);
        // the date from the events API: the calendar grid offers the free days, the time list their slots
        click(booking, id.on_date);
        DialogFragment calendar = (DialogFragment) booking.getSupportFragmentManager().findFragmentByTag("selectDateDialog");
        GridView grid = calendar.getView().findViewById(id.calendar_view);
        // a closed day of next month (a Sunday) can be tapped, but OK does not take it
        calendar.getView().findViewById(id.next_month).performClick();
        settle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(id.day);
            if (cell.getTag() != null && cell.getCurrentTextColor() == android.graphics.Color.BLACK) grid.performItemClick(grid.getChildAt(i), i, 0);
        }
        calendar.getView().findViewById(id.ok_button).performClick();
        settle();
        // The dialog still showing proves OK refused the closed day.
        assertTrue(calendar.getDialog() != null && calendar.getDialog().isShowing());
        calendar.getView().findViewById(id.prev_month).performClick();
        settle();
        View day = null;
        int position = 0;
        // Back in the current month, the loop keeps the last tagged cell whose text is not black,
        // which is an offered day. Its tag holds the date string the booking must send.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = grid.getChildAt(i).findViewById(id.day);
            if (cell.getTag() != null && cell.getCurrentTextColor() != android.graphics.Color.BLACK) {
                day = grid.getChildAt(i);
                position = i;
            }
        }
        String date = ((TextView) day.findViewById(id.day)).getTag().toString();
        grid.performItemClick(day, position, 0);
        calendar.getView().findViewById(id.ok_button).performClick();
        settle();
        AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
        // The second time slot is both read and tapped, so the hour sent can be compared with it.
        String hour = times.getListView().getAdapter().getItem(1).toString();
        times.getListView().performItemClick(null, 1, 1);
        settle();
        click(booking, id.button_toolbar_next);
        android.support.v7.widget.RecyclerView receptions = booking.findViewById(id.list_reception_types);
        // Position 1 is the reception type asserted below as "At the desk"; the second tap repeats
        // the quick-double-tap case.
        View desk = receptions.findViewHolderForAdapterPosition(1).itemView;
        desk.performClick();
        desk.performClick(); // again, before the list is laid out anew
        click(booking, id.button_toolbar_next);
        // The wizard finishing after the last next means the booking was sent.
        waitUntil(booking::isFinishing);
        assertEquals(booking.getString(string.created_booking), lastToast());
        JsonObject sent = server.bookingsOf(car).get(0).getAsJsonObject("booking");
        assertEquals(date, sent.get("selectedDate").getAsString());
        assertEquals(hour, sent.get("selectedHour").getAsString());
        assertEquals("Strange noise", sent.get("comments").getAsString());
        assertEquals(13000, sent.get("estimatedKm").getAsInt());
        assertEquals("At the desk", sent.get("receptionType").getAsString());
        // back on the bookings tab, the new booking's page shows, also when a later booking pages after it
        for (int d = 60; !book(LocalDate.now().plusDays(d).toString(), "10:00"); d++) ;
        MainActivity main = (MainActivity) back();
        ViewPager pages = main.findViewById(id.viewpager_my_bookings);
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        // Page 0 means the new booking's page is shown, not the later one.
        assertEquals(0, pages.getCurrentItem());
    }

    @Test // J40: Retry after the free days failed to load (no connection) loads them again, and the wizard stays on the mileage
    public void retryOfTheFreeDaysKeepsTheMileagePage() throws Exception {
        BookingActivity booking = openWizard();
        // Posts a load failure caused by UnknownHostException on the app bus, as if the free days
        // could not be fetched offline.
        app().getBus().post(new LoadedEventsForDealerEvent(new Failure(new UnknownHostException())));
        settle();
        click(booking, id.snackbar_action);
        settle();
        // Still a single page: the retry kept the wizard on mileage.
        assertEquals(1, ((ViewPager) booking.findViewById(id.booking_pager)).getAdapter().getCount());
        assertTrue(booking.findViewById(id.input_mileage).isShown());
    }

    @Test // J40: when the new mileage can not be saved (the car was removed on another phone), next saves it again, it sends no booking
    public void wizardDoesNotSendWhenTheMileageIsNotSaved() throws Exception {
        BookingActivity booking = openWizard();
        // Deletes the car through the API, so saving the mileage fails.
        apiCall(new Request.Builder().url(server.getBaseUrl() + "/api/talrivo/v3/vehicle/" + car).delete());
        type(booking, id.input_mileage, "13000");
        click(booking, id.button_toolbar_next);
        waitUntil(() -> lastToast() != null);
        String notSaved = lastToast();
        // Clears the toast so the next wait sees only a new toast.
        ShadowToast.reset();
        click(booking, id.button_toolbar_next);
        waitUntil(() -> lastToast() != null);
        // The same error appears again, so next tried to save again instead of moving on.
        assertEquals(notSaved, lastToast());
    }

    @Test // J40: the calendar opens with no day picked yet and with no days
    public void calendarOpensWithoutADateOrDays() throws Exception {
        BookingActivity booking = openWizard();
        // Null for both arguments means no chosen date and no days list; the dialog must still
        // show.
        DialogFragment calendar = FragmentCalendar.newInstance(null, null);
        calendar.show(booking.getSupportFragmentManager(), "selectDateDialog");
        settle();
        assertTrue(calendar.getDialog().isShowing());
    }

    @Test // J40: a mileage of 0 keeps the car's, nothing chosen stops at page 2, no reception type stops the send
    public void wizardRefusesMissingChoices() throws Exception {
        BookingActivity booking = openWizard();
        // A mileage of 0 must not overwrite the car's; the last assertion checks that the server
        // still holds 12000.
        type(booking, id.input_mileage, "0");
        click(booking, id.button_toolbar_next);
        ViewPager pager = booking.findViewById(id.booking_pager);
        waitUntil(() -> pager.getAdapter().getCount() == 6);
        // With no operation chosen, two nexts stay on page index 1 and show the
        // insufficient-fields dialog.
        for (int i = 0; i < 2; i++) click(booking, id.button_toolbar_next);
        assertEquals(1, pager.getCurrentItem());
        assertDialog(string.booking_error_insufficient_fields_filled);
        type(booking, id.comments, "Check");
        // A comment satisfies page 2. Five more nexts run to the end without a reception type and
        // stop with its dialog.
        for (int i = 0; i < 5; i++) click(booking, id.button_toolbar_next);
        assertDialog(string.booking_error_noDropOffTypeSelected);
        assertTrue(server.bookingsOf(car).isEmpty());
        assertEquals(12000, server.vehiclesOf(email).get(0).get("mileage").getAsInt());
    }

    @Test // J41: an afternoon booking made before a morning one on the same day pages after it
    public void myBookingsTabShowsTheBookingPassesInOrder() throws Exception {
        // The 16:00 booking is made first and the 11:30 one second on the same date, so the pager
        // must order by time, not by creation.
        setUp();
        String date = book("16:00")[0];
        assertTrue(book(date, "11:30"));
        start();
        MainActivity main = next(MainActivity.class);
        ((ViewPager) main.findViewById(id.view_pager)).setCurrentItem(2);
        settle();
        ViewPager pages = main.findViewById(id.viewpager_my_bookings);
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        // Each page's time text is the long-format date, two spaces, then the hour.
        String day = DateTime.parse(date).toString(eu.talrivo.mobo.Constants.DATE_FORMATTER_LONG) + "  ";
        String[] hours = {"11:30", "16:00"};
        for (int i = 0; i < 2; i++) {
            pages.setCurrentItem(i);
            settle();
            View page = ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(i)).getView();
            assertEquals(day + hours[i], ((TextView) page.findViewById(id.text_booking_time)).getText().toString());
        }
        assertEquals(main.getString(string.booking_pass_detail_status_pending_title),
                ((TextView) main.findViewById(id.text_booking_requested)).getText().toString());
    }

    @Test // J42
    public void bookingPassDetailsShowTheBooking() throws Exception {
        MyBookingsActivity bookings = openMyBookings();
        click(bookings, id.button_info);
        BookingPassDetailsActivity details = next(BookingPassDetailsActivity.class);
        android.support.v7.widget.RecyclerView list = details.findViewById(id.list);
        // Scrolls to the last row so that the operation rows are bound before the text check.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        // "Tyre change" is the operation that book() requests as optional operation "2".
        assertTrue(textShown(list, "Tyre change"));
    }

    @Test // J43
    public void bookingGoesIntoThePhoneCalendar() throws Exception {
        MyBookingsActivity bookings = openMyBookings();
        // slot[0] is the booking's date and slot[1] its hour; parsed together, they give the
        // expected begin time.
        String[] slot = book.clone();
        click(bookings, id.button_add_to_calendar);
        Intent insert = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // DateTime.parse reads the date and time in the default zone, which must match the begin
        // time in the intent's millis.
        assertEquals(DateTime.parse(slot[0] + "T" + slot[1]).getMillis(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }


    // ---------------------------------------------------------------- steps

    private String[] book;

    private MyBookingsActivity openMyBookings() throws Exception {
        setUp();
        // Only one booking is made: the first free slot among the three hours. Its date and hour
        // are kept in the book field.
        book = book("09:00", "10:30", "14:00");
        // Opens the bookings screen for the car directly, with the vehicleId extra.
        MyBookingsActivity bookings = launch(new Intent(app(), MyBookingsActivity.class).putExtra("vehicleId", car));
        waitUntil(() -> bookings.findViewById(id.button_info) != null && bookings.findViewById(id.button_info).isShown());
        return bookings;
    }

    private BookingActivity openWizard() throws Exception {
        setUp();
        start();
        MainActivity main = next(MainActivity.class);
        ((ViewPager) main.findViewById(id.view_pager)).setCurrentItem(2);
        settle();
        click(main, id.button_add_booking);
        BookingActivity booking = next(BookingActivity.class);
        // The mileage field exists only once loading is done; clicking earlier would act on the
        // loading state.
        waitUntil(() -> !booking.findViewById(id.loading).isShown() && booking.findViewById(id.input_mileage) != null);
        return booking;
    }

    private static void assertDialog(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(message), shadowOf(dialog).getMessage().toString());
        // Dismissing it makes the next check find the next dialog, not this one again.
        dialog.dismiss();
    }

    /** A booking with the tyre change made on the stand-in (what the wizard sends): the first free slot of the hours. */
    private String[] book(String... hours) throws Exception {
        // Tries days 1 to 9, each with the hours in order. For example, with 09:00, 10:30 and
        // 14:00, a taken 09:00 on day 1 moves on to 10:30 on day 1 before day 2. It throws only
        // when all 27 tries fail.
        for (int d = 1; d < 10; d++) {
            for (String hour : hours) {
                if (book(LocalDate.now().plusDays(d).toString(), hour)) return new String[]{LocalDate.now().plusDays(d).toString(), hour};
            }
        }
        throw new AssertionError("no free slot");
    }

    private boolean book(String date, String hour) throws Exception {
        JsonObject b = new JsonObject();
        b.addProperty("vehicleId", car);
        b.addProperty("bookingDate", date);
        b.addProperty("bookingHour", hour);
        b.addProperty("mileage", 12000);
        b.addProperty("optionalOperations", "2");
        b.addProperty("receptionTypeId", 1);
        // Only a status of 1 counts as accepted; any other status means the slot was refused.
        return apiPost("/booking", b).get("status").getAsInt() == 1;
    }

    /** A signed-in account with a car (serviced not long ago) chosen as VehiclesActivity.openVehicle does. */
    private void setUp() throws Exception {
        email = signIn();
        JsonObject body = new JsonObject();
        body.addProperty("licensePlate", "1-BKG-001");
        // First registration one year back.
        body.addProperty("firstRegistrationDate", LocalDate.now().minusYears(1).toString());
        // addChosenCar both adds the car and makes it the chosen vehicle, so MainActivity opens on
        // it.
        car = addChosenCar(email, body);
    }
}
