/*
 * Collects the fields of a new history entry for the current vehicle, shows them in an editable
 * list, and sends them to the backend when the user taps save. onCreate either builds a mileage
 * field and a date field into a Data holder or reuses the holder kept across a configuration
 * change, and hands its list to a FieldAdapter. save checks the required values, shows a loading
 * overlay and calls the service. The outcome arrives later as a HistoryAddedEvent, which either
 * closes the screen or hides the overlay and shows the error.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.squareup.otto.Subscribe;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.FieldAdapter;
import eu.talrivo.mobo.events.HistoryAddedEvent;
import eu.talrivo.mobo.model.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddHistoryActivity extends ThemeActivity implements FieldAdapter.FieldAdapterListener {
    /**
     * Holds every field and its entered value; returned from
     * onRetainCustomNonConfigurationInstance so input survives rotation without rebuilding the
     * fields.
     */
    private Data mData;

    @BindView(R.id.fields_list) RecyclerView mFieldsView;
    @BindView(R.id.loading) View mLoadingView;

    private FieldAdapter mFieldAdapter;

    /**
     * Launches without waiting for a result; the screen finishes itself after a successful save.
     */
    public static void startActivity(Activity activity, int vehicleId) {
        Intent intent = new Intent(activity, AddHistoryActivity.class);
        intent.putExtra("vehicleId", vehicleId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A retained Data exists only after a configuration change; a fresh launch builds new
        // fields in display order, mileage first, then date.
        if (savedInstanceState != null && getLastCustomNonConfigurationInstance() != null) {
            mData = (Data) getLastCustomNonConfigurationInstance();
        } else {
            mData = new Data();
            mData.mileageField = addField(getFieldFactory().getHistoryMileage());
            mData.dateField = addField(getFieldFactory().getHistoryDate());
        }

        mFieldsView.setLayoutManager(new LinearLayoutManager(AddHistoryActivity.this));
        // The adapter edits the Field objects held in mData, and save and getValueMap later read
        // the values from those objects.
        mFieldAdapter = new FieldAdapter(AddHistoryActivity.this, mData.fields, this);
        mFieldsView.setAdapter(mFieldAdapter);
        mFieldsView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.line_grey).sizeResId(R.dimen.divider).build());
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mData;
    }

    /**
     * Appends to the shared list, so call order sets the order on screen; returns the same field
     * so the caller can keep a direct reference to it.
     */
    private Field addField(Field field) {
        mData.fields.add(field);
        return field;
    }

    private void setLoading(boolean loading){
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so a retained instance holds no reference to the activity that was destroyed on
     * rotation.
     */
    private static class Data {
        List<Field> fields = new ArrayList<>();

        Field mileageField;
        Field dateField;
    }

    /**
     * vehicleId comes from the user service's current vehicle. Each field then adds its key and
     * value, and because HashMap.put replaces, a field keyed vehicleId would override it.
     */
    private Map<String, Object> getValueMap() {
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("vehicleId", getUserService().getVehicle().getId());
        for (Field field : mData.fields) {
            valueMap.put(field.getKey(), field.getValue());
        }
        return valueMap;
    }

    /**
     * Stops at the first required field whose value is null, so only one message shows. For
     * example, a title Mileage and a required text Required read "Mileage required".
     */
    private void save() {
        for (Field field : mData.fields) {
            if (field.isRequired() && field.getValue() == null) {
                Toast.makeText(AddHistoryActivity.this, String.format("%s %s", field.getTitle(), getString(R.string.required).toLowerCase()), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The reply is not awaited here; onHistoryAdded either finishes the screen or hides this
        // overlay.
        setLoading(true);
        getService().addHistory(getValueMap());
    }

    @Subscribe
    public void onHistoryAdded(HistoryAddedEvent event) {
        // On success the screen closes with the overlay still up. On failure the overlay is hidden
        // so the user can correct the input and save again.
        if (event.isSucces()) {
            finish();
        } else {
            setLoading(false);
            Toast.makeText(AddHistoryActivity.this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Required by FieldAdapter.FieldAdapterListener; edits need no reaction here because values
     * are read from the fields only at save time.
     */
    @Override
    public void onFieldChanged(Field field) {

    }
}
