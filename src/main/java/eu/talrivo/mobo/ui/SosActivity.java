/*
 * Builds a roadside-help screen for the user's vehicle: a grid of its road side assistance and
 * insurance indicators, a grid of document types still addable, read-only vehicle details, and
 * buttons that open the phone dialer. onCreate fills these from the vehicle held by the user
 * service and requests the vehicle's outlet; onOutletLoaded rebuilds the phone map and the detail
 * fields. Adding a document opens DocumentActivity with request code 1, and a successful result or
 * the user service's refresh flag reloads the vehicle, whose event refreshes both grids and
 * requests the outlet again.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.AdapterListener;
import eu.talrivo.mobo.adapter.AddDocumentAdapter;
import eu.talrivo.mobo.adapter.FieldAdapter;
import eu.talrivo.mobo.adapter.ServiceIndicatorAdapter;
import eu.talrivo.mobo.events.OutletLoadedEvent;
import eu.talrivo.mobo.events.VehicleLoadedEvent;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.DocumentIndicator;
import eu.talrivo.mobo.model.DocumentType;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.ServiceIndicator;
import eu.talrivo.mobo.model.SingleOutlet;
import eu.talrivo.mobo.model.Vehicle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

import org.apache.commons.lang3.StringUtils;

public class SosActivity extends BaseActivity implements AdapterListener<ServiceIndicator>,
    AddDocumentAdapter.AddDocumentAdapterListener, FieldAdapter.FieldAdapterListener {

  @BindView(R.id.grid_service_indicators) RecyclerView mServiceIndicatorsGrid;

  @BindView(R.id.grid_add_documents) RecyclerView mAddDocumentsGrid;

  @BindView(R.id.list_car_details) RecyclerView mCarDetailsList;

  @BindView(R.id.button_dashboard_lights) TextView dashboardLightsButton;

  @BindView(R.id.button_other_assistance_call) TextView mOtherAssistanceCallButton;

  @BindView(com.talrivo.gman.R.id.loading) FrameLayout mLoadingView;

  private ServiceIndicatorAdapter mServiceIndicatorAdapter;

  private RecyclerViewMergeAdapter mergeAdapter;

  private AddDocumentAdapter mAddDocumentAdapter;

  /**
   * Kept so that onResume can dismiss a dialog still showing when the activity returns to the
   * foreground.
   */
  private ServiceIndicatorInfoDialogFragment mServiceIndicatorDialogFragment;

  private Vehicle mVehicle;

  /**
   * Maps a menu title to its phone number. generatePhoneNumbersMap rebuilds it whole, and its
   * insertion order, outlet numbers first and document numbers after, is the order the popup menu
   * lists them.
   */
  private Map<String, String> mPhoneNumbersMap;

  private List<ServiceIndicator> mServiceIndicators = new ArrayList<>();

  private List<DocumentType> mDocumentTypes = new ArrayList<>();

  private List<Document> mDocuments = new ArrayList<>();

  /**
   * Document type ids of the documents behind the shown indicators. refreshDocumentTypes skips
   * these types so a type the vehicle already has is not offered again; it must be cleared before
   * refreshIndicators refills it, as onVehicleLoaded does.
   */
  private List<Integer> mDocumentIds = new ArrayList<>();

  private List<DocumentIndicator> documentIndicators = new ArrayList<>();

  /**
   * The five vehicle fields are kept separately so refreshCarDetails can set their values; they
   * stay null until generateVehicleDetails first runs.
   */
  private Field vehicleVinField;

  private Field vehicleLicensePlateField;

  private Field vehicleDateFirstUsageField;

  private Field vehicleBrandField;

  private Field vehicleModelField;

  private List<Field> vehicleFields = new ArrayList<>();

  private FieldAdapter vehicleFieldAdapter;

  private SingleOutlet outlet;

  /**
   * Starts the screen with no extras; the vehicle is read from the user service, not from the
   * intent.
   */
  public static void startActivity(Activity activity) {
    Intent intent = new Intent(activity, SosActivity.class);
    activity.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_sos;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Tints the button's left compound drawable white; index 0 of getCompoundDrawables is the left
    // drawable, so the layout must give the button one or this line throws.
    dashboardLightsButton.getCompoundDrawables()[0].setColorFilter(
        new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.white),
            PorterDuff.Mode.SRC_IN));
    // The cast requires the user service to hold a Vehicle. Its documents are copied into
    // mDocuments before refreshIndicators, which matches indicators against them.
    mVehicle = (Vehicle) getUserService().getVehicle();
    mDocuments.addAll(mVehicle.getDocuments());
    // refreshIndicators must run before refreshDocumentTypes because it fills mDocumentIds, which
    // the second call reads to exclude types already present.
    refreshIndicators();
    refreshDocumentTypes();
    GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
    layoutManager.setAutoMeasureEnabled(true);
    mServiceIndicatorAdapter =
        new ServiceIndicatorAdapter(this, mServiceIndicators, SosActivity.this);
    mServiceIndicatorsGrid.setNestedScrollingEnabled(false);
    mServiceIndicatorsGrid.setLayoutManager(layoutManager);
    mServiceIndicatorsGrid.setAdapter(mServiceIndicatorAdapter);
    GridLayoutManager addServicesLayoutManager = new GridLayoutManager(this, 2);
    addServicesLayoutManager.setAutoMeasureEnabled(true);
    mAddDocumentAdapter = new AddDocumentAdapter(this, documentIndicators, this);
    mAddDocumentsGrid.setNestedScrollingEnabled(false);
    mAddDocumentsGrid.setLayoutManager(addServicesLayoutManager);
    mAddDocumentsGrid.setAdapter(mAddDocumentAdapter);
    HorizontalDividerItemDecoration hr =
        new HorizontalDividerItemDecoration.Builder(this).showLastDivider()
            .colorResId(R.color.divider)
            .sizeResId(R.dimen.divider)
            .build();
    mAddDocumentsGrid.addItemDecoration(hr);
    VerticalDividerItemDecoration vr =
        new VerticalDividerItemDecoration.Builder(this).showLastDivider()
            .colorResId(R.color.divider)
            .sizeResId(R.dimen.divider)
            .build();
    mAddDocumentsGrid.addItemDecoration(vr);
    vehicleFieldAdapter = new FieldAdapter(this, vehicleFields, this);
    LinearLayoutManager carDetailsLayoutManager = new LinearLayoutManager(this);
    carDetailsLayoutManager.setAutoMeasureEnabled(true);
    mCarDetailsList.setLayoutManager(carDetailsLayoutManager);
    mCarDetailsList.setNestedScrollingEnabled(false);
    HorizontalDividerItemDecoration car_details_decoration =
        new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.divider)
            .sizeResId(R.dimen.divider)
            .build();
    mCarDetailsList.addItemDecoration(car_details_decoration);
    // The merge adapter shows the inflated section header first and the vehicle field rows after
    // it, all inside mCarDetailsList.
    mergeAdapter = new RecyclerViewMergeAdapter<>(SosActivity.this);
    mergeAdapter.addView(inflateCarDetailsSection());
    mergeAdapter.addAdapter(vehicleFieldAdapter);
    mCarDetailsList.setAdapter(mergeAdapter);
    // The outlet arrives asynchronously. Until then the phone map holds the documents' numbers;
    // onOutletLoaded rebuilds it with the outlet's and builds the vehicle details.
    generatePhoneNumbersMap();
    getOutlet();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mServiceIndicatorDialogFragment != null) mServiceIndicatorDialogFragment.dismiss();
    // The flag is cleared before reloading, so a later resume does not reload again unless the
    // flag is set anew.
    if (getUserService().isRefreshDocuments()) {
      getUserService().setRefreshDocuments(false);
      refreshVehicle();
    }
  }

  /**
   * Rebuilds the whole map: first the outlet's after-sales and sales numbers, titled with the
   * outlet name, then phone and phone2 from each shown indicator's document.
   */
  private void generatePhoneNumbersMap() {
    mPhoneNumbersMap = new LinkedHashMap<>();
    if (outlet != null) {
      if (outlet.getPhoneAftersales() != null) {
        mPhoneNumbersMap.put(
            descriptionFormat(outlet.getName(), getString(R.string.outlet_phone_after_sales_text)),
            outlet.getPhoneAftersales());
      }
      if (outlet.getPhoneSales() != null) {
        mPhoneNumbersMap.put(
            descriptionFormat(outlet.getName(), getString(R.string.outlet_phone_sales_text)),
            outlet.getPhoneSales());
      }
    }
    // Example with null companies, so titles are bare translations: a first Insurance document
    // with phone and phone2 finds no matching key and gets Insurance and Insurance (2); a second
    // Insurance document counts those two keys, and the increments give Insurance (3) and
    // Insurance (4). A title equal to an earlier one replaces that number and keeps its menu
    // position.
    for (ServiceIndicator indicator : mServiceIndicators) {
      Document document = mVehicle.getDocumentForId(indicator.getDocumentId());
      // count the phone numbers already added whose title starts with this document type
      int sameDocumentTypeNumber = 0;
      for (String phoneNumberKey : mPhoneNumbersMap.keySet()) {
        // Only titles that begin with the translation are counted, so a title prefixed by a
        // company name does not count.
        if (phoneNumberKey.startsWith(document.getDocumentType().getTranslation())) {
          sameDocumentTypeNumber++;
        }
      }
      if (document.getPhone() != null) {
        if (sameDocumentTypeNumber == 0) {
          mPhoneNumbersMap.put(
              descriptionFormat(document.getCompany(), document.getDocumentType().getTranslation()),
              document.getPhone());
        } else {
          String sameDocumentTypeTitle = String.format("%s (%s)",
              document.getDocumentType().getTranslation(), ++sameDocumentTypeNumber);
          mPhoneNumbersMap.put(descriptionFormat(document.getCompany(), sameDocumentTypeTitle),
              document.getPhone());
        }
      }
      // The phone2 branch uses the count as the phone branch left it, so after a numbered phone
      // title it continues from the number just used.
      if (document.getPhone2() != null) {
        if (sameDocumentTypeNumber == 0) {
          String sameDocumentTypeTitle =
              String.format("%s (2)", document.getDocumentType().getTranslation());
          mPhoneNumbersMap.put(descriptionFormat(document.getCompany(), sameDocumentTypeTitle),
              document.getPhone2());
        } else {
          String sameDocumentTypeTitle = String.format("%s (%s)",
              document.getDocumentType().getTranslation(), ++sameDocumentTypeNumber);
          mPhoneNumbersMap.put(descriptionFormat(document.getCompany(), sameDocumentTypeTitle),
              document.getPhone2());
        }
      }
    }
  }

  /**
   * With a company X and type Insurance the title is X: Insurance; with a null company the type
   * alone is the title.
   */
  private String descriptionFormat(String company, String type) {
    return company != null ? String.format("%s: %s", company, type) : type;
  }

  @OnClick(R.id.button_emergency_call)
  public void onEmergencyCallButtonClicked() {
    // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
    // user.
    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:112")));
  }

  @OnClick(R.id.button_other_assistance_call)
  public void onOtherAssistanceCallButtonClicked() {
    // Menu items carry only their titles, and the click handler looks the title up in
    // mPhoneNumbersMap to get the number, so the titles must be the map's keys unchanged.
    PopupMenu menu = new PopupMenu(this, mOtherAssistanceCallButton);
    for (String key : mPhoneNumbersMap.keySet()) {
      menu.getMenu().add(key);
    }
    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        String number = mPhoneNumbersMap.get(item.getTitle());
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        startActivity(intent);
        return true;
      }
    });
    menu.show();
  }

  @OnClick(R.id.button_dashboard_lights)
  public void onDashboardLightsButtonClicked() {

    DashboardLightsActivity.startActivity(this);
  }

  @Override
  public void onClickedItem(ServiceIndicator item) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    mServiceIndicatorDialogFragment = ServiceIndicatorInfoDialogFragment.newInstance();
    // The dialog is shown first and given its vehicle and indicator afterwards; the stored
    // reference lets onResume dismiss it.
    mServiceIndicatorDialogFragment.show(transaction, "serviceIndocatorDialogFragment");
    mServiceIndicatorDialogFragment.setVehicle(mVehicle);
    mServiceIndicatorDialogFragment.setServiceIndicator(item);
  }

  @Override
  public void onAddDocumentClicked(DocumentIndicator item) {
    // The new document is handed over through the user service, and request code 1 is the code
    // onActivityResult answers with a vehicle reload.
    Document document = new Document(item.getDocumentType());
    document.setMeansOfTransportId(mVehicle.getId());
    getUserService().setNewDocument(document);
    DocumentActivity.startActivity(SosActivity.this, 1, document.getId());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled results leave the screen as it is; only request code 1 triggers a reload.
    if (resultCode != Activity.RESULT_OK) return;
    switch (requestCode) {
      case 1:
        refreshVehicle();
        break;
    }
  }

  private void refreshVehicle() {
    // The loading view stays up until the VehicleLoadedEvent arrives through onVehicleLoaded.
    showLoading(true);
    getService().vehicle(mVehicle.getId(), "car", true);
  }

  @Subscribe
  public void onVehicleLoaded(VehicleLoadedEvent event) {
    // Loading hides here, but getOutlet shows it again until the outlet answers. On failure
    // nothing is refreshed and the old vehicle stays.
    showLoading(false);
    if (event.isSucces()) {
      mVehicle = (Vehicle) event.getResult();
      getOutlet();
      // mDocumentIds is cleared before refreshIndicators refills it and before
      // refreshDocumentTypes reads it, so types the vehicle no longer has become addable again.
      mDocumentIds.clear();
      mDocuments.clear();
      mDocuments.addAll(mVehicle.getDocuments());
      refreshIndicators();
      mServiceIndicatorAdapter.notifyDataSetChanged();
      refreshDocumentTypes();
      mAddDocumentAdapter.notifyDataSetChanged();
    }
  }

  private void getOutlet() {
    if (mVehicle != null) {
      showLoading(true);
      // Requires the vehicle to have an outlet; the answer arrives as an OutletLoadedEvent.
      getService().outletById(mVehicle.getOutlet().getId());
    }
  }

  @Subscribe
  public void onOutletLoaded(OutletLoadedEvent event) {
    // On success the phone map gains the outlet's numbers and the details list is filled; on
    // failure the map keeps what it held and a toast shows the failure.
    if (event.isSucces()) {
      outlet = event.getResult();
      generatePhoneNumbersMap();
      generateVehicleDetails();
    } else {
      Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
    }
    showLoading(false);
  }

  private void generateVehicleDetails() {
    // Fields are created only on the first call, so repeated outlet loads update values without
    // adding duplicate rows.
    if (vehicleFields.size() == 0) {

      vehicleVinField = addField(vehicleFields, getFieldFactory().getVin());
      vehicleVinField.setEditable(false);
      vehicleLicensePlateField = addField(vehicleFields, getFieldFactory().getLicensePlate());
      vehicleLicensePlateField.setEditable(false);
      vehicleDateFirstUsageField = addField(vehicleFields, getFieldFactory().getRegistration());
      vehicleDateFirstUsageField.setEditable(false);
      vehicleBrandField = addField(vehicleFields, getFieldFactory().getBrand());
      vehicleBrandField.setEditable(false);
      vehicleModelField = addField(vehicleFields, getFieldFactory().getModel());
      vehicleModelField.setEditable(false);
    }
    refreshCarDetails();
  }

  private View inflateCarDetailsSection() {
    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // mCarDetailsList is passed as parent for layout params, but the view is not attached, because
    // the merge adapter adds it as its own row.
    return layoutInflater.inflate(R.layout.view_car_details_section, mCarDetailsList, false);
  }

  private Field addField(List<Field> fields, Field field) {
    fields.add(field);
    return field;
  }

  private void refreshIndicators() {
    mServiceIndicators.clear();
    for (ServiceIndicator indicator : mVehicle.getServiceIndicators()) {
      Log.e("jzjz", "" + indicator.getType());
      // Only indicators whose type equals one of these two strings exactly are shown.
      if (indicator.getType().equals("Road side assistance") || indicator.getType().equals("Insurance")) {
        mServiceIndicators.add(indicator);
        // Each shown indicator's document type id is recorded; mDocumentIds is not cleared here,
        // so a caller that refreshes must clear it first.
        for (Document document : mDocuments) {
          if (document.getId() == indicator.getDocumentId()) {
            // keep track of the document type ids for the Grid of addable documents
            mDocumentIds.add(document.getDocumentTypeId());
          }
        }
      }
    }
    if (mServiceIndicators.size() <= 0) {
      mServiceIndicatorsGrid.setVisibility(View.GONE);
    } else {
      mServiceIndicatorsGrid.setVisibility(View.VISIBLE);
    }
  }

  private void refreshDocumentTypes() {
    documentIndicators.clear();
    for (DocumentType documentType : getUserService().getSetup().getDocumentTypes()) {
      // A type is offered only if it has a non-empty translation, applies to a means of transport,
      // has id 4 or 5 and is not in mDocumentIds; each offered type becomes an indicator with no
      // document.
      if (StringUtils.isNotEmpty(documentType.getTranslation())
          && documentType.isMeansOfTransportId() && (documentType.getId() == 4 || documentType
          .getId() == 5) && !mDocumentIds.contains(documentType.getId())) {
        documentIndicators.add(new DocumentIndicator(null, documentType, false));
      }
    }
    if (documentIndicators.size() <= 0) {
      mAddDocumentsGrid.setVisibility(View.GONE);
    } else {
      mAddDocumentsGrid.setVisibility(View.VISIBLE);
    }
  }

  private void refreshCarDetails() {
    // Requires generateVehicleDetails to have created the fields first; notifying the merge
    // adapter redraws the header and field rows together.
    vehicleVinField.setLabelAndValue(mVehicle.getVin());
    vehicleLicensePlateField.setLabelAndValue(mVehicle.getRegistrationNumber());
    vehicleDateFirstUsageField.setLabelAndValue(mVehicle.getFirstRegistrationDateFormatted(),
        mVehicle.getFirstRegistrationDate());
    vehicleBrandField.setLabelAndValue(mVehicle.getBrand().getName());
    vehicleModelField.setLabelAndValue(mVehicle.getModel());
    mergeAdapter.notifyDataSetChanged();
  }

  private void showLoading(boolean loading) {
    // The null check lets this run even when the loading view was not bound.
    if (mLoadingView != null) mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onFieldChanged(Field field) {

  }
}
