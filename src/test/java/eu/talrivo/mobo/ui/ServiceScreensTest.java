/*
 * Drives the service, SOS, parking and dealer screens of a signed-in account's car through
 * Robolectric, checking what the screens show and what they save on the fake server or start as
 * intents. Each test first builds its account and car through setUpCar, which fills the email and
 * car fields that the later assertions read. openCar, openSos and openParking then open the main
 * screen and the screen under test on top of it. The parking tests also keep the main screen in
 * mainScreen so they can reopen parking from it after leaving. The private helpers at the end tap
 * field rows, fill number dialogs and pick popup entries by title.
 */
package eu.talrivo.mobo.ui;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.app.DatePickerDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.PlayServicesLocationShadows;
import eu.talrivo.mobo.util.Prefs;

import static com.talrivo.gman.R.id;
import static com.talrivo.gman.R.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30-J34: history and service schema, SOS, dashboard lights, parking, the dealer's contact. */
public class ServiceScreensTest extends AppTestCase {

    /**
     * Account signed in by setUpCar; the assertions look up its vehicles on the fake server with
     * it.
     */
    private String email;
    /**
     * Id of the car added by setUpCar; it is passed to the screens and compared with the vehicle
     * the user service has chosen.
     */
    private int car;
    /**
     * Main screen opened by openParking, kept so the parking tests can tap its park button again
     * after they leave the parking screen.
     */
    private MainActivity mainScreen;

    @Test // J30
    public void historyAndServiceSchemaShowAndAnEntryIsAdded() throws Exception {
        MainActivity main = openCar();
        HistoryActivity.startActivity(main, car);
        HistoryActivity history = next(HistoryActivity.class);
        // A fresh car has no history, so once loading ends the empty view must be the one shown.
        waitUntil(() -> !history.findViewById(id.loading).isShown());
        assertTrue(history.findViewById(id.empty).isShown());
        AddHistoryActivity.startActivity(history, car);
        AddHistoryActivity add = next(AddHistoryActivity.class);
        // Row 0 is the mileage field; enterNumber types into its dialog and confirms it.
        enterNumber(add, 0, "15000");
        row(add, 1).performClick();
        settle();
        // Row 1 opens a date picker. Its month argument is zero-based, so 4 is the fifth month,
        // which the asserts below read back as 05.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2023, 4, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        shadowOf(add).clickMenuItem(id.action_save);
        waitUntil(add::isFinishing);
        // Saving writes onto the vehicle record itself, so the mileage and date are read from the
        // car rather than from a history list.
        assertEquals(15000, server.vehiclesOf(email).get(0).get("previousServiceMileage").getAsInt());
        assertEquals("2023-05-02", server.vehiclesOf(email).get(0).get("previousServiceDate").getAsString());
        HistoryActivity.startActivity(add, car);
        HistoryActivity again = next(HistoryActivity.class);
        ListView list = again.findViewById(id.listview);
        // The reopened history lists two rows, the date row at 0 and the maintenance item at 1;
        // the date is shown day first.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("02/05/2023", ((TextView) list.getAdapter().getView(0, null, list).findViewById(id.date)).getText().toString());
        assertEquals("Maintenance", ((TextView) list.getAdapter().getView(1, null, list).findViewById(id.item)).getText().toString());
        ServiceActivity.startActivity(again, car);
        ServiceActivity service = next(ServiceActivity.class);
        ListView schema = service.findViewById(id.listview);
        // More than ten entries shows that the service schema has loaded, not merely started
        // loading.
        waitUntil(() -> schema.getAdapter() != null && schema.getAdapter().getCount() > 10);
        assertEquals("Oil and filter change", ((TextView) schema.getAdapter().getView(1, null, schema).findViewById(id.item)).getText().toString());
    }

    @Test // J30: a mileage under 1 is refused, and a missing date stops the save
    public void addHistoryChecksMileageAndDate() throws Exception {
        MainActivity main = openCar();
        AddHistoryActivity.startActivity(main, car);
        AddHistoryActivity add = next(AddHistoryActivity.class);
        enterNumber(add, 0, "0");
        // A mileage of 0 is under the minimum of 1 and is refused with a toast before any save.
        assertEquals(add.getString(string.mileage_to_low), lastToast());
        // Closes the dialog shown last so that the save menu item runs without it.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(add).clickMenuItem(id.action_save);
        // With no date picked the save is stopped; the toast ends with the lowercased required
        // text.
        assertTrue(lastToast().endsWith(add.getString(string.required).toLowerCase()));
        // Nothing reached the server: the vehicle still has no previous service date.
        assertTrue(server.vehiclesOf(email).get(0).get("previousServiceDate") == null);
    }

    @Test // J31
    public void sosDialsTheInsuranceAndTheEmergencyNumbers() throws Exception {
        SosActivity sos = openSos();
        click(sos, id.button_emergency_call);
        // The emergency button starts its dial intent at once, with no menu in between.
        assertEquals("tel:112", shadowOf(app()).getNextStartedActivity().getDataString());
        click(sos, id.button_other_assistance_call);
        // The other-assistance button opens a popup. Its insurance entry is built from the company
        // posted in openSos, and picking it dials the phone number stored on that document.
        assertEquals("tel:+32 3 111 11 11", choose("AXA: Insurance").getDataString());
    }

    @Test // J32
    public void dashboardLightShowsItsDetailsAndBooksARepair() throws Exception {
        SosActivity sos = openSos();
        click(sos, id.button_dashboard_lights);
        DashboardLightsActivity lights = next(DashboardLightsActivity.class);
        RecyclerView grid = lights.findViewById(id.list);
        settle();
        // The first light of the grid; findViewHolderForAdapterPosition returns null unless the
        // settle above has laid the grid out.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        DashboardLightDetailsActivity details = next(DashboardLightDetailsActivity.class);
        String title = details.getString(string.sos_dashboardLight_53_title);
        assertEquals(title, ((TextView) details.findViewById(id.text_dashboard_light_title)).getText().toString());
        click(details, id.button_add_booking);
        Intent booking = shadowOf(app()).getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen is started with the light's title as its comment.
        assertEquals(title, booking.getStringExtra("bookingComment"));
    }

    @Test // J33
    @Config(shadows = {PlayServicesLocationShadows.ApiClient.class, PlayServicesLocationShadows.FusedApi.class,
            PlayServicesLocationShadows.SettingsApi.class, PlayServicesLocationShadows.FusedClient.class, PlayServicesLocationShadows.SettingsClient.class})
    public void parkingRemembersTheSpotWithAPhotoAndDirections() throws Exception {
        ParkingActivity parking = openParking();
        click(parking, id.button_park);
        // Parking puts the marker at the device location set by openParking.
        assertTrue(textShown(parking.findViewById(id.googleMap), "Marker lat/lng: (51.05,3.72)"));
        // Once the car is parked, the same button turns into the leave button.
        assertEquals(parking.getString(string.parking_action_leave_button_title), ((TextView) parking.findViewById(id.button_park)).getText().toString());
        click(parking, id.button_picture);
        // The test writes a 40x30 JPEG to the output URI of the camera intent and then answers
        // RESULT_OK, so the screen loads that file as the parked picture.
        Intent camera = shadowOf(parking).getNextStartedActivityForResult().intent;
        try (java.io.OutputStream out = app().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(parking).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitUntil(() -> parking.findViewById(id.image_parked_picture).isShown());
        click(parking, id.image_parked_picture);
        assertTrue(wasStarted(ParkedPictureActivity.class));
        // Leaving the screen stores the spot in prefs under parkedVehicles, a JSON object keyed by
        // the car id, which is read back below.
        parking.onBackPressed();
        JsonObject spot = com.google.gson.JsonParser.parseString(Prefs.getString(app(), "parkedVehicles")).getAsJsonObject().getAsJsonObject(String.valueOf(car));
        assertTrue(spot.get("picturePath").getAsString().endsWith(".jpeg"));
        assertEquals(51.05, spot.get("latitude").getAsDouble(), 1e-9);
        assertEquals(3.72, spot.get("longitude").getAsDouble(), 1e-9);
        // the phone has moved: the reopened screen still leads to the car
        Location there = new Location(LocationManager.GPS_PROVIDER);
        there.setLatitude(51.06);
        there.setLongitude(3.73);
        // Moving the simulated device to 51.06,3.73 checks that the directions use the stored spot
        // at 51.05,3.72, not the current position.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(there);
        click(mainScreen, id.button_park);
        ParkingActivity again = next(ParkingActivity.class);
        settle();
        click(again, id.button_directions);
        String at = "51.05,3.72";
        // The geo URI repeats the spot as the query, with the parked-car label in brackets.
        assertEquals("geo:" + at + "?q=" + at + "(" + parking.getString(string.parking_parked_car_text) + ")",
                shadowOf(app()).getNextStartedActivity().getDataString());
        // Tapping leave and going back removes the whole parkedVehicles key, not only this car's
        // entry.
        click(again, id.button_park);
        again.onBackPressed();
        assertFalse(Prefs.contains(app(), "parkedVehicles"));
    }

    @Test // J33: the screen comes back with the spot after Android ended the app in the background
    @Config(shadows = {PlayServicesLocationShadows.ApiClient.class, PlayServicesLocationShadows.FusedApi.class,
            PlayServicesLocationShadows.SettingsApi.class, PlayServicesLocationShadows.FusedClient.class, PlayServicesLocationShadows.SettingsClient.class})
    public void parkingComesBackAfterTheAppWasEnded() throws Exception {
        ParkingActivity parking = openParking();
        click(parking, id.button_park);
        Bundle state = new Bundle();
        // The saved state is written to a Parcel and read back, so the rebuilt screen gets a
        // bundle that went through the same marshalling as after the process ends.
        parking.onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // Rewinds the parcel; without this, readBundle would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        // Rebuilt with the first screen's intent, so the restored state is the only thing that
        // differs.
        ParkingActivity again = Robolectric.buildActivity(ParkingActivity.class, parking.getIntent())
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        settle();
        // The restored screen still shows the leave button, so the parked state survived the
        // rebuild.
        assertEquals(parking.getString(string.parking_action_leave_button_title), ((TextView) again.findViewById(id.button_park)).getText().toString());
    }

    @Test // J33: a spot parked earlier is kept when the screen asks to switch the location on
    @Config(shadows = {PlayServicesLocationShadows.ApiClient.class, PlayServicesLocationShadows.FusedApi.class,
            PlayServicesLocationShadows.SettingsApi.class, PlayServicesLocationShadows.FusedClient.class, PlayServicesLocationShadows.SettingsClient.class})
    public void parkedSpotIsKeptWhenTheLocationIsSwitchedOn() throws Exception {
        ParkingActivity parking = openParking();
        click(parking, id.button_park);
        parking.onBackPressed();
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Location is off when the screen reopens, which is the case in which it asks for location
        // to be switched on.
        shadowOf(locations).setLocationEnabled(false);
        click(mainScreen, id.button_park);
        ParkingActivity again = next(ParkingActivity.class);
        settle();
        shadowOf(locations).setLocationEnabled(true);
        // Calls onActivityResult directly with the location settings request code and RESULT_OK,
        // as a successful settings dialog would.
        again.onActivityResult(Constants.LOCATION_SETTINGS_REQUEST, Activity.RESULT_OK, null);
        settle();
        again.onBackPressed();
        // The spot parked earlier is still in prefs after location came back on.
        assertTrue(Prefs.contains(app(), "parkedVehicles"));
    }

    @Test // J34
    public void dealerIsCalledVisitedAndShownOnTheMap() throws Exception {
        MainActivity main = openCar();
        ((ViewPager) main.findViewById(id.view_pager)).setCurrentItem(1);
        settle();
        waitUntil(() -> main.findViewById(id.dealer_name) != null
                && "Talrivo Gent".equals(((TextView) main.findViewById(id.dealer_name)).getText().toString()));
        click(main, id.dealer_call);
        // The call button opens a popup of phone numbers, and the sales entry is picked by its
        // label.
        assertEquals("tel:+32 9 000 00 01", choose(main.getString(string.outlet_phone_sales_text)).getDataString());
        click(main, id.dealer_info);
        assertEquals("https://talrivo.eu", shadowOf(app()).getNextStartedActivity().getDataString());
        click(main, id.map);
        assertEquals("geo:51.03,3.7?q=Talrivo Gent", shadowOf(app()).getNextStartedActivity().getDataString());
        assertTrue(textShown(main.findViewById(id.googleMap), "Marker Talrivo Gent"));
    }

    // ---------------------------------------------------------------- steps

    private static View row(android.app.Activity activity, int position) {
        RecyclerView fields = activity.findViewById(id.fields_list);
        // Null, and so a NullPointerException here, if the row at that position has not been laid
        // out.
        return fields.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens a numeric field's dialog by tapping its row, types the value into the dialog's first
     * EditText and presses OK. The dialog shown last must be an AlertDialog, or the cast fails.
     */
    private void enterNumber(android.app.Activity activity, int position, String value) {
        row(activity, position).performClick();
        settle();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        EditText input = firstView(shown.getWindow().getDecorView(), EditText.class);
        input.setText(value);
        ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Picks the entry of the popup menu shown last; returns the intent it started. */
    private Intent choose(String title) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = firstView(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The row view is built fresh by the adapter, and both position and id are i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                return shadowOf(app()).getNextStartedActivity();
            }
        }
        // No popup entry matched the title.
        throw new AssertionError("no entry " + title);
    }

    private SosActivity openSos() throws Exception {
        setUpCar();
        JsonObject insurance = new JsonObject();
        insurance.addProperty("moboDocumentTypeId", 4);
        insurance.addProperty("meansOfTransportId", car);
        insurance.addProperty("company", "AXA");
        insurance.addProperty("phone", "+32 3 111 11 11");
        // The expiry is six months after the day of the run, so the date always lies in the future
        // when the test runs.
        insurance.addProperty("expireDate", java.time.LocalDate.now().plusMonths(6).toString());
        // The document exists on the server before the main screen loads, so the SOS screen can
        // find it.
        apiPost("/document", insurance);
        MainActivity main = openMain();
        click(main, id.button_SOS);
        SosActivity sos = next(SosActivity.class);
        waitUntil(() -> !sos.findViewById(id.loading).isShown());
        return sos;
    }

    /** The parking screen of a car, with the location rights granted and the device at 51.05,3.72. */
    private ParkingActivity openParking() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.05);
        here.setLongitude(3.72);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the location is simulated on it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        // Kept in the mainScreen field for the tests that reopen parking later.
        mainScreen = openCar();
        click(mainScreen, id.button_park);
        ParkingActivity parking = next(ParkingActivity.class);
        settle();
        return parking;
    }

    /** A signed-in account with a car chosen as VehiclesActivity.openVehicle does, on the main screen. */
    private MainActivity openCar() throws Exception {
        setUpCar();
        return openMain();
    }

    private void setUpCar() throws Exception {
        // email and car are filled here, before any screen starts.
        email = signIn();
        JsonObject body = new JsonObject();
        body.addProperty("licensePlate", "1-SRV-001");
        car = addChosenCar(email, body);
    }

    private MainActivity openMain() {
        start();
        MainActivity main = next(MainActivity.class);
        // Waits until the user service has picked up this car, not merely any vehicle.
        waitUntil(() -> app().getUserService().getVehicle() != null && app().getUserService().getVehicle().getId() == car);
        return main;
    }
}
