/*
 * Robolectric tests of vehicle documents, started from a signed-in user's dashboard: creating an
 * Insurance document, the required-field check, the indicator cards, read-only details with
 * dialing, editing, deleting, and photos with the storage-permission flow. The static helpers add
 * and choose a car, find list rows by text, and pick dates in the picker dialog.
 * dashboardWithDocument is the usual starting state, and documents() drops type 2 so assertions
 * see only documents the user made. The tall w400dp-h1200dp screen gives the lists room to lay out
 * their rows.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.talrivo.gman.R;
import eu.talrivo.mobo.AppTestCase;
import eu.talrivo.mobo.MoboApp;
import eu.talrivo.mobo.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24-J27: document cards, documents and their photos, from the dashboard of a signed-in user's car. */
@Config(qualifiers = "w400dp-h1200dp")
public class DocumentsTest extends AppTestCase {

    /** Adds a car through MoboService and chooses it as VehiclesActivity.openVehicle does; returns its stand-in JSON. */
    static JsonObject addCar(String email, int mileage) throws InterruptedException {
        // Adds the car through the app's own service, with a random seven-digit VIN suffix; for
        // example, nextInt giving 42 makes "WVWZZZ1KZF0000042".
        MoboApp app = (MoboApp) RuntimeEnvironment.getApplication();
        Map<String, Object> values = new HashMap<>();
        values.put("VIN", String.format("WVWZZZ1KZF%07d", new Random().nextInt(10000000)));
        values.put("mileage", mileage);
        app.getService().newVehicle(values);
        // Polls up to 200 times 50 ms, about 10 s, for the server to list the car; if it is still
        // empty, the get(0) below throws.
        for (int i = 0; i < 200 && server.vehiclesOf(email).isEmpty(); i++) Thread.sleep(50);
        JsonObject car = server.vehiclesOf(email).get(0);
        // The prefs must be written before start(), so MainActivity opens this car.
        Prefs.saveString(app, "vehicleType", "car");
        Prefs.saveInt(app, "vehicleId", car.get("id").getAsInt());
        Prefs.saveInt(app, "brandId", car.getAsJsonObject("brand").get("id").getAsInt());
        return car;
    }

    /** The row of a list that shows the text, scrolled into view. */
    static View row(RecyclerView list, String text) {
        // For each position, scrolls to it and forces measure and layout at the list's current
        // size, so the holder is bound. A null holder is skipped, and rows are matched by any text
        // in them.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, list.getWidth(), list.getHeight());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && shows(holder.itemView, text)) return holder.itemView;
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; partial matches
     * do not count.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void idle() {
        // Advances the main looper by 500 ms, running what has been posted for that span, such as
        // dialog and fragment transactions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Picks the date in the open date picker. */
    static void pickDate(FragmentActivity activity, int year, int month, int day) {
        // Idling first lets the datePicker fragment be added before it is looked up by tag.
        idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private MainActivity dashboard(String email) throws Exception {
        addCar(email, 12000);
        start();
        MainActivity main = next(MainActivity.class);
        // The document-slot grid fills only after the car has loaded.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.grid_add_documents)).getAdapter().getItemCount() > 0);
        return main;
    }

    /** The car's documents but the technical inspection (type 2) that the stand-in keeps for it. */
    private JsonArray documents(String email) {
        JsonArray list = new JsonArray();
        for (JsonElement d : server.vehiclesOf(email).get(0).getAsJsonArray("documents")) {
            // Type 2 is the inspection that the server keeps for each car; leaving it out makes
            // index 0 the user's document.
            if (d.getAsJsonObject().get("documentTypeId").getAsInt() != 2) list.add(d);
        }
        return list;
    }

    private void save(Activity activity) {
        // The save item also toggles a read-only document into edit mode, which is why the tests
        // call save once before editing.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        settle();
    }

    // J25: an empty Insurance slot on the dashboard opens a new document; filled in and saved, the server holds it.
    @Test
    public void createVehicleDocument() throws Exception {
        String email = signIn();
        dashboardWithDocument(email);
        JsonObject saved = documents(email).get(0).getAsJsonObject();
        assertEquals("Safe Cover", saved.get("company").getAsString());
        assertEquals("+3212345678", saved.get("phone").getAsString());
        // Only the first ten characters, the date part, are compared. Month index 2 in pickDate
        // gives the "03" here.
        assertEquals("2031-03-15", saved.get("expireDate").getAsString().substring(0, 10));
        // 4 is the type that the dashboard's Insurance slot creates.
        assertEquals(4, saved.get("documentTypeId").getAsInt());
    }

    // J25: saving without the required company and expiry date is refused.
    @Test
    public void createDocumentWithoutRequiredFields() throws Exception {
        String email = signIn();
        MainActivity main = dashboard(email);
        row(main.findViewById(R.id.grid_add_documents), "Insurance").performClick();
        DocumentActivity doc = next(DocumentActivity.class);
        save(doc);
        // Nothing is saved: the toast asks to fill in fields, and the server has no user document.
        assertEquals(main.getString(R.string.fill_in_fields), lastToast());
        assertEquals(0, documents(email).size());
    }

    /** Creates an Insurance document through the app and opens the dashboard again with its card. */
    private MainActivity dashboardWithDocument(String email) throws Exception {
        MainActivity main = dashboard(email);
        row(main.findViewById(R.id.grid_add_documents), "Insurance").performClick();
        DocumentActivity doc = next(DocumentActivity.class);
        RecyclerView fields = doc.findViewById(R.id.fields_list);
        row(fields, main.getString(R.string.document_company)).performClick();
        // Each field row opens a text dialog that enterInDialog fills and confirms.
        enterInDialog("Safe Cover");
        row(fields, main.getString(R.string.telephone)).performClick();
        enterInDialog("+3212345678");
        row(fields, main.getString(R.string.document_expire_date)).performClick();
        pickDate(doc, 2031, 2, 15);
        // The value must show in the list before save.
        assertTrue(shows(fields, "Safe Cover"));
        save(doc);
        waitUntil(doc::isFinishing);
        // Starting again makes the dashboard load the car anew, with its document card.
        start();
        MainActivity again = next(MainActivity.class);
        waitUntil(() -> documentsShown(again));
        return again;
    }

    private boolean documentsShown(MainActivity main) {
        eu.talrivo.mobo.model.Vehicle car = (eu.talrivo.mobo.model.Vehicle) app().getUserService().getVehicle();
        // Both the loaded vehicle model and the grid must have data before the cards can be
        // tapped.
        return car != null && car.getDocuments() != null && car.getDocuments().size() > 0
                && ((RecyclerView) main.findViewById(R.id.grid_add_documents)).getAdapter().getItemCount() > 0;
    }

    /** Taps the indicator card that shows the title and returns the dialog it opens. */
    private ServiceIndicatorInfoDialogFragment openCard(MainActivity main, String title) {
        row(main.findViewById(R.id.grid_alert), title).performClick();
        settle();
        ServiceIndicatorInfoDialogFragment card = (ServiceIndicatorInfoDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("serviceIndocatorDialogFragment");
        assertEquals(title, ((TextView) card.getView().findViewById(R.id.title)).getText().toString());
        return card;
    }

    // J24 + J26: the inspection and document cards open; details show it read-only, the phone dials, edit saves, delete removes.
    @Test
    public void openEditAndDeleteDocument() throws Exception {
        String email = signIn();
        MainActivity main = dashboardWithDocument(email);
        ServiceIndicatorInfoDialogFragment inspection = openCard(main, "Technical inspection");
        String due = null;
        // Finds the inspection's expiry on the server, parses it with DATE_PARSER, and expects it
        // on the card as day, short month and year.
        for (JsonElement d : server.vehiclesOf(email).get(0).getAsJsonArray("documents")) {
            if (d.getAsJsonObject().get("documentTypeId").getAsInt() == 2) due = d.getAsJsonObject().get("expireDate").getAsString();
        }
        assertEquals(org.joda.time.DateTime.parse(due, eu.talrivo.mobo.Constants.DATE_PARSER)
                        .toString(eu.talrivo.mobo.Constants.DATE_FORMATTER_DAY_SHORT_MONTH_YEAR),
                ((TextView) inspection.getView().findViewById(R.id.date_right)).getText().toString());
        inspection.dismiss();
        settle();
        ServiceIndicatorInfoDialogFragment card = openCard(main, "Insurance");
        card.getView().findViewById(R.id.button_details).performClick();
        DocumentActivity doc = next(DocumentActivity.class);
        RecyclerView fields = doc.findViewById(R.id.fields_list);
        // In read-only mode, tapping the phone row dials the number instead of editing it.
        row(fields, "+3212345678").performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+3212345678"), dial.getData());
        // The first save switches the details into edit mode, so the next row tap edits.
        save(doc); // "edit"
        row(fields, "Safe Cover").performClick();
        enterInDialog("Safer Cover");
        save(doc);
        // The test waits for the server to hold the new company before removing the document.
        waitUntil(() -> "Safer Cover".equals(documents(email).get(0).getAsJsonObject().get("company").getAsString()));
        shadowOf(doc).clickMenuItem(R.id.action_remove);
        waitUntil(doc::isFinishing);
        assertEquals(0, documents(email).size());
    }

    // J27: a photo picked for a document is uploaded, shown in the image viewer and deleted there.
    @Test
    public void addViewAndDeletePhoto() throws Exception {
        String email = signIn();
        MainActivity main = dashboardWithDocument(email);
        ServiceIndicatorInfoDialogFragment card = openCard(main, "Insurance");
        card.getView().findViewById(R.id.button_details).performClick();
        DocumentActivity doc = next(DocumentActivity.class);
        save(doc); // "edit"
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView fields = doc.findViewById(R.id.fields_list);
        row(fields, main.getString(R.string.photos)).findViewById(R.id.add).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first chooser entry leads to the gallery pick whose intent is read next.
        shadowOf(chooser.getListView()).performItemClick(0);
        settle();
        Intent pick = shadowOf(doc).getNextStartedActivityForResult().intent;
        File photo = new File(app().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns a file URI to a 40 by 30 JPEG as the gallery's answer, which the document
        // uploads.
        shadowOf(doc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> documents(email).get(0).getAsJsonObject().getAsJsonArray("images").size() == 1);
        waitUntil(() -> doc.findViewById(R.id.loading).getVisibility() == View.GONE);
        while (shadowOf(app()).getNextStartedActivity() != null) ; // the gallery's pick intent has no component
        RecyclerView list = doc.findViewById(R.id.fields_list);
        // The photo is the list's last row; scrolling and a forced layout bind its holder before
        // the click.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, list.getWidth(), list.getHeight());
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        DocumentImagesActivity images = next(DocumentImagesActivity.class);
        shadowOf(images).clickMenuItem(R.id.action_remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(images::isFinishing);
        assertEquals(0, documents(email).get(0).getAsJsonObject().getAsJsonArray("images").size());
    }

    // J27: after the storage rationale is cancelled, picking a photo again still asks and opens the gallery.
    @Test
    public void pickPhotoAfterCancelledRationale() throws Exception {
        MainActivity main = dashboardWithDocument(signIn());
        openCard(main, "Insurance").getView().findViewById(R.id.button_details).performClick();
        DocumentActivity doc = next(DocumentActivity.class);
        save(doc); // "edit"
        // Forcing the rationale makes Dexter show its explanation dialog on the first attempt.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        RecyclerView fields = doc.findViewById(R.id.fields_list);
        // The first pass opens DexterActivity, checks the rationale text, cancels it, then grants
        // storage. The second pass breaks right after choosing the gallery, which must now open.
        for (int i = 0; i < 2; i++) {
            row(fields, main.getString(R.string.photos)).findViewById(R.id.add).performClick();
            shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
            settle();
            if (i > 0) break;
            next(com.karumi.dexter.DexterActivity.class);
            settle();
            assertTrue(textShown(lastDialog().getWindow().getDecorView(), doc.getString(R.string.NSPhotoLibraryUsageDescription)));
            lastDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            settle();
            shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The gallery is opened with ACTION_GET_CONTENT once the permissions are in place.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(doc).getNextStartedActivityForResult().intent.getAction());
    }
}
