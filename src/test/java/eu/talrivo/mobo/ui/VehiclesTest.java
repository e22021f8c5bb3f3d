/*
 * Robolectric tests that drive the vehicle list and the personal page against a test server: each
 * test signs in, adds cars through the app's service or bike passes on the server, opens the list
 * through MainActivity, and checks what the rows show, the prefs a tap stores, and what the server
 * holds after a take-over or a removal. Lists are measured and laid out by hand because a
 * RecyclerView has view holders only for laid-out positions. openOutletPicker must run before
 * pick, which works on the view it returns. Waits poll the server or the views until a condition
 * holds.
 */
package eu.talrivo.mobo.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.DocumentType;
import eu.talrivo.mobo.util.Prefs;

import static com.talrivo.gman.R.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13-J16: the personal page and the vehicle list. */
public class VehiclesTest extends AppTestCase {

    /** Adds a car through the app's own service, linked to an outlet (1, 2: this dealer; 4: another dealer). */
    private int addCar(String email, String vin, String plate, int outletId) {
        Map<String, Object> values = new HashMap<>();
        values.put("VIN", vin);
        values.put("licensePlate", plate);
        values.put("mileage", 12000);
        values.put("estimatedKmPerYear", 15000);
        values.put("outletId", outletId);
        // The count taken before the call lets the wait below hold until the server lists one more
        // vehicle than before, so the id read next belongs to the new car.
        int before = server.vehiclesOf(email).size();
        app().getService().newVehicle(values);
        waitUntil(() -> server.vehiclesOf(email).size() > before);
        // lastId takes the last entry of the server's list, so this relies on the newest vehicle
        // being listed last.
        return lastId(email);
    }

    /** A VIN no other test uses: the prefix gives brand and model, the rest is random. */
    static String vin(String prefix) {
        // %06d pads the random number to six digits, e.g. 4271 gives "004271", so every VIN is the
        // prefix plus exactly six characters.
        return prefix + String.format("%06d", new java.util.Random().nextInt(1000000));
    }

    /**
     * On an empty list, get(-1) throws IndexOutOfBoundsException.
     */
    static int lastId(String email) {
        java.util.List<com.google.gson.JsonObject> list = server.vehiclesOf(email);
        return list.get(list.size() - 1).get("id").getAsInt();
    }

    private VehiclesActivity openList() {
        start();
        next(MainActivity.class);
        VehiclesActivity list = next(VehiclesActivity.class);
        // The wait ends on either outcome of the load, at least one row or the empty view, so this
        // works for filled and empty lists alike.
        waitUntil(() -> list.mVehiclesList.getAdapter().getItemCount() > 0 || list.mEmptyView.isShown());
        // measure(0, 0) is an UNSPECIFIED spec; the layout at 1080x1800 then binds the visible
        // rows, which row() needs.
        list.mVehiclesList.measure(0, 0);
        list.mVehiclesList.layout(0, 0, 1080, 1800);
        return list;
    }

    /** The row views of the list: header titles and vehicle names, as shown. */
    private View row(VehiclesActivity list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // ends in a NullPointerException here.
        return list.mVehiclesList.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static RecyclerView laidOut(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // EXACTLY specs force the size to 1080x1800 whatever the parent, so the rows bind even
        // before the window has laid the view out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list;
    }

    /** Taps the row, answers yes to the transfer question; returns the outlet picker's view. */
    private View openOutletPicker(VehiclesActivity list, int position) {
        row(list, position).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The picker is looked up by its tag only after settle(), and the wait then holds until
        // its list is shown, so the returned view has rows to search.
        settle();
        DialogFragment picker = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("outletDialog");
        waitUntil(() -> picker.getView().findViewById(id.content_list).isShown());
        return picker.getView();
    }

    /** Searches the picker, picks the only row left and confirms. */
    private void pick(View picker, String search) {
        ((TextView) picker.findViewById(id.search)).setText(search);
        // The list is laid out again after the search text changes, so position 0 has a view
        // holder; the assertion makes sure the search left exactly one outlet before it is tapped.
        RecyclerView rows = laidOut(picker, id.content_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // OK confirms only after a row is picked;
        // aCarAtAnotherDealerIsTakenOverThroughTheOutletPicker checks that OK alone leaves the
        // picker open.
        picker.findViewById(id.ok_button).performClick();
    }

    // J14
    @Test
    public void theListShowsCarsAndBikesAndTheChosenCarOpensOnTheMainScreen() throws Exception {
        String email = signIn();
        int car = addCar(email, vin("WVWZZZ1KZ8W"), "1-ABC-123", 1);
        server.issueBikePass(email, 4, 1, 2, "FR-001", "red");
        VehiclesActivity list = openList();
        RecyclerView rows = list.mVehiclesList;
        // Four items, with the car at position 1 and the bike at 3, so positions 0 and 2 hold
        // header rows.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Golf", text(row(list, 1), id.name));
        assertEquals("1-ABC-123", text(row(list, 1), id.license_plate));
        assertTrue(row(list, 3).findViewById(id.text_car_at_other_dealer).isShown());
        assertTrue(text(row(list, 3), id.text_car_at_other_dealer).contains("Garage Noord Leuven"));
        // Outlet 1 belongs to this dealer, so the tap goes straight to MainActivity with no
        // transfer question and stores the car's id and type in Prefs.
        row(list, 1).performClick();
        next(MainActivity.class);
        assertEquals(car, Prefs.getInt(app(), "vehicleId"));
        assertEquals("car", Prefs.getString(app(), "vehicleType"));
    }

    // J15
    @Test
    public void aCarAtAnotherDealerIsTakenOverThroughTheOutletPicker() throws Exception {
        String email = signIn();
        // Outlet 4 is another dealer's, so tapping the row asks about a transfer.
        int car = addCar(email, vin("WVWZZZ1KZ8W"), "1-XYZ-001", 4);
        VehiclesActivity list = openList();
        View picker = openOutletPicker(list, 1);
        // The picker offers two outlets, and the search "brugge" in pick below must leave exactly
        // one.
        assertEquals(2, ((RecyclerView) picker.findViewById(id.content_list)).getAdapter().getItemCount());
        // OK without a pick does nothing: the picker stays.
        picker.findViewById(id.ok_button).performClick();
        settle();
        assertTrue(picker.isShown());
        pick(picker, "brugge");
        // The take-over counts as done once the server lists the car under the Brugge outlet; only
        // then is MainActivity expected.
        waitUntil(() -> server.vehiclesOf(email).get(0).get("outletName").getAsString().equals("Talrivo Brugge"));
        next(MainActivity.class);
        assertEquals(car, Prefs.getInt(app(), "vehicleId"));
    }

    // J15
    @Test
    public void aBikeAtAnotherBikeShopIsTakenOverThroughTheShopPicker() throws Exception {
        String email = signIn();
        server.issueBikePass(email, 4, 2, 1, "FR-002", "blue");
        VehiclesActivity list = openList();
        View picker = openOutletPicker(list, 1);
        // Laying out before the search gives a row view from the unfiltered list, which is tapped
        // below after setText and before the next layout.
        View first = laidOut(picker, id.content_list).getChildAt(0);
        ((TextView) picker.findViewById(id.search)).setText("antw");
        first.performClick(); // a tap before the refilled list is laid out again is ignored
        pick(picker, "antw");
        waitUntil(() -> server.vehiclesOf(email).get(0).get("outletName").getAsString().equals("Talrivo Bikes Antwerpen"));
        next(MainActivity.class);
        // A taken-over bike is stored as type "bike", not "car".
        assertEquals("bike", Prefs.getString(app(), "vehicleType"));
    }

    // J15: the take-over fails (the car was removed on another device): the loader goes, the add button is back
    @Test
    public void aFailedTakeOverOfACarEndsTheLoading() throws Exception {
        String email = signIn();
        int car = addCar(email, vin("WVWZZZ1KZ8W"), "1-XYZ-002", 4);
        VehiclesActivity list = openList();
        View picker = openOutletPicker(list, 1);
        // Deleting the car straight through the API while the picker is open makes the take-over
        // request fail.
        apiCall(new okhttp3.Request.Builder().url(server.getBaseUrl() + "/api/talrivo/v3/vehicle/" + car).delete());
        pick(picker, "brugge");
        // The general error toast marks the failure; after it, the loading view must be hidden and
        // the add button shown again.
        waitUntil(() -> list.getString(com.talrivo.gman.R.string.error_general).equals(lastToast()));
        assertFalse(list.mLoadingView.isShown());
        assertTrue(list.mAddButton.isShown());
    }

    // J15: the same for a bike
    @Test
    public void aFailedTakeOverOfABikeEndsTheLoading() throws Exception {
        String email = signIn();
        server.issueBikePass(email, 4, 2, 1, "FR-004", "green");
        VehiclesActivity list = openList();
        View picker = openOutletPicker(list, 1);
        // lastId gives the bike's id here because the bike pass is the user's only vehicle on the
        // server.
        apiCall(new okhttp3.Request.Builder().url(server.getBaseUrl() + "/api/talrivo/v3/bike/" + lastId(email)).delete());
        pick(picker, "antw");
        waitUntil(() -> list.getString(com.talrivo.gman.R.string.error_general).equals(lastToast()));
        assertFalse(list.mLoadingView.isShown());
        assertTrue(list.mAddButton.isShown());
    }

    // J16
    @Test
    public void inRemoveModeTheTrashRemovesACarAndABike() throws Exception {
        String email = signIn();
        addCar(email, vin("TMBJJ7NE3J0"), "2-GHI-789", 2);
        server.issueBikePass(email, 3, 1, 1, "FR-003", "black");
        VehiclesActivity list = openList();
        // The row view is kept from before remove mode; position 1 is the car, and the bike
        // follows after its own header.
        View car = row(list, 1);
        // Outside remove mode the trash icon is hidden.
        assertFalse(car.findViewById(id.trash).isShown());
        shadowOf(list).clickMenuItem(id.action_remove);
        car.performClick(); // a tap before the changed list is laid out again is ignored
        // In remove mode a tap on the row must not open MainActivity.
        assertFalse(wasStarted(MainActivity.class));
        // The list is laid out again so the rebuilt rows, now with trash icons, get view holders.
        laidOut(list.getWindow().getDecorView(), id.vehicles_list);
        row(list, 1).findViewById(id.trash).performClick();
        // With the car gone, the list holds 2 items: the bike and its header.
        waitUntil(() -> server.vehiclesOf(email).size() == 1 && list.mVehiclesList.getAdapter().getItemCount() == 2);
        // The second removal also starts from the menu item and a fresh layout; the wait ends only
        // when both the server and the list are empty.
        shadowOf(list).clickMenuItem(id.action_remove);
        laidOut(list.getWindow().getDecorView(), id.vehicles_list);
        row(list, 1).findViewById(id.trash).performClick();
        waitUntil(() -> server.vehiclesOf(email).isEmpty() && list.mEmptyView.isShown());
    }

    // J13: with no network the personal page offers a retry
    @Test
    public void withoutNetworkThePersonalPageOffersARetry() throws Exception {
        signIn();
        // Reflection swaps the service's private mApi for a Retrofit client on the reserved
        // .invalid domain, so every call fails as it would with no network.
        java.lang.reflect.Field api = eu.talrivo.mobo.service.MoboService.class.getDeclaredField("mApi");
        api.setAccessible(true);
        api.set(app().getService(), new retrofit2.Retrofit.Builder().baseUrl("http://offline.invalid/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(eu.talrivo.mobo.api.MoboApi.class));
        // UserActivity is launched directly; the test passes once the no-connection title is
        // shown.
        UserActivity user = launch(UserActivity.class);
        waitUntil(() -> textShown(user.getWindow().getDecorView(), user.getString(com.talrivo.gman.R.string.error_no_connection_title)));
    }

    // J13
    @Test
    public void thePersonalPageShowsTheUserTheDocumentsTheMapAndTheHelpPdf() throws Exception {
        signIn();
        // A network fix at 51.05, 3.72 is simulated and coarse location granted, so the profile
        // map gets a marker there; the check below compares the first marker's latitude with 51.05
        // within 0.001.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(51.05);
        here.setLongitude(3.72);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Gson's fromJson(String) parses leniently, so the unquoted keys and single quotes in this
        // JSON are accepted.
        app().getService().addDocument(new Document(new Gson().fromJson("{id:3,translation:'Driving licence',contactId:true}", DocumentType.class)));
        VehiclesActivity list = openList();
        shadowOf(list).clickMenuItem(id.action_profile);
        UserActivity user = next(UserActivity.class);
        waitUntil(() -> ((TextView) user.findViewById(id.user_name)).getText().toString().equals("Ann Peeters"));
        RecyclerView rows = laidOut(user.getWindow().getDecorView(), id.list);
        // Four items; position 1 is the added driving licence and position 2 the help PDF tapped
        // below.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Driving licence", text(rows.findViewHolderForAdapterPosition(1).itemView, id.name));
        Fragment profile = user.getSupportFragmentManager().findFragmentById(id.fragment);
        // A one-element array lets the lambda store the map, as a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) profile.getChildFragmentManager().findFragmentById(id.googleMap)).getMapAsync(m -> map[0] = m);
        // getMapAsync answers later, so the wait polls until the map has come and holds at least
        // one marker.
        waitUntil(() -> map[0] != null && !map[0].markers.isEmpty());
        assertEquals(51.05, map[0].markers.get(0).getPosition().latitude, 0.001);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent pdf;
        // Skips started activities until one has the PDF type; getNextStartedActivity gives null
        // once none are left, so without a PDF the loop ends in a NullPointerException.
        while (!"application/pdf".equals((pdf = shadowOf(app()).getNextStartedActivity()).getType())) { }
        // The PDF is checked twice: by the intent's path and as a file in the app's files dir.
        assertTrue(pdf.getData().getPath().endsWith("/Handleiding_GMAN_app_zonder_registratie.pdf"));
        assertTrue(new File(app().getFilesDir(), "Handleiding_GMAN_app_zonder_registratie.pdf").exists());
    }
}
