/*
 * Shows one booking pass as a read-only list, chosen by its position in the user's cached booking
 * passes. onCreate reads the position from the launching intent and builds four lists of
 * non-editable fields for outlet, booking, vehicle and user. Each list is wrapped in a
 * FieldAdapter, and the four are stacked with an OperationAdapter in one RecyclerViewMergeAdapter,
 * each after an inflated section header. update() then copies values from the selected pass into
 * the kept Field references and refreshes the merged list. update() writes through the fields
 * created in onCreate, so it can only run after onCreate has built them.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.talrivo.gman.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.adapter.FieldAdapter;
import eu.talrivo.mobo.adapter.OperationAdapter;
import eu.talrivo.mobo.model.Booking;
import eu.talrivo.mobo.model.BookingPass;
import eu.talrivo.mobo.model.BookingPasses;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.Operation;
import eu.talrivo.mobo.model.Outlet;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

/**
 * An activity representing a single BookingPass details screen.
 */
public class BookingPassDetailsActivity extends ThemeActivity implements FieldAdapter.FieldAdapterListener {

    /**
     * Set by the view binding before onCreate's body runs here; it hosts the merged adapter of all
     * sections.
     */
    @BindView(R.id.list)
    RecyclerView listView;
    /**
     * Used only by showLoading.
     */
    @BindView(R.id.loading)
    FrameLayout mLoadingView;

    // OUTLET SECTION
    private FieldAdapter outletFieldAdapter;
    /**
     * Each Field is kept as a member and also sits in outletFields, so update() can set a value
     * directly without searching the list.
     */
    private Field outletDescriptionField;
    private Field outletAdressField;
    private Field outletZipCodeField;
    private Field outletCityField;
    private Field outletEmailAfterSalesField;
    private Field outletPhoneAfterSalesField;

    // BOOKING SECTION
    private FieldAdapter bookingFieldAdapter;
    private Field bookingDateField;
    private Field bookingTimeField;
    private Field bookingBringsDayBeforeField;
    private Field bookingMobilitySolutionField;
    private Field bookingReceptionTypeField;

    // VEHICLE SECTION
    private FieldAdapter vehicleFieldAdapter;
    private Field vehicleVinField;
    private Field vehicleRegistrationNumberField;
    private Field vehicleModelField;
    private Field vehicleMileageField;

    // USER SECTION
    private FieldAdapter userFieldAdapter;
    private Field userNameField;
    private Field userEmailField;
    private Field userPhoneNumberField;
    private Field userMobileNumberField;

    // OPERATION SECTION
    private OperationAdapter operationAdapter;

    /**
     * Local copy of the service's booking passes; bookingPassPosition indexes into this list.
     */
    private List<BookingPass> bookingPassList = new ArrayList<>();
    private List<Field> outletFields = new ArrayList<>();
    private List<Field> bookingFields = new ArrayList<>();
    private List<Field> vehicleFields = new ArrayList<>();
    private List<Field> userFields = new ArrayList<>();
    /**
     * Backing list shared with operationAdapter; update() fills it in place, so the adapter sees
     * the rows without being replaced.
     */
    private List<Operation> operations = new ArrayList<>();

    private BookingPasses bookingPasses;

    /**
     * Read from the "bookingpass" extra; -1 when the extra is missing, which makes update() skip
     * all work.
     */
    private int bookingPassPosition;

    private RecyclerViewMergeAdapter mergeAdapter;

    /**
     * Only the position is passed, not the pass; the new screen looks it up again in the list from
     * getUserService(), so the position must match that list's order.
     */
    public static void startActivity(Activity activity, int bookingPassPosition) {
        Intent intent = new Intent(activity, BookingPassDetailsActivity.class);
        intent.putExtra("bookingpass", bookingPassPosition);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Show the Up button for navigation in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Falls back to -1 when the intent carries no "bookingpass" extra.
        bookingPassPosition = getIntent().getIntExtra("bookingpass", -1);

        bookingPasses = getUserService().getBookingPasses();

        // Without cached passes there is nothing to show, so the screen closes; the return keeps
        // onCreate from building adapters and reaching update().
        if (bookingPasses == null) {
            finish();
            return;
        }

        bookingPassList.addAll(bookingPasses.getBookingPasses());

        // OUTLET SECTION
        if (outletFields.size() == 0) {
            // Each factory result is appended to the section list and also kept in its own member.
            // The order of these calls is the order the rows appear, and setEditable(false) makes
            // every row display-only.
            outletDescriptionField = addField(outletFields, getFieldFactory().getDealer());
            outletDescriptionField.setEditable(false);

            outletAdressField = addField(outletFields, getFieldFactory().getAdress());
            outletAdressField.setEditable(false);

            outletZipCodeField = addField(outletFields, getFieldFactory().getZip());
            outletZipCodeField.setEditable(false);

            outletCityField = addField(outletFields, getFieldFactory().getCity());
            outletCityField.setEditable(false);

            outletEmailAfterSalesField = addField(outletFields, getFieldFactory().getEmail());
            outletEmailAfterSalesField.setEditable(false);

            outletPhoneAfterSalesField = addField(outletFields, getFieldFactory().getPhone());
            outletPhoneAfterSalesField.setEditable(false);
        }

        // BOOKING SECTION
        if (bookingFields.size() == 0) {
            bookingDateField = addField(bookingFields, getFieldFactory().getDate());
            bookingDateField.setEditable(false);

            bookingTimeField = addField(bookingFields, getFieldFactory().getTime());
            bookingTimeField.setEditable(false);

            bookingBringsDayBeforeField = addField(bookingFields, getFieldFactory().getDayBefore());
            bookingBringsDayBeforeField.setEditable(false);

            bookingMobilitySolutionField = addField(bookingFields, getFieldFactory().getMobilitySolution());
            bookingMobilitySolutionField.setEditable(false);

            bookingReceptionTypeField = addField(bookingFields, getFieldFactory().getReceptionType());
            bookingReceptionTypeField.setEditable(false);
        }

        // VEHICLE SECTION
        if (vehicleFields.size() == 0) {
            vehicleVinField = addField(vehicleFields, getFieldFactory().getVin());
            vehicleVinField.setEditable(false);

            vehicleRegistrationNumberField = addField(vehicleFields, getFieldFactory().getRegistrationNumber());
            vehicleRegistrationNumberField.setEditable(false);

            vehicleModelField = addField(vehicleFields, getFieldFactory().getModel());
            vehicleModelField.setEditable(false);

            vehicleMileageField = addField(vehicleFields, getFieldFactory().getMileage());
            vehicleMileageField.setEditable(false);
        }

        // USER SECTION
        if (userFields.size() == 0) {
            userNameField = addField(userFields, getFieldFactory().getUserName());
            userNameField.setEditable(false);

            userEmailField = addField(userFields, getFieldFactory().getEmail());
            userEmailField.setEditable(false);

            userPhoneNumberField = addField(userFields, getFieldFactory().getPhone());
            userPhoneNumberField.setEditable(false);

            userMobileNumberField = addField(userFields, getFieldFactory().getMobile());
            userMobileNumberField.setEditable(false);
        }

        // Setup adapters
        outletFieldAdapter = new FieldAdapter(this, outletFields, this);
        bookingFieldAdapter = new FieldAdapter(this, bookingFields, this);
        vehicleFieldAdapter = new FieldAdapter(this, vehicleFields, this);
        userFieldAdapter = new FieldAdapter(this, userFields, this);
        operationAdapter = new OperationAdapter(operations);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Lets the list size itself to its content; nested scrolling is turned off on the next
        // lines.
        linearLayoutManager.setAutoMeasureEnabled(true);

        listView.setLayoutManager(linearLayoutManager);
        listView.setNestedScrollingEnabled(false);
        listView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(this)
                .colorResId(eu.talrivo.mobo.R.color.divider)
                .sizeResId(eu.talrivo.mobo.R.dimen.divider)
                .build());

        // Views and adapters appear in the order they are added: header, rows, header, rows,
        // ending with the operations header and operation rows. With six outlet fields, position 0
        // is the outlet header, 1–6 are outlet rows and 7 is the booking header.
        mergeAdapter = new RecyclerViewMergeAdapter<>(this);

        mergeAdapter.addView(inflateOutletSection());
        mergeAdapter.addAdapter(outletFieldAdapter);
        mergeAdapter.addView(inflateBookingSection());
        mergeAdapter.addAdapter(bookingFieldAdapter);
        mergeAdapter.addView(inflateVehicleSection());
        mergeAdapter.addAdapter(vehicleFieldAdapter);
        mergeAdapter.addView(inflateUserSection());
        mergeAdapter.addAdapter(userFieldAdapter);
        mergeAdapter.addView(inflateOperationSection());
        mergeAdapter.addAdapter(operationAdapter);

        listView.setAdapter(mergeAdapter);

        update();
    }

    /**
     * Inflating against listView with attachToRoot false gives the header the list's layout params
     * without adding it; the merge adapter places it.
     */
    private View inflateOutletSection() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(eu.talrivo.mobo.R.layout.view_outlet_section, listView, false);
    }

    private View inflateBookingSection() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(eu.talrivo.mobo.R.layout.view_booking_section, listView, false);
    }

    private View inflateVehicleSection() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(eu.talrivo.mobo.R.layout.view_vehicle_section, listView, false);
    }

    private View inflateUserSection() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(eu.talrivo.mobo.R.layout.view_user_section, listView, false);
    }

    private View inflateOperationSection() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(eu.talrivo.mobo.R.layout.view_operations_section, listView, false);
    }

    /**
     * Returns the field it appended so the caller can store it in a member in the same statement.
     */
    private Field addField(List<Field> list, Field field) {
        list.add(field);
        return field;
    }

    @Override
    protected int getLayoutId() {
        return eu.talrivo.mobo.R.layout.activity_list;
    }

    @Override
    public void onFieldChanged(Field field) {
    }

    /**
     * Shows or hides the loading overlay; the null check skips the call when the view is not
     * bound.
     */
    public void showLoading(boolean show) {
        if (mLoadingView != null)
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing for a negative position. Otherwise the position must be below bookingPassList's
     * size, and every field is filled from that pass before one refresh of the whole merged list.
     */
    public void update() {
        if (bookingPassPosition >= 0) {
            BookingPass bookingPass = bookingPassList.get(bookingPassPosition);

            // OUTLET SECTION
            Outlet outlet = bookingPass.getOutlet();

            outletDescriptionField.setLabelAndValue(outlet.getName());
            outletAdressField.setLabelAndValue(outlet.getAddress());
            outletZipCodeField.setLabelAndValue(outlet.getZip());
            outletCityField.setLabelAndValue(outlet.getCity());
            outletEmailAfterSalesField.setLabelAndValue(outlet.getEmailAfterSales());
            outletPhoneAfterSalesField.setLabelAndValue(outlet.getPhoneAfterSales());

            // BOOKING SECTION
            Booking booking = bookingPass.getBooking();

            bookingDateField.setLabelAndValue(booking.getSelectedDate());
            bookingTimeField.setLabelAndValue(booking.getSelectedHour());
            // The boolean is shown as the localized yes or no text.
            if (booking.isBringsDayBefore())
                bookingBringsDayBeforeField.setLabelAndValue(getString(eu.talrivo.mobo.R.string.yes));
            else
                bookingBringsDayBeforeField.setLabelAndValue(getString(eu.talrivo.mobo.R.string.no));

            // The value "NoneSelected" is replaced by the localized "none" text; any other value
            // is shown as it is.
            if (booking.getMobilitySolution().equals("NoneSelected"))
                bookingMobilitySolutionField.setLabelAndValue(getString(eu.talrivo.mobo.R.string.generic_none));
            else
                bookingMobilitySolutionField.setLabelAndValue(booking.getMobilitySolution());

            // A null or whitespace-only reception type also shows "none"; for example "  " trims
            // to length 0.
            if (booking.getReceptionType() == null || booking.getReceptionType().trim().length() == 0)
                bookingReceptionTypeField.setLabelAndValue(getString(eu.talrivo.mobo.R.string.generic_none));
            else
                bookingReceptionTypeField.setLabelAndValue(booking.getReceptionType());

            // VEHICLE SECTION
            Vehicle vehicle = bookingPass.getVehicle();

            vehicleVinField.setLabelAndValue(vehicle.getVin());
            vehicleRegistrationNumberField.setLabelAndValue(vehicle.getRegistrationNumber());
            vehicleModelField.setLabelAndValue(vehicle.getModel());
            // The mileage number is turned into text, e.g. 42000 becomes "42000".
            vehicleMileageField.setLabelAndValue(String.valueOf(vehicle.getMileage()));

            // USER SECTION
            User user = bookingPass.getUser();

            userNameField.setLabelAndValue(user.getName());
            userEmailField.setLabelAndValue(user.getEmail());
            userPhoneNumberField.setLabelAndValue(user.getPhoneNumber());
            userMobileNumberField.setLabelAndValue(user.getMobileNumber());

            // OPERATIONS SECTION
            operations.addAll(bookingPass.getOperations());

            // The Field values were changed in place without telling each section's adapter, so
            // this single notify redraws headers and all sections together.
            mergeAdapter.notifyDataSetChanged();
        }
    }
}
