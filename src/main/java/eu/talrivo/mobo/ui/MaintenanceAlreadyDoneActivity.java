/*
 * Form screen for recording a maintenance already done on the current vehicle. onCreate exits
 * early if there is no vehicle. Otherwise it builds two fields, mileage then maintenance date, and
 * shows them under a section header through a merge adapter. It prefills the mileage with the
 * vehicle's current value. The save menu action checks every field in order and then sends an
 * UpdateServiceRequest. A successful ServiceEventUpdatedEvent marks the vehicle for refresh and
 * finishes the activity.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.talrivo.gman.R;
import com.squareup.otto.Subscribe;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.adapter.FieldAdapter;
import eu.talrivo.mobo.api.model.vehicle.UpdateServiceRequest;
import eu.talrivo.mobo.events.ServiceEventUpdatedEvent;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.Validater;
import eu.talrivo.mobo.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

/**
 * Activity where user can save already done vehicle maintenance
 */

public class MaintenanceAlreadyDoneActivity extends ThemeActivity implements FieldAdapter.FieldAdapterListener {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MaintenanceAlreadyDoneActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Unqualified R here is com.talrivo.gman.R. Layouts, menus and other ids use the fully
     * qualified eu.talrivo.mobo.R.
     */
    @BindView(R.id.list)
    RecyclerView listView;

    @BindView(R.id.loading)
    FrameLayout mLoadingView;

    /**
     * The initializer runs before onCreate, so the list is empty on each new instance and the
     * fields are built once per instance.
     */
    private List<Field> fields = new ArrayList<>();

    /**
     * Both fields are kept as direct references, so save and update can read or set their values
     * without searching the list.
     */
    private Field mileageMaintenance;
    private Field dateMaintenance;
    private Vehicle vehicle;

    private RecyclerViewMergeAdapter mergeAdapter;
    private FieldAdapter maintenanceFieldAdapter;

    @Override
    protected int getLayoutId() {
        return eu.talrivo.mobo.R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is needed because the user service returns a wider type; a null vehicle
        // finishes the screen, and the return stops the setup below from using it.
        vehicle = (Vehicle) getUserService().getVehicle();
        if (vehicle == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (fields.size() == 0) {
            // The order of adding is the display order: mileage first, then date.
            mileageMaintenance = addField(fields, getFieldFactory().getMileage());
            dateMaintenance = addField(fields, getFieldFactory().getMaintenanceDate());
        }
        maintenanceFieldAdapter = new FieldAdapter(this, fields, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the RecyclerView size itself to its rows when wrapped; nested
        // scrolling is turned off next.
        linearLayoutManager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(linearLayoutManager);
        listView.setNestedScrollingEnabled(false);
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(eu.talrivo.mobo.R.color.divider)
                .sizeResId(eu.talrivo.mobo.R.dimen.divider)
                .build());
        // The merge adapter shows the inflated section view as the first row, followed by the
        // field rows, in the order the two calls add them.
        mergeAdapter = new RecyclerViewMergeAdapter(this);
        mergeAdapter.addView(inflateLastMaintenanceSection());
        mergeAdapter.addAdapter(maintenanceFieldAdapter);
        listView.setAdapter(mergeAdapter);
        // Must follow field creation, because update writes into mileageMaintenance.
        update();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(eu.talrivo.mobo.R.menu.maintenance_already_done_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the save action is handled here; every other item, such as home/up, goes to the
            // superclass.
            case eu.talrivo.mobo.R.id.action_save:
                save();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Edits are not tracked here; save reads the field values directly.
     */
    @Override
    public void onFieldChanged(Field field) {}

    public void showLoading(boolean show) {
        // The null check keeps this a no-op when the loading view is not bound.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops at the first failing field with a message. A required field with a null value shows
     * its title and the lowercased "required" string, for example "Mileage required". Validators
     * receive String.valueOf(value), so a null value reaches them as "null".
     */
    private void save() {
        for (Field field : fields) {
            if (field.isRequired() && field.getValue() == null) {
                Toast.makeText(this, String.format("%s %s", field.getTitle(), getString(eu.talrivo.mobo.R.string.required).toLowerCase()), Toast.LENGTH_SHORT).show();
                return;
            }
            if (field.getValidaters() != null) {
                for (Validater validater : field.getValidaters()) {
                    if (!validater.isValid(String.valueOf(field.getValue()))) {
                        Toast.makeText(this, validater.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        }
        int vehicleId = vehicle.getId();
        // Parses the mileage text as a decimal int, for example "12500" becomes 12500; text such
        // as "12,500" throws NumberFormatException.
        int mileage = Integer.valueOf(String.valueOf(mileageMaintenance.getValue()));
        // The date is sent in whatever string form the date field holds.
        String date = String.valueOf(dateMaintenance.getValue());
        // The loading view stays shown until onServiceEventUpdated hides it.
        showLoading(true);
        getService().updateServiceEvent(new UpdateServiceRequest(vehicleId, mileage, date));
    }

    private void update() {
        // Prefills the mileage with the vehicle's current value as text, for example 84000 becomes
        // "84000".
        mileageMaintenance.setLabelAndValue(String.valueOf(vehicle.getMileage()));
    }

    private View inflateLastMaintenanceSection() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing listView as the parent gives the view layout params; attachToRoot false leaves
        // placement to the merge adapter.
        return layoutInflater.inflate(eu.talrivo.mobo.R.layout.view_last_maintenance_section, listView, false);
    }

    /**
     * Returns the same field so the caller can keep a direct reference to it.
     */
    private Field addField(List<Field> fields, Field field) {
        fields.add(field);
        return field;
    }

    @Subscribe
    public void onServiceEventUpdated(ServiceEventUpdatedEvent event) {
        // Only success flags the vehicle for refresh and closes the screen; on failure the form
        // stays open, with no message, and only the loading view is hidden.
        if (event.isSucces()) {
            getUserService().setRefreshVehicle(true);
            finish();
        }
        showLoading(false);
    }
}
