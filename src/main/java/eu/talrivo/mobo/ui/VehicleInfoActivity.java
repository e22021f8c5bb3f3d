/*
 * Shows the current vehicle as one scrolling list with three parts: a QR header, an editable
 * vehicle section and a read-only detail section. Each section's rows come from its own
 * FieldAdapter, and a merge adapter joins the parts. onCreate builds the Field objects and
 * adapters, then update() copies the vehicle's values into them. onResume asks the service to
 * decode the VIN and, until version info has been loaded, to fetch it. Results come back as Otto
 * events: a decoded VIN may refill brand and model, loaded version info draws the QR code, and any
 * edit, chosen dealer or changed plate is sent to the service as a vehicle update.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.talrivo.gman.R;
import com.google.zxing.EncodeHintType;
import com.squareup.otto.Subscribe;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.adapter.FieldAdapter;
import eu.talrivo.mobo.events.AppVersionInfoLoadedEvent;
import eu.talrivo.mobo.events.VehicleUpdatedEvent;
import eu.talrivo.mobo.events.VinDecodedEvent;
import eu.talrivo.mobo.model.AppVersionInfo;
import eu.talrivo.mobo.model.Brand;
import eu.talrivo.mobo.model.DecodedVin;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.util.HashUtil;
import eu.talrivo.mobo.util.Ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

import net.glxn.qrgen.android.QRCode;

import org.apache.commons.lang3.StringUtils;

public class VehicleInfoActivity extends ThemeActivity implements FieldAdapter.FieldAdapterListener {
    /**
     * Request codes matched in onActivityResult; the dealer result carries outletId and outletName
     * extras, the plate result a licensePlate extra.
     */
    private static final int REQUEST_DEALER = 1;
    private static final int REQUEST_LICENSE_PLATE_CHANGE = 7;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, VehicleInfoActivity.class));
    }

    @BindView(R.id.list) RecyclerView mListView;
    @BindView(R.id.loading) FrameLayout mLoadingView;

    private RecyclerViewMergeAdapter mAdapter;
    private FieldAdapter mDetailFieldAdapter;
    private FieldAdapter mVehicleFieldAdapter;

    /**
     * Rows of the editable section in display order; saveVehicle reads values from this list and
     * from mDetailFields.
     */
    private List<Field> mVehicleFields = new ArrayList<>();
    private List<Field> mDetailFields = new ArrayList<>();
    /**
     * Direct handles to single rows, so update() and the result handlers can set values without
     * searching the lists.
     */
    private Field mAliasField;
    private Field mMileageField;
    private Field mLicenseField;
    private Field mRegistrationField;
    private Field mDealerField;
    private Field mModelField;
    private Field mBrandField;
    private Field mVinField;
    private Field mEstimatedKmField;
    private User mUser;
    private AppVersionInfo mAppVersionInfo;
    private ImageView mQrCodeImage;
    private Vehicle mVehicle;

    @Override
    protected int getLayoutId() {
        return eu.talrivo.mobo.R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);
        // The user service must already hold a vehicle, since it is dereferenced right away for
        // the title and later throughout update().
        mVehicle = (Vehicle) getUserService().getVehicle();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(mVehicle.getNickname());

        // Both lists start empty on each new instance, so the rows are created here once and keep
        // this order on screen.
        if (mVehicleFields.size() == 0) {
            mAliasField = addField(mVehicleFields, getFieldFactory().getAlias());
            mMileageField = addField(mVehicleFields, getFieldFactory().getMileage());
            mEstimatedKmField = addField(mVehicleFields, getFieldFactory().getEstimatedKm());
            mLicenseField = addField(mVehicleFields, getFieldFactory().getLicensePlate());
            mRegistrationField = addField(mVehicleFields, getFieldFactory().getRegistration());
            mDealerField = addField(mVehicleFields, getFieldFactory().getDealer());
        }
        if (mDetailFields.size() == 0) {
            //fields for vin, brand and model in the detail section, display only
            mVinField = addField(mDetailFields, getFieldFactory().getVin());
            mVinField.setEditable(false);
            mBrandField = addField(mDetailFields, getFieldFactory().getBrand());
            mBrandField.setEditable(false);
            mModelField = addField(mDetailFields, getFieldFactory().getModel());
            mModelField.setEditable(false);
        }
        // Both adapters report edits back to this activity through onFieldChanged.
        mVehicleFieldAdapter = new FieldAdapter(this, mVehicleFields, this);
        mDetailFieldAdapter = new FieldAdapter(this, mDetailFields, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the layout manager size the list to its content, and nested scrolling
        // is turned off so the list does not pass scroll events to a scrolling parent.
        linearLayoutManager.setAutoMeasureEnabled(true);

        mListView.setLayoutManager(linearLayoutManager);
        mListView.setNestedScrollingEnabled(false);
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(eu.talrivo.mobo.R.color.divider)
                .sizeResId(eu.talrivo.mobo.R.dimen.divider)
                .build());

        // The order of additions is the order on screen: QR header, vehicle title, vehicle rows,
        // detail title, detail rows.
        mAdapter = new RecyclerViewMergeAdapter<>(this);
        // inflateTopSection also stores the image view that setQRCode fills later, so it has to
        // run before any version info arrives.
        mAdapter.addView(inflateTopSection());
        mAdapter.addView(inflateVehicleSection());
        mAdapter.addAdapter(mVehicleFieldAdapter);
        mAdapter.addView(inflateDetailSection());
        mAdapter.addAdapter(mDetailFieldAdapter);

        mListView.setAdapter(mAdapter);
        // Fills the rows before the list is first laid out.
        update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUser = getUserService().getUser();
        // Decoding runs only when a VIN value is set; onDecodedVin hides the spinner again on
        // success and on failure.
        if (mVinField.getValue() != null) {
            showLoading(true);
            getService().decodeVin(mVinField.getValue().toString());
        }
        // Version info is requested on every resume until one successful result is stored.
        if (mAppVersionInfo == null) {
            getService().checkAppVersion(getApplicationContext().getPackageName(), 1, mUser.getLanguageCode());
        }
    }

    /**
     * Inflated against the list without attaching, so the list's layout params apply while the
     * merge adapter owns the view.
     */
    private View inflateTopSection() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflateView = inflater.inflate(eu.talrivo.mobo.R.layout.view_vehicle_detail_top, mListView, false);
        mQrCodeImage = inflateView.findViewById(R.id.image_qr_code);
        return inflateView;
    }

    private View inflateVehicleSection() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(eu.talrivo.mobo.R.layout.view_vehicle_section, mListView, false);
    }

    private View inflateDetailSection() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(eu.talrivo.mobo.R.layout.view_vehicle_detail_section, mListView, false);
    }

    /**
     * Returns the same field it appended, so the caller can keep a handle in one statement.
     */
    private Field addField(List<Field> fields, Field field) {
        fields.add(field);
        return field;
    }

    /**
     * An edit to any row in either section triggers a save of all current values, not just the
     * changed one.
     */
    @Override
    public void onFieldChanged(Field newField) {
        saveVehicle();
    }

    public void update() {
        mVehicleFieldAdapter.setVehicleId(mVehicle.getId());
        mVehicleFieldAdapter.setBrandId(mVehicle.getBrand().getId());
        mVehicleFieldAdapter.setVehicleType("car");

        mAliasField.setLabelAndValue(mVehicle.getNickname());
        // Mileage and km per year of 0 or less show an empty label but keep the raw number as
        // value, e.g. mileage 0 gives label "" and value 0, while 12500 gives label "12500" and
        // value 12500.
        mMileageField.setLabelAndValue(mVehicle.getMileage() > 0 ? String.valueOf(mVehicle.getMileage()) : "", mVehicle.getMileage());
        mEstimatedKmField.setLabelAndValue(mVehicle.getEstimatedKmPerYear() > 0 ? String.valueOf(mVehicle.getEstimatedKmPerYear()) : "", mVehicle.getEstimatedKmPerYear());
        mLicenseField.setLabelAndValue(mVehicle.getRegistrationNumber());
        mRegistrationField.setLabelAndValue(mVehicle.getFirstRegistrationDateFormatted(), mVehicle.getFirstRegistrationDate());
        // The dealer row shows the outlet's label but stores the outlet's id as its value.
        mDealerField.setLabelAndValue(mVehicle.getOutlet().getLabel(), mVehicle.getOutlet().getId());
        mVehicleFieldAdapter.notifyDataSetChanged();

        mVinField.setLabelAndValue(mVehicle.getVin());
        // defaultString turns a null brand name or model into an empty string, so the row never
        // shows null.
        mBrandField.setLabelAndValue(StringUtils.defaultString(mVehicle.getBrand().getName()));
        mModelField.setLabelAndValue(StringUtils.defaultString(mVehicle.getModel()));
        mDetailFieldAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DEALER) {
                int outletId = data.getIntExtra("outletId", -1);
                String outletName = data.getStringExtra("outletName");

                // -1 is the default when the extra is missing, so the dealer is changed and saved
                // only when an id came back.
                if (outletId > -1) {
                    mDealerField.setLabel(outletName);
                    mDealerField.setValue(outletId);
                    mVehicleFieldAdapter.notifyDataSetChanged();
                    saveVehicle();
                }
            }
            if (requestCode == REQUEST_LICENSE_PLATE_CHANGE) {
                String licensePlate = data.getStringExtra("licensePlate");
                // The returned plate is used as both the label and the value.
                mVehicleFieldAdapter.updateLastField(licensePlate, licensePlate);
                saveVehicle();
            }
        }
    }

    /**
     * Builds one map from every required row of both sections that has a non-null value; rows with
     * null are left out, and a later row with the same key overwrites an earlier one.
     */
    private void saveVehicle() {
        Map<String, Object> changedFields = new HashMap<>();
        for (Field field : mVehicleFields) {
            if (field.isRequired() && field.getValue() != null) {
                changedFields.put(field.getKey(), field.getValue());
            }
        }
        for (Field field : mDetailFields) {
            if (field.isRequired() && field.getValue() != null) {
                changedFields.put(field.getKey(), field.getValue());
            }
        }
        // The value stored under outletId is sent as dealerId instead; when no row used outletId,
        // dealerId is put with null.
        changedFields.put("dealerId", changedFields.get("outletId"));
        changedFields.remove("outletId");
        // The spinner stays visible until onVehicleUpdated arrives.
        showLoading(true);
        getService().updateVehicle(changedFields, "car");
    }

    @Subscribe
    public void onVehicleUpdated(VehicleUpdatedEvent event) {
        showLoading(false);
        // On success only the user service is told to refresh its vehicle; the rows on this screen
        // are not reloaded.
        if (event.isSucces()) {
            getUserService().setRefreshVehicle(true);
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onDecodedVin(VinDecodedEvent event) {
        if (event.isSucces()) {
            DecodedVin decodedVin = event.getResult();
            final Brand brand = decodedVin.getBrand();
            // Only the brand's name is compared with the model; the brand's other data is not used
            // here.
            checkModelAndBrand(decodedVin.getModel(), brand.getName());
        } else {
            Toast.makeText(this, getString(eu.talrivo.mobo.R.string.invalid_vin), Toast.LENGTH_LONG).show();
        }
        showLoading(false);
    }

    @Subscribe
    public void onAppVersionInfoLoaded(AppVersionInfoLoadedEvent event) {
        if (event.isSucces()) {
            // Storing the result stops onResume from requesting it again, and setQRCode needs it
            // in place first.
            mAppVersionInfo = event.getResult();
            setQRCode();
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
        showLoading(false);
    }

    public void showLoading(boolean show) {
        // Guarded because the view field is null when it has not been bound.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A model counts as usable when it is non-null, not blank and not equal to the brand name.
     * Model "Focus" with brand "Ford" locks the model row and shows both values; model "Ford" or "
     * " only unlocks the model row and leaves the shown values unchanged.
     */
    private void checkModelAndBrand(String model, String brandName) {
        if (model == null || model.equals(brandName) || model.trim().length() == 0) {
            //no usable model decoded (missing, blank or same as the brand name), so let the user edit it
            mModelField.setEditable(true);
        }
        if (model != null && !model.equals(brandName) && model.trim().length() > 0) {
            mModelField.setEditable(false);

            mBrandField.setLabelAndValue(StringUtils.defaultString(brandName));
            mModelField.setLabelAndValue(StringUtils.defaultString(model));
            mDetailFieldAdapter.notifyDataSetChanged();
        }

    }
    /**
     * The payload is the formatted URL with the MD5 of that URL plus salt appended, built from the
     * minimum required version, user id, VIN and language code; mUser must already be set by
     * onResume.
     */
    private void setQRCode() {
        String minRequiredVersion = mAppVersionInfo.getMinRequiredVersion();
        int userId = mUser.getId();
        String vin = mVehicle.getVin();
        String lang = mUser.getLanguageCode();

        // QR payload is the URL followed by the MD5 of the URL plus a salt
        String baseURLWithParams = String.format("https://qr.example/QR/VEHICLE/%s/0/%s/%s/0/%s/", minRequiredVersion, userId, vin, lang);
        String appendedKey = String.format("%s%s", baseURLWithParams, "<QR_HASH_SALT>");
        String hashedAppendedKey = HashUtil.generateMd5(appendedKey);
        String qrCodeData = String.format("%s%s", baseURLWithParams, hashedAppendedKey);

        // A square of 100 dp converted to pixels for this screen's density, with no margin, dark
        // modules in black on the trans color.
        int size = (int) Ui.dpToPx(this, 100);
        Bitmap qrCodeBitmap = QRCode.from(qrCodeData)
                .withSize(size, size)
                .withHint(EncodeHintType.MARGIN, 0)
                .withColor(ContextCompat.getColor(this, eu.talrivo.mobo.R.color.black), ContextCompat.getColor(this, eu.talrivo.mobo.R.color.trans))
                .bitmap();

        // Draws into the header view stored by inflateTopSection.
        mQrCodeImage.setImageBitmap(qrCodeBitmap);
    }
}
