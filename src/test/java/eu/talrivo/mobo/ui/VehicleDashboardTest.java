/*
 * Drives the dashboard of a chosen car or bike and the screens it opens, checking the values the
 * fake server holds after each edit. openCar signs in, adds a car through the app's own service,
 * chooses it and opens the main screen, leaving the account in email for car(key) to read saved
 * values. The helpers find views by their text: texts joins every TextView under a view, rowWith
 * finds the list row whose joined text contains a title, and row scrolls a field list until that
 * row is laid out. pick chains row and rowWith to choose an item in a dialog fragment's list.
 */
package eu.talrivo.mobo.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.util.Prefs;

import static com.talrivo.gman.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J18-J23: the dashboard of a car or bike and the screens it opens. */
public class VehicleDashboardTest extends AppTestCase {

    /**
     * Set by openCar or by the bike test; car(key) reads this account's first vehicle.
     */
    private String email;

    /** Adds a car through the app's MoboService, chooses it as VehiclesActivity does and opens the main screen. */
    private MainActivity openCar(int mileage) throws Exception {
        email = signIn();
        Map<String, Object> car = new HashMap<>();
        // 100000 plus nextInt(900000) gives a six-digit number from 100000 to 999999, so the VIN
        // is 17 characters long and differs between runs.
        car.put("VIN", "WVWZZZ1KZ8W" + (100000 + new Random().nextInt(900000)));
        car.put("nickname", "Family car");
        car.put("mileage", mileage);
        app().getService().newVehicle(car);
        // newVehicle answers asynchronously, so the car's id is known only once the server holds
        // it.
        waitUntil(() -> server.vehiclesOf(email).size() == 1);
        chooseVehicle(server.vehiclesOf(email).get(0).get("id").getAsInt(), "car");
        start();
        MainActivity main = next(MainActivity.class);
        waitUntil(() -> app().getUserService().getVehicle() != null);
        settle();
        return main;
    }

    private int car(String key) {
        // Reads an int field of the account's first vehicle as the server holds it.
        return server.vehiclesOf(email).get(0).get(key).getAsInt();
    }

    private static String texts(View view) {
        // A TextView ends the walk. Other views add the text of their children depth first, and
        // views that are neither give an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    // J18
    @Test
    public void dashboardShowsTheCar() throws Exception {
        MainActivity main = openCar(12345);
        assertEquals("Family car", ((TextView) main.findViewById(toolbar_title)).getText().toString());
        // The counter pads to six digits, so 12345 reads 012345 once its digit views are joined.
        assertEquals("012345", texts(main.findViewById(view_mileage_counter)));
        assertTrue(main.findViewById(vehicle_image_empty).isShown());
        assertTrue(main.findViewById(grid_alert).isShown());
        assertTrue(((android.support.v7.widget.RecyclerView) main.findViewById(grid_add_documents)).getAdapter().getItemCount() > 0);
    }

    // J19
    @Test
    public void mileageUpdateAsksBeforeALowerValue() throws Exception {
        MainActivity main = openCar(20000);
        click(main, button_edit);
        enterInDialog("0"); // J19 mistake: below the minimum of 1
        assertEquals(main.getString(com.talrivo.gman.R.string.mileage_to_low), lastToast());
        // 15000 is below the current 20000, so instead of saving, the app asks for confirmation.
        enterInDialog("15000");
        lastDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the lower value is not confirmed
        settle();
        // Declining the confirmation leaves the server's mileage at 20000.
        assertEquals(20000, car("mileage"));
        // The counter itself also opens the mileage dialog.
        click(main, view_mileage_counter);
        enterInDialog("15000");
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> car("mileage") == 15000);
        settle();
        assertEquals("015000", texts(main.findViewById(view_mileage_counter)));
    }

    // J20
    @Test
    public void carDetailsAreSavedAndTheQrCodeShows() throws Exception {
        click(openCar(30000), button_info);
        VehicleInfoActivity info = next(VehicleInfoActivity.class);
        // The QR code is drawn asynchronously; the wait ends once the image has a drawable.
        waitUntil(() -> ((ImageView) info.findViewById(image_qr_code)).getDrawable() != null);
        row(info, "Nickname").performClick();
        enterInDialog("Weekend car");
        waitUntil(() -> "Weekend car".equals(server.vehiclesOf(email).get(0).get("nickname").getAsString()));
        // Renaming the car leaves its mileage untouched.
        assertEquals(30000, car("mileage"));
    }

    // J20 mistakes: an estimated mileage per year too low, then too high
    @Test
    public void estimatedMileageOutOfRangeIsRefused() throws Exception {
        click(openCar(30000), button_info);
        VehicleInfoActivity info = next(VehicleInfoActivity.class);
        row(info, "Estimated mileage per year").performClick();
        AlertDialog input = lastDialog();
        enterInDialog("0");
        assertEquals(info.getString(com.talrivo.gman.R.string.estimated_km_to_low), lastToast());
        // Forgets the dialogs seen so far, so lastDialog below returns the warning raised by the
        // second entry and not the input dialog.
        ShadowDialog.reset();
        // The same input dialog stays open after the refusal and takes the second value.
        firstView(input.getWindow().getDecorView(), EditText.class).setText("100000");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(info.getString(com.talrivo.gman.R.string.estimated_mileage_per_year_to_high),
                ((TextView) lastDialog().findViewById(android.R.id.message)).getText().toString());
        // Neither entry was saved: the estimate stays at the 15000 the server held.
        assertEquals(15000, car("estimatedKmPerYear"));
    }

    // J21
    @Test
    public void dealerIsChanged() throws Exception {
        click(openCar(30000), button_info);
        VehicleInfoActivity info = next(VehicleInfoActivity.class);
        row(info, "Dealer").performClick();
        settle();
        // The outlet picker is a DialogFragment tagged outletDialog; its rows load asynchronously,
        // hence the wait.
        View outlets = ((android.support.v4.app.DialogFragment) info.getSupportFragmentManager().findFragmentByTag("outletDialog")).getDialog().getWindow().getDecorView();
        waitUntil(() -> rowWith(outlets, "Talrivo Brugge") != null);
        View brugge = rowWith(outlets, "Talrivo Brugge");
        brugge.performClick();
        brugge.performClick(); // again, before the list is laid out anew
        outlets.findViewById(ok_button).performClick();
        // The outlet picked in the dialog is saved on the car with id 2.
        waitUntil(() -> server.vehiclesOf(email).get(0).getAsJsonObject("outlet").get("id").getAsInt() == 2);
        // DealersActivity, which VehicleInfoActivity's REQUEST_DEALER result expects, returns the pick the same way
        DealersActivity dealers = launch(new android.content.Intent(app(), DealersActivity.class).putExtra("vehicleId", car("id")));
        waitUntil(() -> rowWith(dealers.findViewById(android.R.id.content), "Talrivo Gent") != null);
        rowWith(dealers.findViewById(android.R.id.content), "Talrivo Gent").performClick();
        org.robolectric.Shadows.shadowOf(dealers).clickMenuItem(action_ok);
        // The dealers screen returns the chosen outlet's id, 1, in the outletId extra.
        assertEquals(1, org.robolectric.Shadows.shadowOf(dealers).getResultIntent().getIntExtra("outletId", -1));
    }

    // J22
    @Test
    public void bikeDetailsAndShopAreChanged() throws Exception {
        email = signIn();
        server.issueBikePass(email, 3, 1, 1, "FR123", "Blue");
        // Stores the bike as the chosen vehicle in prefs, with type bike, before start, so the
        // main screen opens on the bike.
        Prefs.saveInt(app(), "vehicleId", server.vehiclesOf(email).get(0).get("id").getAsInt());
        Prefs.saveString(app(), "vehicleType", "bike");
        start();
        MainActivity main = next(MainActivity.class);
        // The bike pass number appears only on the bike dashboard.
        waitUntil(() -> main.findViewById(text_bike_pass_number).isShown());
        click(main, button_info);
        BikeInfoActivity info = next(BikeInfoActivity.class);
        pick(info, "Brand", "bikeBrandsDialog", "Batavus");
        // Each pick is saved on the server's bike record, and the test waits for the expected id
        // in the matching object.
        waitUntil(() -> server.vehiclesOf(email).get(0).getAsJsonObject("brand").get("id").getAsInt() == 2);
        pick(info, "Type", "bikeTypesDialog", "E-bike");
        waitUntil(() -> server.vehiclesOf(email).get(0).getAsJsonObject("bikeType").get("id").getAsInt() == 2);
        pick(info, "Bike shop", "outletDialog", "Garage Noord Leuven");
        waitUntil(() -> server.vehiclesOf(email).get(0).getAsJsonObject("outlet").get("id").getAsInt() == 4);
    }

    /** Taps a field row, chooses the item in the picker dialog it opens and confirms. */
    private void pick(android.support.v7.app.AppCompatActivity activity, String field, String tag, String item) {
        row(activity, field).performClick();
        // Dialog rows fill in asynchronously, so the item is awaited before it is tapped; OK then
        // saves the choice.
        settle();
        View dialog = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
        waitUntil(() -> rowWith(dialog, item) != null);
        rowWith(dialog, item).performClick();
        dialog.findViewById(ok_button).performClick();
    }

    // J23
    @Test
    public void photosAreAddedSetMainAndDeleted() throws Exception {
        click(openCar(30000), button_camera);
        VehicleImagesActivity images = next(VehicleImagesActivity.class);
        // A 40x30 JPEG written with ImageIO on the JVM serves as the chosen photo.
        java.io.File file = java.io.File.createTempFile("car", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        com.kbeanie.multipicker.api.entity.ChosenImage chosen = new com.kbeanie.multipicker.api.entity.ChosenImage();
        chosen.setOriginalPath(file.getPath());
        // Hands the file to the screen as if the image picker had returned it.
        images.onImagesChosen(new java.util.ArrayList<>(java.util.Collections.singletonList(chosen)));
        waitUntil(() -> server.vehiclesOf(email).get(0).has("image"));
        String first = server.vehiclesOf(email).get(0).getAsJsonObject("image").get("imageId").getAsString();
        // Choosing the same file again adds a second photo.
        images.onImagesChosen(new java.util.ArrayList<>(java.util.Collections.singletonList(chosen)));
        android.support.v7.widget.RecyclerView grid = images.findViewById(images_grid);
        waitUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick(); // the second photo becomes the main one
        // Item 1 of the photo's option dialog makes it the main image, so the server's image id
        // changes away from the first one.
        lastDialog().getListView().performItemClick(null, 1, 1);
        waitUntil(() -> !first.equals(server.vehiclesOf(email).get(0).getAsJsonObject("image").get("imageId").getAsString()));
        settle();
        grid.getChildAt(0).performClick(); // the first is deleted
        // Item 0 of the options deletes the first photo, leaving one image.
        lastDialog().getListView().performItemClick(null, 0, 0);
        waitUntil(() -> server.vehiclesOf(email).get(0).getAsJsonArray("images").size() == 1);
    }

    // J23: the gallery answers a screen rebuilt while it was open (the new screen has no picker yet)
    @Test
    public void aPhotoPickedWhileTheScreenWasRebuiltIsAdded() throws Exception {
        click(openCar(30000), button_camera);
        VehicleImagesActivity images = next(VehicleImagesActivity.class);
        java.io.File file = java.io.File.createTempFile("car", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Delivers the gallery result straight to onActivityResult with a file URI, without the
        // picker callback used in the test above.
        images.onActivityResult(3111, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        waitUntil(() -> server.vehiclesOf(email).get(0).has("image"));
    }

    /** The list row of a field, by its title: scrolled into view. */
    private View row(android.app.Activity activity, String title) {
        // Only rows that are laid out exist as children, so each position is scrolled to and the
        // main looper idled before searching.
        android.support.v7.widget.RecyclerView list = activity.findViewById(com.talrivo.gman.R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            View row = rowWith(list, title);
            // The first row whose text contains the title wins.
            if (row != null) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** The direct child of a list (found under root) that shows the text. */
    private static View rowWith(View root, String text) {
        // Inside a RecyclerView only its direct children are compared, and the search goes no
        // deeper; elsewhere it recurses into every ViewGroup until a list row matches.
        if (root instanceof android.support.v7.widget.RecyclerView) {
            ViewGroup list = (ViewGroup) root;
            for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when no list under root has a matching row.
        return null;
    }
}
