/*
 * Robolectric tests drive the bike screens against the server that AppTestCase exposes as
 * `server`. They cover scanning QR text in ScannerActivity, viewing the bike pass, handing a pass
 * over with a transfer code, and reporting a theft and the bike's return. Each test first gives a
 * freshly signed-in account a bike through ownBike, and otherBike when it needs a second owner.
 * ownBike must run before stolen(), because it sets the email field that stolen() reads.
 * TownGeocoder replaces Geocoder for the whole class, so place lookups are predictable, and its
 * static flag can switch them offline.
 */
package eu.talrivo.mobo.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.PlayServicesLocationShadows;

import static com.talrivo.gman.R.id;
import static com.talrivo.gman.R.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J46-J51: scanning bikes, the bike pass, its transfer, theft. */
@Config(shadows = BikesTest.TownGeocoder.class)
public class BikesTest extends AppTestCase {

    /** The device's geocoder: it knows the town around 51.22,4.40 only, and nothing while offline. */
    @Implements(Geocoder.class)
    public static class TownGeocoder {
        /**
         * Static, so a test can flip it without reaching the shadow instance. It outlives a test,
         * which is why the offline test resets it in a finally block; left on, it would make every
         * later lookup in the same run fail.
         */
        static boolean offline;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Throws an IOException the way a lookup with no reachable service does;
            // BikeStolenActivity is expected to answer it with the "not precise" toast.
            if (offline) throw new IOException("Service not available");
            Address address = new Address(Locale.getDefault());
            // Matches a box of 0.05 degrees on each side. For example, 51.22,4.40 gets the
            // locality, while 51.30,4.40 (a difference of 0.08) does not. An Address without a
            // locality is still returned, so a spot outside the box yields a result with no town.
            if (Math.abs(latitude - 51.22) < 0.05 && Math.abs(longitude - 4.40) < 0.05) address.setLocality("Antwerpen");
            // Always exactly one address, whatever maxResults asks for.
            return Collections.singletonList(address);
        }
    }

    private String email;

    /** A bike shop (outlet 3) issues a pass to a new signed-in account; the bike is chosen as VehiclesActivity.openVehicle does. */
    private String ownBike() throws Exception {
        // Kept in a field so that stolen() and the assertions can look up this account's vehicles
        // on the server.
        email = signIn();
        // The random six-character UUID suffix keeps frame numbers apart between tests. The
        // returned code is the one the pass screen shows as its number.
        String code = server.issueBikePass(email, 3, 1, 2, "FR-" + UUID.randomUUID().toString().substring(0, 6), "green");
        // Choosing the first vehicle's id makes MainActivity open on this bike when it starts.
        chooseVehicle(server.vehiclesOf(email).get(0).get("id").getAsInt(), "bike");
        return code;
    }

    /** Another account with a bike (Cortina racing bike); returns {token, pass id, pass code, e-mail}. */
    private String[] otherBike() throws Exception {
        // This account is never chosen in the app; it acts only through API calls made with its
        // token.
        String other = newEmail(), token = createAccount(other, "Secret123!");
        String code = server.issueBikePass(other, 3, 3, 3, "FR-" + UUID.randomUUID().toString().substring(0, 6), "red");
        // Index 0 is the token for authenticated posts, 1 the pass id for the stolen and transfer
        // endpoints, 2 the pass code fed to the scanner, and 3 the e-mail for reading that owner's
        // server state.
        return new String[]{token, server.vehiclesOf(other).get(0).getAsJsonObject("bikePass").get("id").getAsString(), code, other};
    }

    private MainActivity openMain() {
        start();
        MainActivity main = next(MainActivity.class);
        // The vehicle loads asynchronously, and clicking the pass number before it shows would hit
        // a hidden view.
        waitUntil(() -> main.findViewById(id.text_bike_pass_number).isShown());
        return main;
    }

    /** The scan tab of the bike's main screen, its button, and the scanner it opens (camera allowed). */
    private ScannerActivity openScanner() {
        // Both permissions are granted up front, so the scanner opens without a permission prompt
        // and can attach the device's location to a scan.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openMain();
        ((ViewPager) main.findViewById(id.view_pager)).setCurrentItem(1);
        // Lets the pager lay out the scan page before its button is clicked.
        settle();
        click(main, id.button_scan);
        return next(ScannerActivity.class);
    }

    /** The camera decodes a QR code: the scanner's result handler gets its text. */
    private static void scan(ScannerActivity scanner, String text) {
        // handleResult is called directly with only the text and the QR format filled in, so no
        // camera frames are involved.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    private BikePassActivity openPass() {
        click(openMain(), id.text_bike_pass_number);
        BikePassActivity pass = next(BikePassActivity.class);
        // The brand text is filled in only once the pass has arrived from the server; waiting for
        // it makes the pass fully loaded for the caller.
        waitUntil(() -> text(pass, id.text_brand).length() > 0);
        return pass;
    }

    private boolean stolen() {
        // Reads the server's stolen flag on the pass of the first vehicle of the account created
        // by ownBike.
        return server.vehiclesOf(email).get(0).getAsJsonObject("bikePass").get("isStolen").getAsBoolean();
    }

    @Test // J46
    @Config(shadows = {PlayServicesLocationShadows.ApiClient.class, PlayServicesLocationShadows.FusedApi.class,
            PlayServicesLocationShadows.SettingsApi.class, PlayServicesLocationShadows.FusedClient.class, PlayServicesLocationShadows.SettingsClient.class})
    public void aScannedStolenBikeIsReportedWithWhereItWasSeen() throws Exception {
        String[] other = otherBike();
        JsonObject theft = new JsonObject();
        theft.addProperty("id", Integer.parseInt(other[1]));
        // The other owner marks their bike stolen through the API, using their own token, before
        // this device's account exists.
        apiPost("/bikepass/stolen", other[0], theft);
        ownBike();
        ScannerActivity scanner = openScanner();
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.22);
        here.setLongitude(4.40);
        // Gives the device a fix at 51.22,4.40 before the scan, so the stolen report can carry
        // where the bike was seen.
        shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        scan(scanner, other[2]);
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog));
        TextView message = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get().findViewById(android.R.id.message);
        // "Cortina Racing bike" is the model of the pass issued in otherBike.
        assertEquals(scanner.getString(string.scanned_bike_is_stolen_message, "Cortina Racing bike"), message.getText().toString());
        // The expected "51.22,4.4" shows the coordinates are stored as numbers joined by a comma,
        // so 4.40 loses its trailing zero.
        assertEquals("51.22,4.4", server.vehiclesOf(other[3]).get(0).getAsJsonObject("bikePass").get("lastSeenAt").getAsString());
    }

    @Test // J46: a bike's second tab is the scan page, not the dialogs
    public void theScanTabIsNotTitledAsTheDialogs() throws Exception {
        ownBike();
        MainActivity main = openMain();
        ((ViewPager) main.findViewById(id.view_pager)).setCurrentItem(1);
        settle();
        assertTrue(main.findViewById(id.button_scan).isShown());
        // Checks only that the toolbar title differs from the dialogs title.
        assertFalse(main.getString(string.dialog).equals(text(main, id.toolbar_title)));
    }

    @Test // J46 mistake: a code of another length than a pass id or a transfer token
    public void aScannedCodeOfAnotherLengthIsRefused() throws Exception {
        ownBike();
        ScannerActivity scanner = openScanner();
        // A URL is neither a pass code nor a transfer token. The scanner must toast the invalid-QR
        // message and must not leave its loading view up.
        scan(scanner, "https://example.com");
        assertEquals(scanner.getString(string.scanner_invalidQR), lastToast());
        assertFalse(scanner.findViewById(id.view_loading).isShown());
    }

    @Test // J47
    public void scanningATransferCodeAddsTheBikeAndOpensTheVehicleList() throws Exception {
        String[] other = otherBike();
        // The other owner asks the server for a transfer code; the transferCode field of the reply
        // is the text the scanner accepts.
        String transferCode = apiPost("/bikepass/" + other[1] + "/transfer", other[0], new JsonObject()).get("transferCode").getAsString();
        ownBike();
        ScannerActivity scanner = openScanner();
        scan(scanner, transferCode);
        VehiclesActivity list = next(VehiclesActivity.class);
        // The scanner hands off to VehiclesActivity and finishes itself.
        assertTrue(scanner.isFinishing());
        // More than one item in the list means the transferred bike has joined the account's own
        // bike.
        waitUntil(() -> list.mVehiclesList.getAdapter().getItemCount() > 1);
        assertEquals(2, server.vehiclesOf(email).size());
        // Index 1 is the transferred bike, after the bike from ownBike.
        assertEquals("Cortina Racing bike", server.vehiclesOf(email).get(1).get("model").getAsString());
    }

    @Test // J48
    public void thePassShowsTheBike() throws Exception {
        String code = ownBike();
        BikePassActivity pass = openPass();
        assertEquals(code, text(pass, id.text_bike_pass_number));
        // Brand and type follow from the numbers ownBike passes to issueBikePass. The title
        // asserted below joins the two with a space.
        assertEquals("Gazelle", text(pass, id.text_brand));
        assertEquals("E-bike", text(pass, id.text_type));
        assertEquals(pass.getString(string.bike_pass_new_bike_text), text(pass, id.text_state));
        assertEquals("Gazelle E-bike", pass.getSupportActionBar().getTitle());
    }

    @Test // J49
    public void aTransferredPassLeavesTheBikeToBeDeleted() throws Exception {
        ownBike();
        BikePassActivity pass = openPass();
        // The transfer item opens a confirmation; its positive button makes the pass request a
        // transfer code and draw it as a QR image.
        shadowOf(pass).clickMenuItem(id.menu_transfer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImageView qr = pass.findViewById(id.image_qr_code);
        waitUntil(() -> qr.getDrawable() != null);
        // Reads the transfer code back from the drawn bitmap with ZXing. The PURE_BARCODE hint
        // tells the reader the image holds only an upright code, which suits a generated bitmap.
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String transferCode = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // Another account scans it (J47).
        apiPost("/bikepass/transfer/" + transferCode, createAccount(newEmail(), "Secret123!"), new JsonObject());
        // Leaving the pass returns to MainActivity, which now finds the pass handed over and asks
        // to delete the bike.
        shadowOf(pass).clickMenuItem(id.menu_ready);
        MainActivity main = (MainActivity) back();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(string.bike_transferred_delete_message), ((TextView) delete.findViewById(android.R.id.message)).getText().toString());
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button deletes the bike; the test waits until the server lists no vehicles
        // for the account.
        waitUntil(() -> server.vehiclesOf(email).isEmpty());
    }

    @Test // J50, J51
    public void aBikeReportedStolenIsMarkedFoundAgain() throws Exception {
        ownBike();
        BikePassActivity pass = openPass();
        shadowOf(pass).clickMenuItem(id.menu_bike_stolen);
        BikeStolenActivity report = next(BikeStolenActivity.class);
        settle();
        SupportMapFragment map = (SupportMapFragment) report.getSupportFragmentManager().findFragmentById(id.google_map);
        // Moving the camera makes the report geocode the map's spot; TownGeocoder answers
        // "Antwerpen" for it.
        map.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.22, 4.40), 14f)));
        settle();
        assertEquals("Antwerpen", text(report, id.input_place));
        click(report, id.layout_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(report, id.input_comment, "Lock cut at the station");
        shadowOf(report).clickMenuItem(id.menu_ready);
        // The report finishing after the ready item means the server accepted the theft.
        waitUntil(report::isFinishing);
        assertTrue(stolen());
        back();
        // Back on the pass, the reloaded pass shows the stolen text and the "in my possession"
        // button.
        waitUntil(() -> pass.findViewById(id.button_bike_in_my_possession).isShown());
        assertTrue(pass.findViewById(id.text_bike_stolen).isShown());
        click(pass, id.button_bike_in_my_possession);
        // Tapping the button clears the flag, both on screen and on the server.
        waitUntil(() -> !pass.findViewById(id.text_bike_stolen).isShown());
        assertFalse(stolen());
    }

    @Test // J50 mistake: the stolen item tapped when the pass could not be loaded
    public void theStolenItemNeedsALoadedPass() throws Exception {
        ownBike();
        MainActivity main = openMain();
        // Meanwhile the pass was handed over from the owner's other device (J49, J47).
        int passId = server.vehiclesOf(email).get(0).getAsJsonObject("bikePass").get("id").getAsInt();
        // Hands the pass to a new account behind the app's back, so the pass screen opened next
        // cannot load it.
        String transferCode = apiPost("/bikepass/" + passId + "/transfer", new JsonObject()).get("transferCode").getAsString();
        apiPost("/bikepass/transfer/" + transferCode, createAccount(newEmail(), "Secret123!"), new JsonObject());
        click(main, id.text_bike_pass_number);
        BikePassActivity pass = next(BikePassActivity.class);
        settle();
        shadowOf(pass).clickMenuItem(id.menu_bike_stolen);
        settle();
        // Without a loaded pass, the stolen item must not open the report.
        assertFalse(wasStarted(BikeStolenActivity.class));
    }

    @Test // J50 mistake: the map moved while the geocoder has no network
    public void aPlaceLookupWithoutNetworkLeavesThePlaceToTheUser() throws Exception {
        ownBike();
        BikePassActivity pass = openPass();
        shadowOf(pass).clickMenuItem(id.menu_bike_stolen);
        BikeStolenActivity report = next(BikeStolenActivity.class);
        settle();
        SupportMapFragment map = (SupportMapFragment) report.getSupportFragmentManager().findFragmentById(id.google_map);
        // The flag is on only for the camera move, so only that lookup fails.
        TownGeocoder.offline = true;
        try {
            map.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.22, 4.40), 14f)));
            settle();
        } finally {
            TownGeocoder.offline = false;
        }
        // The report warns with the not-precise toast and leaves the place empty for the user to
        // type.
        assertEquals(report.getString(string.location_not_precise_message), lastToast());
        type(report, id.input_place, "Antwerpen");
        shadowOf(report).clickMenuItem(id.menu_ready);
        waitUntil(report::isFinishing);
        assertTrue(stolen());
    }

    @Test // J50 mistake: no place (the map's spot has no known town)
    public void aTheftWithoutAPlaceIsRefused() throws Exception {
        ownBike();
        BikePassActivity pass = openPass();
        shadowOf(pass).clickMenuItem(id.menu_bike_stolen);
        BikeStolenActivity report = next(BikeStolenActivity.class);
        settle();
        // Without a camera move no locality is filled in, so the place is empty. The refusal toast
        // keeps the report open, and the server flag stays false.
        shadowOf(report).clickMenuItem(id.menu_ready);
        settle();
        assertEquals(report.getString(string.bike_stolen_place_empty_message_text), lastToast());
        assertFalse(report.isFinishing());
        assertFalse(stolen());
    }
}
