/*
 * Exercises adding a car: from the vehicle list's add button to the decode-option screen, then by
 * VIN or by license plate, into the add-vehicle form, and finally onto the stub server. The
 * helpers supply what the Robolectric run does not do by itself. keys feeds characters through the
 * screen's own KeyboardView listener. fields lays the form's list out at a fixed 1080 by 2400 so
 * that its row holders exist. resume replays the calls Android makes when a screen on top closes.
 * Tests assert on form rows by adapter position, on the last toast or dialog, and on the JSON the
 * server stored.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import eu.talrivo.mobo.AppTestCase;

import static com.talrivo.gman.R.id;
import static com.talrivo.gman.R.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: adding a car by VIN or by license plate, and the form. */
public class AddVehicleTest extends AppTestCase {

    private DecodeOptionActivity openDecodeOptions() {
        start();
        next(MainActivity.class);
        VehiclesActivity list = next(VehiclesActivity.class);
        // The fab is clicked only once the list's add button is shown.
        waitUntil(() -> list.mAddButton.isShown());
        click(list, id.fab);
        return next(DecodeOptionActivity.class);
    }

    /** Presses the keys of the screen's own keyboard, one a character. */
    private void keys(Activity screen, int fieldId, String text) throws Exception {
        View field = screen.findViewById(fieldId);
        // Focusing and clicking the field makes the screen show its own keyboard, which the
        // assertion below requires.
        field.requestFocus();
        field.performClick();
        KeyboardView keyboard = screen.findViewById(id.kv_keyboard);
        assertTrue(keyboard.isShown());
        // The listener getter is not public, hence the reflection. Each character is sent as its
        // own key code, with a one-element codes array.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        for (char c : text.toCharArray()) {
            ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(c, new int[]{c});
        }
    }

    private RecyclerView fields(Activity form) {
        RecyclerView list = form.findViewById(id.fields_list);
        // Without an exact measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null. Rows that fall outside the 2400 height
        // get no holder either.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list;
    }

    private String value(Activity form, int row) {
        return ((TextView) fields(form).findViewHolderForAdapterPosition(row).itemView.findViewById(id.item_value)).getText().toString();
    }

    private void tapRow(Activity form, int row) {
        fields(form).findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
    }

    /** Types into the open input dialog and presses its OK. */
    private void enter(AlertDialog input, String value) {
        // Fills the first EditText found in the dialog's view tree.
        firstView(input.getWindow().getDecorView(), EditText.class).setText(value);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void save(Activity form) {
        // Save is a menu action, so it is clicked through the shadow rather than on a view.
        shadowOf(form).clickMenuItem(id.action_save);
        settle();
    }

    /** Back to the screen below, once the one on top closed: Android restarts and resumes it. */
    private static void resume(Activity screen) {
        // receiveResult does not run these lifecycle steps, so the form only acts on a returned
        // plate after restart, start and resume, in that order.
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnRestart(screen);
        android.callActivityOnStart(screen);
        android.callActivityOnResume(screen);
    }

    // J17
    @Test
    public void aCarIsAddedByVinThroughTheFormAndListed() throws Exception {
        String email = signIn();
        DecodeOptionActivity options = openDecodeOptions();
        // A Belgian user gets no plate option.
        assertFalse(options.findViewById(id.license_plate_toggle).isShown());
        click(options, id.layout_decode_vin);
        VinInputActivity vinInput = next(VinInputActivity.class);
        String vin = VehiclesTest.vin("WVWZZZ1KZ8W");
        keys(vinInput, id.vin, vin);
        shadowOf(vinInput).clickMenuItem(id.action_ok);
        AddVehicleActivity form = next(AddVehicleActivity.class);
        waitUntil(() -> !form.findViewById(id.loading).isShown());
        // Row 0 holds the VIN just typed, and row 8 is expected to show "Golf" once loading ends.
        assertEquals(vin, value(form, 0));
        assertEquals("Golf", value(form, 8));

        // Mileage 0 is below the minimum; an empty plate and dealer are required.
        save(form);
        assertEquals(form.getString(string.mileage_to_low), lastToast());
        tapRow(form, 2);
        // Row 2 takes the mileage.
        enter(lastDialog(), "42000");
        tapRow(form, 3);
        AlertDialog estimated = lastDialog();
        enter(estimated, "120000");
        // Row 3's 120000 draws the too-high message. Its OK dismisses that message, and the same
        // input dialog is then used again with 60000.
        assertEquals(form.getString(string.estimated_mileage_per_year_to_high), ((TextView) lastDialog().findViewById(android.R.id.message)).getText().toString());
        lastDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        enter(estimated, "60000");
        // Above 50000 a km a year asks for confirmation.
        assertEquals(form.getString(string.estimated_mileage_per_year_validation), ((TextView) lastDialog().findViewById(android.R.id.message)).getText().toString());
        lastDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        save(form);
        // With mileage fixed, the next refusal names the license plate.
        assertTrue(lastToast().startsWith(form.getString(string.license_plate)));

        tapRow(form, 4);
        LicensePlateInputActivity plateInput = next(LicensePlateInputActivity.class);
        keys(plateInput, id.input_license_plate, "1-XYZ-777");
        shadowOf(plateInput).clickMenuItem(id.action_ok);
        // The plate screen's result intent is handed back to the form by hand, under a request
        // intent built for that screen.
        shadowOf(form).receiveResult(new Intent(form, LicensePlateInputActivity.class), Activity.RESULT_OK, shadowOf(plateInput).getResultIntent());
        resume(form);
        save(form);
        assertTrue(lastToast().startsWith(form.getString(string.dealer)));

        tapRow(form, 6);
        // Row 6 opens the dealer picker as a DialogFragment tagged "outletDialog".
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("outletDialog");
        waitUntil(() -> picker.getView().findViewById(id.content_list).isShown());
        RecyclerView outlets = picker.getView().findViewById(id.content_list);
        // Measuring with unspecified sizes and then laying out at 1080 by 1800 makes the picker's
        // rows exist, so the first outlet can be clicked.
        outlets.measure(0, 0);
        outlets.layout(0, 0, 1080, 1800);
        outlets.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.getView().findViewById(id.ok_button).performClick();
        save(form);
        // A successful save finishes the form.
        waitUntil(form::isFinishing);

        JsonObject car = server.vehiclesOf(email).get(0);
        assertEquals(vin, car.get("vin").getAsString());
        assertEquals("1-XYZ-777", car.get("registrationNumber").getAsString());
        assertEquals(42000, car.get("mileage").getAsInt());
        assertEquals(60000, car.get("estimatedKmPerYear").getAsInt());
        // The first outlet picked above is stored as "Talrivo Brugge".
        assertEquals("Talrivo Brugge", car.get("outletName").getAsString());
        VehiclesActivity list = launch(VehiclesActivity.class);
        waitUntil(() -> list.mVehiclesList.getAdapter().getItemCount() == 2);
    }

    // J17
    @Test
    public void aWrongOrKnownVinIsRefusedAndTheFilterKeepsOnlyVinCharacters() throws Exception {
        String email = signIn();
        String vin = VehiclesTest.vin("WAUZZZ8V5FA");
        Map<String, Object> values = new HashMap<>();
        values.put("VIN", vin);
        values.put("outletId", 1);
        // Registers this VIN with outletId 1 through the app's service, so entering it later
        // counts as a known VIN.
        app().getService().newVehicle(values);
        waitUntil(() -> server.vehiclesOf(email).size() == 1);
        click(openDecodeOptions(), id.layout_decode_vin);
        VinInputActivity vinInput = next(VinInputActivity.class);
        type(vinInput, id.vin, "wau o-zzz");
        // The filter uppercases the input and drops the space, the "o" and the "-": O is not a VIN
        // character, so "wau o-zzz" becomes "WAUZZZ".
        assertEquals("WAUZZZ", text(vinInput, id.vin));
        type(vinInput, id.vin, "");
        // Sixteen characters, one short of a VIN's seventeen, so the screen refuses it as invalid.
        keys(vinInput, id.vin, "WAUZZZ8V5FA00000");
        shadowOf(vinInput).clickMenuItem(id.action_ok);
        waitUntil(() -> vinInput.getString(string.invalid_vin).equals(lastToast()));
        type(vinInput, id.vin, vin);
        shadowOf(vinInput).clickMenuItem(id.action_ok);
        // The VIN registered at the start is refused as already active, and the screen stays open.
        waitUntil(() -> vinInput.getString(string.error_vin_already_active).equals(lastToast()));
        assertFalse(vinInput.isFinishing());
    }

    // J17
    @Test
    public void outsideBelgiumACarIsFoundByItsLicensePlate() throws Exception {
        String email = signIn();
        // Changing the user's country to 2 swaps the VIN option for the plate option.
        app().getService().updateUser(Collections.singletonMap("countryId", 2));
        waitUntil(() -> server.findAccount(email).user.get("countryId").getAsInt() == 2);
        DecodeOptionActivity options = openDecodeOptions();
        assertFalse(options.findViewById(id.layout_decode_vin).isShown());
        click(options, id.layout_decode_licenseplate);
        LicensePlateInputActivity plateInput = next(LicensePlateInputActivity.class);
        keys(plateInput, id.input_license_plate, "9-ZZZ-999");
        shadowOf(plateInput).clickMenuItem(id.action_ok);
        waitUntil(() -> plateInput.getString(string.addCar_error_licensePlateDecodeFailed).equals(lastToast()));
        type(plateInput, id.input_license_plate, "1 def.456");
        // The plate filter uppercases the input and drops the space and the dot, so "1 def.456"
        // becomes "1DEF456".
        assertEquals("1DEF456", text(plateInput, id.input_license_plate));
        shadowOf(plateInput).clickMenuItem(id.action_ok);
        AddVehicleActivity form = next(AddVehicleActivity.class);
        assertEquals("WAUZZZ8V5FA000002", value(form, 0));
        // The form receives the VIN found for the plate, and the plate itself is shown with
        // dashes.
        assertEquals("1-DEF-456", value(form, 4));
    }
}
