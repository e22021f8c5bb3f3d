/*
 * Robolectric tests of the maintenance overview and of reporting maintenance already done, opened
 * from the dashboard on the tall screen set by the Config qualifiers. dashboard() adds a car with
 * a given mileage, starts the app and waits for the alert grid to fill; overview() then opens the
 * maintenance screen and waits for its loader to hide. Two tests bind a position into a fresh
 * holder and into a holder first bound to another position, then compare layout params, visibility
 * and text. They check that binding resets whatever an earlier row changed.
 */
package eu.talrivo.mobo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.talrivo.gman.R;
import eu.talrivo.mobo.AppTestCase;
import okhttp3.Request;

import static eu.talrivo.mobo.ui.DocumentsTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28-J29: the maintenance overview and reporting maintenance already done, from the dashboard. */
@Config(qualifiers = "w400dp-h1200dp")
public class MaintenanceTest extends AppTestCase {

    private MainActivity dashboard(String email, int mileage) throws Exception {
        DocumentsTest.addCar(email, mileage);
        start();
        MainActivity main = next(MainActivity.class);
        // Needs the car to produce at least one alert. reportMaintenanceAlreadyDone then clicks
        // position 0 of this grid.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.grid_alert)).getAdapter().getItemCount() > 0);
        return main;
    }

    /** The maintenance overview opened from the dashboard, once it has stopped loading. */
    private MaintenanceActivity overview(MainActivity main) {
        click(main, R.id.button_maintenance);
        MaintenanceActivity overview = next(MaintenanceActivity.class);
        // This wait is the only check historyErrorEndsLoading makes.
        waitUntil(() -> overview.findViewById(R.id.loading).getVisibility() == View.GONE);
        return overview;
    }

    // J28: the maintenance button opens the timeline of history and service schema.
    @Test
    public void maintenanceOverview() throws Exception {
        MainActivity main = dashboard(signIn(), 12000);
        MaintenanceActivity overview = overview(main);
        RecyclerView list = overview.findViewById(R.id.list_content);
        // A car at 12000 km is expected to have at least ten timeline rows of history and service
        // schema.
        assertTrue(list.getAdapter().getItemCount() >= 10);
        assertTrue(overview.findViewById(R.id.button_maintenance_already_done).isShown());
    }

    // J24 + J29: the maintenance card offers "already done"; a picked date with the car's mileage is reported.
    @Test
    public void reportMaintenanceAlreadyDone() throws Exception {
        String email = signIn();
        MainActivity main = dashboard(email, 12000);
        RecyclerView alerts = main.findViewById(R.id.grid_alert);
        // Position 0 is taken to be the next-maintenance card, which the title assertion below
        // confirms.
        alerts.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        ServiceIndicatorInfoDialogFragment card = (ServiceIndicatorInfoDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("serviceIndocatorDialogFragment");
        assertEquals(main.getString(R.string.car_serviceIndicator_nextMaintenance_title),
                ((TextView) card.getView().findViewById(R.id.title)).getText().toString());
        // The card offers "already done" but hides the add button.
        assertFalse(card.getView().findViewById(R.id.button_add).isShown());
        card.getView().findViewById(R.id.button_maintenance_already_done).performClick();
        MaintenanceAlreadyDoneActivity done = next(MaintenanceAlreadyDoneActivity.class);
        row(done.findViewById(R.id.list), main.getString(R.string.maintenance_already_done_date_field_label_text)).performClick();
        DocumentsTest.pickDate(done, 2024, 4, 2);
        shadowOf(done).clickMenuItem(R.id.action_save);
        waitUntil(done::isFinishing);
        JsonObject car = server.vehiclesOf(email).get(0);
        assertEquals("2024-05-02", car.get("previousServiceDate").getAsString());
        // The mileage was never edited, so the saved 12000 is the car's mileage prefilled into the
        // form.
        assertEquals(12000, car.get("previousServiceMileage").getAsInt());
    }

    // J29: a mileage of 0 (prefilled from a new car, or typed) is refused with mileage_to_low.
    @Test
    public void reportMaintenanceWithTooLowMileage() throws Exception {
        String email = signIn();
        dashboard(email, 0);
        // Launched directly with the car's 0 km prefilled, so saving at once must show
        // mileage_to_low.
        MaintenanceAlreadyDoneActivity done = launch(MaintenanceAlreadyDoneActivity.class);
        shadowOf(done).clickMenuItem(R.id.action_save);
        assertEquals(done.getString(R.string.mileage_to_low), lastToast());
        row(done.findViewById(R.id.list), done.getString(R.string.mileage)).performClick();
        DocumentsTest.idle();
        // Typing 0 in the mileage dialog is refused as well. After both refusals the car still has
        // no previousServiceDate.
        enterInDialog("0");
        assertEquals(done.getString(R.string.mileage_to_low), lastToast());
        assertFalse(server.vehiclesOf(email).get(0).has("previousServiceDate"));
    }

    // J28: a holder that showed the current-mileage row, reused for a service row, lays out as a fresh service row.
    @Test
    @SuppressWarnings("unchecked")
    public void recycledCurrentRowLaysOutAsServiceRow() throws Exception {
        MainActivity main = dashboard(signIn(), 12000);
        MaintenanceActivity overview = overview(main);
        RecyclerView list = overview.findViewById(R.id.list_content);
        // Finds the current-mileage row by its km_today text; the test treats current + 1 as a
        // service row.
        int current = list.getChildAdapterPosition(row(list, overview.getString(R.string.km_today)));
        RecyclerView.Adapter adapter = list.getAdapter();
        // Both holders use view type 0, so either can show either row. fresh only ever shows the
        // service row; reused shows the current row first and then the service row.
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(list, 0), reused = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(fresh, current + 1);
        adapter.bindViewHolder(reused, current);
        adapter.bindViewHolder(reused, current + 1);
        RelativeLayout.LayoutParams circle = (RelativeLayout.LayoutParams) fresh.itemView.findViewById(R.id.view_circle).getLayoutParams(),
                reusedCircle = (RelativeLayout.LayoutParams) reused.itemView.findViewById(R.id.view_circle).getLayoutParams();
        // Circle margin and rules, date-block margin and gravity, and subjects margin and gravity
        // must all match the fresh holder. Any layout change made for the current row has to be
        // undone on rebind.
        assertEquals(circle.topMargin, reusedCircle.topMargin);
        assertArrayEquals(circle.getRules(), reusedCircle.getRules());
        LinearLayout.LayoutParams block = (LinearLayout.LayoutParams) fresh.itemView.findViewById(R.id.layout_mileage_date).getLayoutParams(),
                reusedBlock = (LinearLayout.LayoutParams) reused.itemView.findViewById(R.id.layout_mileage_date).getLayoutParams();
        assertEquals(block.topMargin, reusedBlock.topMargin);
        assertEquals(block.gravity, reusedBlock.gravity);
        TextView subjects = fresh.itemView.findViewById(R.id.text_maintenance_subjects),
                reusedSubjects = reused.itemView.findViewById(R.id.text_maintenance_subjects);
        assertEquals(((ViewGroup.MarginLayoutParams) subjects.getLayoutParams()).leftMargin,
                ((ViewGroup.MarginLayoutParams) reusedSubjects.getLayoutParams()).leftMargin);
        assertEquals(subjects.getGravity(), reusedSubjects.getGravity());
    }

    // J28: when the history cannot be loaded (the car was removed meanwhile), the overview stops loading.
    @Test
    public void historyErrorEndsLoading() throws Exception {
        String email = signIn();
        MainActivity main = dashboard(email, 12000);
        // Deletes the car on the server after the dashboard has loaded, so the history request
        // fails. overview() must still see the loader gone.
        apiCall(new Request.Builder().url(server.getBaseUrl() + "/api/talrivo/v3/vehicle/" + server.vehiclesOf(email).get(0).get("id").getAsInt()).delete());
        overview(main);
    }

    // J24: an indicator row bound into a holder that showed another row shows the buttons and date of a fresh row.
    @Test
    @SuppressWarnings("unchecked")
    public void recycledIndicatorRowShowsItsOwnButtons() throws Exception {
        MainActivity main = dashboard(signIn(), 12000);
        RecyclerView alerts = main.findViewById(R.id.grid_alert);
        RecyclerView.Adapter adapter = alerts.getAdapter();
        // Covers every ordered pair (i, j), i == j included, binding j and then i into reused; for
        // 3 items that is 9 pairs. The four views' visibility and the date text must match a
        // holder bound only to i.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            for (int j = 0; j < adapter.getItemCount(); j++) {
                RecyclerView.ViewHolder fresh = adapter.createViewHolder(alerts, 0), reused = adapter.createViewHolder(alerts, 0);
                adapter.bindViewHolder(fresh, i);
                adapter.bindViewHolder(reused, j);
                adapter.bindViewHolder(reused, i);
                for (int id : new int[]{R.id.date_right, R.id.book_now, R.id.book_now_maintenance_needed, R.id.text_more_info_needed}) {
                    assertEquals(fresh.itemView.findViewById(id).getVisibility(), reused.itemView.findViewById(id).getVisibility());
                }
                assertEquals(((TextView) fresh.itemView.findViewById(R.id.date_right)).getText().toString(),
                        ((TextView) reused.itemView.findViewById(R.id.date_right)).getText().toString());
            }
        }
    }
}
