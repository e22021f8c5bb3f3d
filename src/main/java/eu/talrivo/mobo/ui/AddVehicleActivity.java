/*
 * Builds the form for registering a vehicle, pre-filled from a decoded VIN or license plate record
 * passed in by the caller, and submits it to the backend. onCreate creates the fields, locks all
 * but the VIN, and hides brand, model and service scheme. fillInFields then copies in the decoded
 * data, unlocks the editable fields and asks the service for the brand's dealers. Replies come
 * back as events: onOutletsLoaded sets up the dealer field, and onVehicleAdded closes the screen
 * or reports an error. Scanned VIN or plate values return through onActivityResult, and the field
 * list in Data is shared by all these steps.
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

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.FieldAdapter;
import eu.talrivo.mobo.events.OutletsLoadedEvent;
import eu.talrivo.mobo.events.VehicleAddedEvent;
import eu.talrivo.mobo.model.DecodedVin;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.Outlet;
import eu.talrivo.mobo.model.Outlets;
import eu.talrivo.mobo.model.ServiceScheme;
import eu.talrivo.mobo.model.Validater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class AddVehicleActivity extends ThemeActivity implements FieldAdapter.FieldAdapterListener {
    private Data mData;

    @BindView(R.id.fields_list) RecyclerView mFieldsView;
    @BindView(R.id.loading) View mLoadingView;

    private FieldAdapter mFieldAdapter;
    /**
     * Bundle from the launching intent; its decodedType entry picks which of the two decoding
     * paths fillInFields takes.
     */
    private Bundle decodedData;

    /**
     * Started for a result with request code 2, so the caller's onActivityResult gets that code
     * when this screen finishes.
     */
    public static void startActivity(Activity activity, Bundle decoded) {
        Intent intent = new Intent(activity, AddVehicleActivity.class);
        intent.putExtra("decodedContent", decoded);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_vehicle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState != null && getLastCustomNonConfigurationInstance() != null) {
            mData = (Data) getLastCustomNonConfigurationInstance();
        } else {
            mData = new Data();
            // Insertion order fixes the list positions: vin 0, nickname 1, mileage 2, estimatedKm
            // 3, licenseplate 4, registration 5, dealer 6, brand 7, model 8.
            // setBrandAndModelVisible puts brand and model back at index 7.
            mData.vinField = addField(getFieldFactory().getVin());
            mData.nicknameField = addField(getFieldFactory().getNickname());
            // Nickname is made optional, so save's required check passes it when empty.
            mData.nicknameField.setRequired(false);
            mData.mileageField = addField(getFieldFactory().getMileage());
            mData.estimatedKmField = addField(getFieldFactory().getEstimatedKm());
            mData.licenseplateField = addField(getFieldFactory().getLicensePlate());
            mData.registrationField = addField(getFieldFactory().getRegistration());

            mData.dealerField = addField(getFieldFactory().getDealer());
            mData.brandField = addField(getFieldFactory().getCarline());
            mData.modelField = addField(getFieldFactory().getModel());
            // Everything added so far stays locked until decoded data arrives, and
            // setFieldsEnabled later unlocks the user-editable fields. The service scheme field is
            // added after this loop, so it keeps the enabled state the factory gave it.
            for(Field field: mData.fields){
                field.setEnabled(false);
            }
            mData.vinField.setEnabled(true);
            mData.serviceSchemeField = addField(getFieldFactory().getServiceScheme());
        }

        // Runs on both paths, so a retained list also starts with brand, model and scheme hidden.
        // For example, a fresh list of ten fields shrinks to seven, vin through dealer, until
        // fillInFields shows the others again.
        setBrandAndModelVisible(false);
        setServiceSchemeVisible(false);

        mFieldsView.setLayoutManager(new LinearLayoutManager(AddVehicleActivity.this));
        // Created before fillInFields because that method sets the brand id on the adapter; it is
        // attached to the view only afterwards.
        mFieldAdapter = new FieldAdapter(AddVehicleActivity.this, mData.fields, this);

        // Read from the intent on every create, including after rotation, so the decoded values
        // are copied in again each time.
        decodedData = getIntent().getBundleExtra("decodedContent");
        if (decodedData != null){
            fillInFields();
        }

        // Also covers a retained decoded record, so the adapter gets the brand id whenever one is
        // known.
        if (mData.decodedVin != null && mData.decodedVin.getBrand() != null) {
            mFieldAdapter.setBrandId(mData.decodedVin.getBrand().getId());
        }
        mFieldsView.setAdapter(mFieldAdapter);
        mFieldsView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.line_grey).sizeResId(R.dimen.divider).build());
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mData;
    }

    private Field addField(Field field) {
        mData.fields.add(field);
        return field;
    }

    private void setLoading(boolean loading){
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Removing first means repeated calls never add duplicates, because removing an absent element
     * does nothing. Inserting model and then brand at 7 puts brand at 7 and model at 8, right
     * after dealer at 6.
     */
    private void setBrandAndModelVisible(boolean isVisible) {
        mData.fields.remove(mData.brandField);
        mData.fields.remove(mData.modelField);
        if (isVisible) {
            mData.fields.add(7, mData.modelField);
            mData.fields.add(7, mData.brandField);
        }
    }

    /**
     * Re-added at the end of the list, so it always shows last.
     */
    private void setServiceSchemeVisible(boolean isVisible) {
        mData.fields.remove(mData.serviceSchemeField);
        if (isVisible) {
            mData.fields.add(mData.serviceSchemeField);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_vehicle, menu);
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
     * The field references let later code change specific fields after the list has been
     * reordered; decodedVin keeps the record that filled the form.
     */
    private class Data {
        List<Field> fields = new ArrayList<>();
        DecodedVin decodedVin = null;

        //Fields kept across configuration changes.
        Field vinField;
        Field nicknameField;
        Field mileageField;
        Field estimatedKmField;
        Field licenseplateField;
        Field registrationField;
        Field serviceSchemeField;
        Field dealerField;
        Field brandField;
        Field modelField;
    }

    /**
     * Reads only the fields currently in the list, so a hidden brand, model or scheme field
     * contributes nothing.
     */
    private Map<String, Object> getValueMap() {
        Map<String, Object> valueMap = new HashMap<>();
        for (Field field : mData.fields) {
            if (field.getKey() != "brand"){
                valueMap.put(field.getKey(), field.getValue());
            }
        }
        return valueMap;
    }

    /**
     * Fields are checked in list order, and the first problem stops the save: a required field
     * with a null value, or a failing validator. Validators receive String.valueOf of the value,
     * so a null in an optional field is checked as the text "null".
     */
    private void save() {
        for (Field field : mData.fields) {
            if (field.isRequired() && field.getValue() == null) {
                Toast.makeText(AddVehicleActivity.this, String.format("%s %s", field.getTitle(), getString(R.string.required).toLowerCase()), Toast.LENGTH_SHORT).show();
                return;
            }else if (field.getValidaters() != null){
                for(Validater validater: field.getValidaters()){
                    if (!validater.isValid(String.valueOf(field.getValue()))){
                        Toast.makeText(AddVehicleActivity.this, validater.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        }

        setLoading(true);
        // The reply arrives as a VehicleAddedEvent in onVehicleAdded, which clears the overlay on
        // failure.
        getService().newVehicle(getValueMap());
    }

    @Subscribe
    public void onOutletsLoaded(OutletsLoadedEvent event) {
        if (event.isSucces()) {
            final List<Outlet> outlets = ((Outlets) event.getResult()).getOutlets();

            if (outlets.size() > 0) {
                if (outlets.size() == 1) {
                    mData.dealerField.setEnabled(false);
                    Outlet outlet = outlets.get(0);
                    mData.dealerField.setLabel(outlet.getLabel());
                    mData.dealerField.setValue(outlet.getId());
                } else {
                    mData.dealerField.setEnabled(true);
                }
            } else {
                mData.dealerField.setEnabled(false);
                Toast.makeText(this, R.string.brand_not_supported_by_dealer_text, Toast.LENGTH_LONG).show();
            }
            // The Field objects were changed in place, so the adapter has to redraw them.
            mFieldAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(AddVehicleActivity.this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
        // Hides the overlay shown before the request, on success and on failure alike.
        setLoading(false);
    }

    @Subscribe
    public void onVehicleAdded(VehicleAddedEvent event) {
        if (event.isSucces()) {
            finish();
        } else {
            setLoading(false);
            Toast.makeText(AddVehicleActivity.this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == RESULT_OK){
            // Takes the adapter's last field and applies the scanned text only when that field's
            // data type matches the request code, so a plate result never lands in a VIN field.
            final Field field = mFieldAdapter.getLastField();
            // 5: VIN scan, data type 8: VIN
            if (requestCode == 5){
                String vin = data.getStringExtra("vin");
                if(field.getDataType() == Field.TYPE_VIN) {
                    field.setLabelAndValue(vin);
                }
            }
            // 7: license plate scan, data type 12: license plate
            if (requestCode == 7){
                String license = data.getStringExtra("licensePlate");
                if (field.getDataType() == Field.TYPE_LICENSE_PLATE){
                    field.setLabelAndValue(license);
                }
            }
            // Redraws after any successful result, even one that neither branch used.
            mFieldAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects a decodedType of decodedVin or decodedLicenseplate, with a DecodedVin stored under
     * the matching key.
     */
    private void fillInFields(){

        // The identifier that was decoded is locked. The other one is filled and locked when the
        // record has it, and otherwise left for the user to enter.
        if (decodedData.getString("decodedType").equals("decodedVin")){
            mData.decodedVin = (DecodedVin) decodedData.getSerializable("decodedVin");
            if (mData.decodedVin.getRegistrationNumber() != null) {
                mData.licenseplateField.setLabelAndValue(mData.decodedVin.getRegistrationNumber());
                mData.licenseplateField.setEnabled(false);
            } else {
                mData.licenseplateField.setEnabled(true);
            }
            mData.vinField.setLabelAndValue(mData.decodedVin.getVin());
            mData.vinField.setEnabled(false);
        }

        if (decodedData.getString("decodedType").equals("decodedLicenseplate")){
            mData.decodedVin = (DecodedVin) decodedData.getSerializable("decodedLicenseplate");
            if (mData.decodedVin.getVin() != null) {
                mData.vinField.setLabelAndValue(mData.decodedVin.getVin());
                mData.vinField.setEnabled(false);
            } else {
                mData.vinField.setEnabled(true);
            }
            mData.licenseplateField.setLabelAndValue(mData.decodedVin.getRegistrationNumber());
            mData.licenseplateField.setEnabled(false);
        }

        // The value keeps the raw string, while the label shows it reformatted through
        // Constants.DATE_PARSER and DATE_FORMATTER_LONG. Without a date, both are cleared.
        if (StringUtils.isNotEmpty(mData.decodedVin.getFirstRegistrationDate())){
            String dateString = mData.decodedVin.getFirstRegistrationDate();
            mData.registrationField.setValue(dateString);
            DateTime datetime = DateTime.parse(dateString, Constants.DATE_PARSER);
            mData.registrationField.setLabel(datetime.toString(Constants.DATE_FORMATTER_LONG));
        } else {
            mData.registrationField.setLabel("");
            mData.registrationField.setValue(null);
        }

        // The model check runs before brand and model are filled below. The dealer lookup starts
        // with the overlay shown, and onOutletsLoaded hides it.
        if (mData.decodedVin.getBrand() != null) {
            mFieldAdapter.setBrandId(mData.decodedVin.getBrand().getId());

            checkModelAndBrand(mData.decodedVin.getModel(), mData.decodedVin.getBrand().getName());

            setLoading(true);
            getService().outletsByBrand(mData.decodedVin.getBrand().getId());
        }

        // A value of -1 or less means no known mileage; 0 is still copied.
        if (mData.decodedVin.getLastKnownMileage() > -1) {
            mData.mileageField.setValue(mData.decodedVin.getLastKnownMileage());
        }

        // Brand and model are shown only when there is a brand and a non-empty model. The brand
        // label falls back to an empty string when the brand name is null.
        if (mData.decodedVin.getBrand() != null && StringUtils.isNotEmpty(mData.decodedVin.getModel())) {
            mData.brandField.setLabelAndValue(StringUtils.defaultString(mData.decodedVin.getBrand().getName()));
            mData.modelField.setLabelAndValue(mData.decodedVin.getModel());
            setBrandAndModelVisible(true);
        } else {
            setBrandAndModelVisible(false);
        }

        // The default is the last scheme flagged isDefault, else the first in the list. For
        // example, schemes A, B (default) and C select B. An empty list sets no label or value,
        // but the field is still shown.
        if (mData.decodedVin.getServiceSchemes() != null) {
            ServiceScheme defaultScheme = null;
            List<Field.Fieldable> fieldables = new ArrayList<>();
            for (ServiceScheme scheme : mData.decodedVin.getServiceSchemes()) {
                fieldables.add(scheme);
                if (scheme.isDefault()) {
                    defaultScheme = scheme;
                }
            }
            if (defaultScheme == null && mData.decodedVin.getServiceSchemes().size() > 0) {
                defaultScheme = mData.decodedVin.getServiceSchemes().get(0);
            }
            if(defaultScheme != null) {
                mData.serviceSchemeField.setLabel(defaultScheme.getCode());
                mData.serviceSchemeField.setValue(defaultScheme.getId());
            }
            mData.serviceSchemeField.setValues(fieldables);
            setServiceSchemeVisible(true);
        } else {
            setServiceSchemeVisible(false);
        }
        // Unlocks nickname, mileage, estimated km and registration, which the onCreate loop
        // disabled.
        setFieldsEnabled(true);
    }

    private void setFieldsEnabled(boolean enable){
        mData.nicknameField.setEnabled(enable);
        mData.mileageField.setEnabled(enable);
        mData.estimatedKmField.setEnabled(enable);
        mData.registrationField.setEnabled(enable);
    }

    /**
     * Model becomes editable when missing, blank or equal to the brand name. The null check comes
     * first so trim never sees null. brand may be null.
     */
    private void checkModelAndBrand(String model, String brand) {
        if (model == null || model.equals(brand) || model.trim().length() == 0) {
            mData.modelField.setEnabled(true);
            mData.modelField.setEditable(true);
        }
    }

    /**
     * Required by the listener interface; no field change triggers any work here.
     */
    @Override
    public void onFieldChanged(Field field) {

    }
}
