/*
 * Shows one selected transport, either a car (Vehicle) or a Bike, as a tab with its photo, park
 * button state, mileage counter, service indicator grid and a grid of documents to open or add.
 * setVehicle stores the transport and calls update, which does nothing until the fragment is
 * added, hides everything for a null transport and otherwise dispatches to updateCar or updateBike
 * by runtime type. Both grid adapters are given the fragment's own lists at creation, and those
 * lists are cleared and refilled in place before notifyDataSetChanged. Mileage edits and bike
 * deletion go through getService() and return as events handled by the @Subscribe methods, which
 * clear the loading state and then refresh or navigate away.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.AdapterListener;
import eu.talrivo.mobo.adapter.AddDocumentAdapter;
import eu.talrivo.mobo.adapter.ServiceIndicatorAdapter;
import eu.talrivo.mobo.api.model.vehicle.UpdateCarRequest;
import eu.talrivo.mobo.events.VehicleDeletedEvent;
import eu.talrivo.mobo.events.VehicleUpdatedEvent;
import eu.talrivo.mobo.model.Bike;
import eu.talrivo.mobo.model.Confirmation;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.DocumentIndicator;
import eu.talrivo.mobo.model.DocumentType;
import eu.talrivo.mobo.model.ParkedCar;
import eu.talrivo.mobo.model.ServiceIndicator;
import eu.talrivo.mobo.model.Transport;
import eu.talrivo.mobo.model.Validater;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.ui.custom.MileageCounterView;
import eu.talrivo.mobo.util.Prefs;
import eu.talrivo.mobo.util.Ui;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the listener for both grids: taps on indicators arrive in onClickedItem, taps on
 * document tiles in onAddDocumentClicked.
 */
public class VehicleFragment extends TabFragment implements AdapterListener<ServiceIndicator>, AddDocumentAdapter.AddDocumentAdapterListener {

    /**
     * Request code for DocumentActivity; a RESULT_OK for it makes onActivityResult refresh the
     * vehicle through MainActivity.
     */
    private static final int REQUEST_DOCUMENT = 2;

    /**
     * Request code for BikePassActivity; its result carries the bikePassTransfered flag read in
     * onActivityResult.
     */
    private static final int REQUEST_BIKE_PASS = 8;


    @BindView(R.id.text_bike_pass_number)
    TextView bikePassNumberText;

    @BindView(R.id.vehicle_image)
    ImageView mVehicleImageView;

    @BindView(R.id.vehicle_image_empty_overlay)
    View mVehicleEmptyImageOverlayView;

    @BindView(R.id.vehicle_image_empty)
    TextView mVehicleEmptyImageView;

    @BindView(R.id.grid_alert)
    RecyclerView mAlertGrid;

    @BindView(R.id.grid_add_documents)
    RecyclerView mAddDocumentsGrid;

    @BindView(R.id.view_mileage_counter)
    MileageCounterView mileageCounterView;

    @BindView(R.id.button_park)
    TextView mParkButton;

    @BindView(R.id.button_edit)
    TextView editButton;

    @BindView(R.id.view_divider_one)
    View dividerOneView;

    @BindView(R.id.view_divider_two)
    View dividerTwoView;

    @BindView(R.id.button_maintenance)
    TextView maintenanceButton;

    @BindView(R.id.button_SOS)
    TextView SOSButton;

    @BindView(R.id.layout_add_documents)
    LinearLayout addDocumentsLayout;

    @BindView(R.id.text_no_indicators)
    TextView noIndicatorsText;

    @BindView(R.id.content)
    NestedScrollView mContentView;
    /**
     * Action bar height in pixels, resolved from the theme in onCreateView; getToolbarColor fades
     * the toolbar in over twice this distance.
     */
    private int mToolbarHeight;

    /**
     * The shown transport: null, a Vehicle or a Bike; most methods branch on instanceof rather
     * than on a stored kind.
     */
    private Transport vehicle;

    /**
     * Passed to ServiceIndicatorAdapter at creation and refilled in place by updateCar, so it is
     * cleared and added to, never reassigned.
     */
    private List<ServiceIndicator> mServiceIndicators = new ArrayList<>();

    private ServiceIndicatorAdapter mServiceIndicatorAdapter;

    private AddDocumentAdapter mAddDocumentAdapter;

    /**
     * Last dialog opened by showServiceIndicatorInfoDialogFragment, kept so
     * dismissServiceIndicatorDialog can close it.
     */
    private ServiceIndicatorInfoDialogFragment mServiceIndicatorDialogFragment;

    /**
     * Working list in updateCar: document types that apply to the car and for which it has no
     * document yet.
     */
    private List<DocumentType> mDocumentTypes = new ArrayList<>();

    private List<Document> mDocuments = new ArrayList<>();

    /**
     * Working list in updateCar: the car's documents whose id no service indicator points to.
     */
    private List<Document> documentsWithoutIndicator = new ArrayList<>();

    /**
     * Tiles of the add-document grid, shared with AddDocumentAdapter: unindicated existing
     * documents first (flag true), then missing types (flag false).
     */
    private List<DocumentIndicator> documentsToDisplay = new ArrayList<>();

    /**
     * Set from the BikePassActivity result and consumed once by updateBike, which clears it before
     * showing the delete dialog.
     */
    private boolean transfered = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_vehicle, viewGroup, false);

        ButterKnife.bind(this, view);

        // Two columns where position 0 spans both, so the first indicator gets a full-width cell;
        // with five indicators the rows hold 1, 2 and 2.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                return position == 0 ? 2 : 1;
            }
        });

        // The adapter gets mServiceIndicators itself, which is why updateCar mutates that list
        // instead of building a new one.
        mServiceIndicatorAdapter = new ServiceIndicatorAdapter(getActivity(), mServiceIndicators, this);

        // Nested scrolling is off so the grid scrolls with the enclosing NestedScrollView;
        // auto-measure lets it grow to its full content height.
        mAlertGrid.setNestedScrollingEnabled(false);
        mAlertGrid.setLayoutManager(gridLayoutManager);
        mAlertGrid.setAdapter(mServiceIndicatorAdapter);

        final GridLayoutManager gridLayoutManagerDocuments = new GridLayoutManager(getContext(), 2);
        gridLayoutManagerDocuments.setAutoMeasureEnabled(true);

        mAddDocumentAdapter = new AddDocumentAdapter(getContext(), documentsToDisplay, this);

        mAddDocumentsGrid.setNestedScrollingEnabled(false);
        mAddDocumentsGrid.setLayoutManager(gridLayoutManagerDocuments);
        mAddDocumentsGrid.setAdapter(mAddDocumentAdapter);
        mAddDocumentsGrid.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.divider)
                .build());
        mAddDocumentsGrid.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider)
                .sizeResId(R.dimen.divider)
                .build());

        // Converts the theme's actionBarSize attribute to pixels; if the attribute does not
        // resolve, mToolbarHeight keeps its default of 0.
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            mToolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // On every scroll the toolbar colour is recomputed and pushed to the tab callback; with no
        // callback attached the event is ignored.
        mContentView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final NestedScrollView v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
                if (mTabCallback == null) {
                    return;
                }

                mTabCallback.onSetToolbarColor(getToolbarColor());
            }
        });

        bikePassNumberText.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/Alternate-Gothic-No2-BT.ttf"));

        // Fills the views for a transport that setVehicle may have stored before the view existed.
        update();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the counter before setting the car's mileage again each time the tab resumes;
        // bikes have no counter.
        if (vehicle != null && vehicle instanceof Vehicle) {
            Vehicle v = (Vehicle) vehicle;
            mileageCounterView.hardReset();
            mileageCounterView.setMileage(v.getMileage());
        }
    }

    @Override
    public int getToolbarColor() {
        // Alpha grows linearly with scroll until twice the toolbar height. Example: toolbar 56 px
        // gives 112; scrollY 28 gives ratio 0.25 and alpha 63; any scrollY of 112 or more gives
        // 255, the opaque primary colour.
        final int scrollY = mContentView.getScrollY();
        final int heightWithPadding = mToolbarHeight * 2;
        final float intersectionRatio = (float) Math.min(heightWithPadding, scrollY) / heightWithPadding;
        final int alpha = (int) (255.0f * intersectionRatio);
        return ColorUtils.setAlphaComponent(ContextCompat.getColor(getContext(), R.color.colorPrimary), alpha);
    }

    /**
     * Closes the last info dialog shown; does nothing if none was ever opened.
     */
    public void dismissServiceIndicatorDialog() {
        if (mServiceIndicatorDialogFragment != null) {
            mServiceIndicatorDialogFragment.dismiss();
        }
    }

    public void setVehicle(final Transport vehicle) {
        this.vehicle = vehicle;

        update();
    }

    public void update() {
        // Views are only touched while the fragment is added, so setVehicle can be called safely
        // before or after attachment.
        if (!isAdded()) {
            return;
        }

        if (vehicle == null) {
            mContentView.setVisibility(View.GONE);
            return;
        }

        mContentView.setVisibility(View.VISIBLE);

        final int colorAccent = Ui.getColorForAttribute(getContext(), R.attr.colorAccent);
        final int white = ContextCompat.getColor(getContext(), R.color.white);
        final int grey = ContextCompat.getColor(getContext(), R.color.vehicle_panel_grey);

        // Index 1 of getCompoundDrawables is the top drawable; it is wrapped so
        // DrawableCompat.setTint can tint it.
        final Drawable parkButtonDrawable = DrawableCompat.wrap(mParkButton.getCompoundDrawables()[1]);
        // The PARKED_VEHICLES preference holds JSON for a map from vehicle id to ParkedCar, read
        // back with Gson through a TypeToken. If the current id is a key, the button shows the
        // accent colour and that entry's park time; otherwise, or with no preference at all, the
        // white icon, grey text and default title.
        if (Prefs.contains(getContext(), Constants.PARKED_VEHICLES)) {
            Type linkedMapType = new TypeToken<LinkedTreeMap<Integer, ParkedCar>>() {
            }.getType();
            Gson gson = new Gson();
            LinkedTreeMap<Integer, ParkedCar> vehicleList = gson
                    .fromJson(Prefs.getString(getActivity(), Constants.PARKED_VEHICLES), linkedMapType);
            if (vehicleList.containsKey(vehicle.getId())) {
                DrawableCompat.setTint(parkButtonDrawable, colorAccent);
                mParkButton.setTextColor(colorAccent);
                mParkButton.setText(vehicleList.get(vehicle.getId()).getParkTime());
            } else {
                DrawableCompat.setTint(parkButtonDrawable, white);
                mParkButton.setTextColor(grey);
                mParkButton.setText(getString(R.string.car_actions_parking_button_title));
            }
        } else {
            DrawableCompat.setTint(parkButtonDrawable, white);
            mParkButton.setTextColor(grey);
            mParkButton.setText(getString(R.string.car_actions_parking_button_title));
        }

        // The spinner mirrors the service's own loading flag, so a reload still running stays
        // visible after update.
        showLoading(getService().isLoadingVehicle());

        updateVehicleImage();

        // Only these two subtypes get their panels filled; any other Transport gets just the park
        // button and the image.
        if (vehicle instanceof Vehicle) {
            updateCar((Vehicle) vehicle);
        } else if (vehicle instanceof Bike) {
            updateBike((Bike) vehicle);
        }
    }

    private void updateCar(Vehicle vehicle) {
        if (vehicle == null) {
            return;
        }

        // Car layout: counter, edit, maintenance and SOS controls shown, bike pass number and the
        // no-indicators text hidden.
        mVehicleEmptyImageView.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.no_car, 0, 0);
        mVehicleEmptyImageView.setText(getString(R.string.add_photo_car));
        bikePassNumberText.setVisibility(View.GONE);
        mileageCounterView.setVisibility(View.VISIBLE);
        mileageCounterView.setMileage(vehicle.getMileage());
        editButton.setVisibility(View.VISIBLE);
        dividerOneView.setVisibility(View.VISIBLE);
        dividerTwoView.setVisibility(View.VISIBLE);
        maintenanceButton.setVisibility(View.VISIBLE);
        SOSButton.setVisibility(View.VISIBLE);
        noIndicatorsText.setVisibility(View.GONE);


        // Every working list is cleared first so repeated updates never pile up entries from
        // earlier calls.
        mServiceIndicators.clear();

        mDocuments.clear();
        mDocuments.addAll(vehicle.getDocuments());

        documentsWithoutIndicator.clear();
        documentsWithoutIndicator.addAll(vehicle.getDocuments());

        mDocumentTypes.clear();

        documentsToDisplay.clear();

        // A serviceIntervalIndicator is inserted at index 0 so it lands in the full-width first
        // cell; the rest keep their order. Example: [tyres, serviceInterval, inspection] becomes
        // [serviceInterval, tyres, inspection]. With several such indicators the last one ends up
        // first.
        for (ServiceIndicator indicator : vehicle.getServiceIndicators()) {
            if (indicator.getType().equals("serviceIntervalIndicator")) {
                mServiceIndicators.add(0, indicator);
            } else {
                mServiceIndicators.add(indicator);
            }
        }

        if (mServiceIndicators.size() <= 0) {
            mAlertGrid.setVisibility(View.GONE);
        } else {
            mAlertGrid.setVisibility(View.VISIBLE);
        }

        // Drops every document whose id is referenced by an indicator; the loop runs backwards so
        // a removal does not skip the next element.
        for (ServiceIndicator indicator : mServiceIndicators) {
            for (int i = documentsWithoutIndicator.size() - 1; i >= 0; i--) {
                if (documentsWithoutIndicator.get(i).getId() == indicator.getDocumentId()) {
                    documentsWithoutIndicator.remove(i);
                }
            }
        }

        // Remaining documents become tiles marked true; a document with no document type is left
        // out.
        for (Document document : documentsWithoutIndicator) {
            final DocumentType documentType = document.getDocumentType();
            if (documentType != null) {
                documentsToDisplay.add(new DocumentIndicator(document, documentType, true));
            }
        }

        // A setup type qualifies when it has a non-empty translation, isMeansOfTransportId is
        // true, and it has no brand or the car's brand.
        for (DocumentType type : getUserService().getSetup().getDocumentTypes()) {
            if (StringUtils.isNotEmpty(type.getTranslation()) && type.isMeansOfTransportId()) {
                if (type.getBrand() == null || type.getBrand().getId() == vehicle.getBrand().getId()) {
                    mDocumentTypes.add(type);
                }
            }
        }

        // Removes every candidate type already covered by one of the car's documents. Example:
        // documents A (type 1, under an indicator) and B (type 2) with types 1, 2, 3 give tiles B
        // then an empty type 3.
        for (Document doc : mDocuments) {
            for (int i = mDocumentTypes.size() - 1; i >= 0; i--) {
                DocumentType type = mDocumentTypes.get(i);
                if (doc.getDocumentTypeId() == type.getId()) {
                    mDocumentTypes.remove(i);
                }
            }
        }

        // Each type still missing becomes an empty tile (no document, flag false) that starts
        // document creation when tapped.
        for (DocumentType t : mDocumentTypes) {
            documentsToDisplay.add(new DocumentIndicator(null, t, false));
        }

        // The whole documents section is hidden when there is neither an unindicated document nor
        // a missing type.
        if(documentsToDisplay.size()<=0){
            addDocumentsLayout.setVisibility(View.GONE);
        }else{
            addDocumentsLayout.setVisibility(View.VISIBLE);
        }

        // Adapters are notified only after both lists are complete.
        mServiceIndicatorAdapter.notifyDataSetChanged();
        mAddDocumentAdapter.notifyDataSetChanged();

    }

    private void updateBike(Bike bike) {
        if (bike == null) {
            return;
        }

        // Bike layout: car-only controls, both grids and the dividers are hidden and a fixed
        // no-indicators message is shown.
        mVehicleEmptyImageView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_bike, 0, 0);
        mVehicleEmptyImageView.setText(getString(R.string.add_photo_bike));
        mileageCounterView.setVisibility(View.GONE);
        bikePassNumberText.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        dividerOneView.setVisibility(View.GONE);
        dividerTwoView.setVisibility(View.GONE);
        maintenanceButton.setVisibility(View.GONE);
        SOSButton.setVisibility(View.GONE);
        mAlertGrid.setVisibility(View.GONE);
        addDocumentsLayout.setVisibility(View.GONE);
        noIndicatorsText.setVisibility(View.VISIBLE);
        noIndicatorsText.setText(getString(R.string.no_bike_indicators_label));

        // Shows the pass number when present and non-empty, else a placeholder text.
        if (bike.getBikePass() != null) {
            if (bike.getBikePass().getNumber() != null && bike.getBikePass().getNumber().length() > 0) {
                bikePassNumberText.setText(bike.getBikePass().getNumber());
            } else {
                bikePassNumberText.setText(getString(R.string.no_bike_pass_text));
            }
        } else {
            // With no pass left and the transfer flag set, the flag is cleared first so the delete
            // prompt appears only once.
            bikePassNumberText.setText(getString(R.string.no_bike_pass_text));
            if (transfered) {
                transfered = false;
                showBikeTransferredDeleteDialog();
            }
        }

    }

    private void updateVehicleImage() {
        if (vehicle == null) {
            return;
        }

        // Cars use the image's large URL, bikes a plain image string; without one, the background
        // drawable is loaded and the empty overlay with the add-photo prompt is shown.
        if (vehicle instanceof Vehicle) {
            Vehicle car = (Vehicle) vehicle;

            if (car.getImage() != null && StringUtils.isNotEmpty(car.getImage().getLargeImage())) {
                Glide.with(this).load(car.getImage().getLargeImage()).crossFade().centerCrop().into(mVehicleImageView);

                mVehicleEmptyImageView.setVisibility(View.GONE);
                mVehicleEmptyImageOverlayView.setVisibility(View.GONE);
            } else {
                Glide.with(this).load(R.drawable.background).crossFade().centerCrop().into(mVehicleImageView);

                mVehicleEmptyImageView.setVisibility(View.VISIBLE);
                mVehicleEmptyImageOverlayView.setVisibility(View.VISIBLE);
            }
        } else if (vehicle instanceof Bike) {
            Bike bike = (Bike) vehicle;

            if (bike.getImage() != null && StringUtils.isNotEmpty(bike.getImage())) {
                Glide.with(this).load(bike.getImage()).crossFade().centerCrop().into(mVehicleImageView);

                mVehicleEmptyImageView.setVisibility(View.GONE);
                mVehicleEmptyImageOverlayView.setVisibility(View.GONE);
            } else {
                Glide.with(this).load(R.drawable.background).crossFade().centerCrop().into(mVehicleImageView);

                mVehicleEmptyImageView.setVisibility(View.VISIBLE);
                mVehicleEmptyImageOverlayView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Only acts when hosted by MainActivity; any other host gets no refresh.
     */
    private void refreshVehicle() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshVehicle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_DOCUMENT) {
            refreshVehicle();
        }

        // The flag only takes effect the next time updateBike finds the bike without a pass.
        if(requestCode == REQUEST_BIKE_PASS){
            transfered = returnedIntent.getBooleanExtra("bikePassTransfered", false);
        }
    }

    @Override
    public void onClickedItem(ServiceIndicator serviceIndicator) {
        // The third argument is the document's type id when a document is found with a positive
        // type id, -1 when the found document has none, and 0 when there is no document (always
        // the case for a bike).
        Document document = null;
        if (vehicle instanceof Vehicle) {
            document = ((Vehicle) vehicle).getDocumentForId(serviceIndicator.getDocumentId());
        }

        if (document != null) {
            if (document.getDocumentTypeId() > 0) {
                showServiceIndicatorInfoDialogFragment(vehicle, serviceIndicator, document.getDocumentTypeId());
            } else {
                showServiceIndicatorInfoDialogFragment(vehicle, serviceIndicator, -1);
            }
        } else {
            showServiceIndicatorInfoDialogFragment(vehicle, serviceIndicator, 0);
        }
    }

    private void showServiceIndicatorInfoDialogFragment(Transport vehicle, ServiceIndicator serviceIndicator, int id) {
        // The reference is kept for dismissServiceIndicatorDialog; the data setters run right
        // after show.
        mServiceIndicatorDialogFragment = ServiceIndicatorInfoDialogFragment.newInstance();
        mServiceIndicatorDialogFragment.show(getFragmentManager(), "serviceIndocatorDialogFragment");
        mServiceIndicatorDialogFragment.setVehicle(vehicle);

        // With an indicator the id is a document type id, otherwise a document id
        if (serviceIndicator != null) {
            mServiceIndicatorDialogFragment.setServiceIndicator(serviceIndicator);
            mServiceIndicatorDialogFragment.setDocumentTypeId(id);
        } else {
            mServiceIndicatorDialogFragment.setDocumentId(id);
        }
    }

    private void bookNow() {
        BookingActivity.startActivity(getActivity());
    }

    @Override
    public void onAddDocumentClicked(DocumentIndicator documentIndicator) {
        // An existing document opens the info dialog by document id; an empty tile creates a
        // Document of that type linked to this transport, hands it to the user service and opens
        // DocumentActivity for REQUEST_DOCUMENT, so a saved document triggers a refresh.
        if (documentIndicator.getDocument() != null) {
            showServiceIndicatorInfoDialogFragment(vehicle, null, documentIndicator.getDocument().getId());
        } else {
            Document document = new Document(documentIndicator.getDocumentType());
            document.setMeansOfTransportId(vehicle.getId());
            getUserService().setNewDocument(document);
            DocumentActivity.startActivity(VehicleFragment.this, REQUEST_DOCUMENT, document.getId());
        }

    }

    /**
     * Opens the image screen with "car" for a Vehicle and "bike" for anything else, including a
     * null transport.
     */
    @OnClick({R.id.vehicle_default_image, R.id.vehicle_image})
    public void onClickVehicleImage() {
        if(vehicle instanceof Vehicle){
            VehicleImagesActivity.Companion.startActivity(getActivity(), "car");
        }else{
            VehicleImagesActivity.Companion.startActivity(getActivity(), "bike");
        }

    }

    @OnClick(R.id.button_camera)
    public void onCameraButtonClicked() {
        if(vehicle instanceof Vehicle){
            VehicleImagesActivity.Companion.startActivity(getActivity(), "car");
        }else{
            VehicleImagesActivity.Companion.startActivity(getActivity(), "bike");
        }
    }

    /**
     * Both the counter and its change button open the mileage dialog, which does nothing for
     * bikes.
     */
    @OnClick({R.id.view_mileage_counter, R.id.button_change_mileage})
    public void onMileageCounterClicked() {
        showMileageDialog();
    }

    /**
     * Opens BikePassActivity only for a bike that already has a pass; its result returns under
     * REQUEST_BIKE_PASS.
     */
    @OnClick(R.id.text_bike_pass_number)
    public void onBikePassNumberTextClicked(){
        if(vehicle instanceof Bike){
            Bike bike = (Bike)vehicle;
            if(bike.getBikePass()!=null) {
                Intent intent = new Intent(getActivity(), BikePassActivity.class);
                intent.putExtra("bikePassId", bike.getBikePass().getId());
                startActivityForResult(intent, REQUEST_BIKE_PASS);
            }
        }
    }

    /**
     * A null transport or another subtype opens nothing.
     */
    @OnClick(R.id.button_info)
    public void onInfoButtonClicked() {
        if(vehicle instanceof Vehicle){
            VehicleInfoActivity.startActivity(getActivity());
        }else if(vehicle instanceof Bike){
            BikeInfoActivity.Companion.startActivity(getActivity());
        }

    }

    @OnClick(R.id.button_maintenance)
    public void onMaintenanceButtonClicked() {
        MaintenanceActivity.startActivity(getActivity());
    }

    @OnClick(R.id.button_SOS)
    public void onSosButtonClicked() {
        SosActivity.startActivity(getActivity());
    }

    /**
     * Passes the transport's id to ParkingActivity, whose parked state update later reads from
     * preferences.
     */
    @OnClick(R.id.button_park)
    public void onParkButtonClicked() {
        ParkingActivity.startActivity(getActivity(), vehicle.getId());
    }

    /**
     * Yes starts a bike deletion with the spinner on; the outcome arrives as a VehicleDeletedEvent
     * in onVehicleRemoved. No just closes the dialog.
     */
    private void showBikeTransferredDeleteDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.bike_transferred_delete_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (vehicle instanceof Bike) {
                            Bike bike = (Bike) vehicle;

                            showLoading(true);

                            getService().deleteVehicle(bike.getId(), "bike");

                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    private void showMileageDialog() {
        // Mileage exists only on cars.
        if (!(vehicle instanceof Vehicle)) {
            return;
        }

        final Vehicle car = (Vehicle) vehicle;

        final int padding = (int) Ui.dpToPx(getContext(), 20);
        final EditText editText = new EditText(getContext());
        // Numeric keyboard with the decimal flag, at most 6 characters, prefilled with the current
        // mileage.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        editText.setText(String.valueOf(car.getMileage()));

        new AlertDialog.Builder(getContext(), R.style.MoboAlertDialogStyle)
                .setView(editText, padding, 0, padding, 0)
                .setTitle(R.string.mileage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String input = editText.getText().toString();
                        // Validation and the confirmation rule both come from the counter view, so
                        // the dialog applies the counter's own limits.
                        final Validater validater = mileageCounterView.getValidater();
                        final Confirmation confirmation = mileageCounterView.getConfirmation();

                        // Invalid input shows the validator's message and keeps the stored mileage
                        // unchanged.
                        if (!validater.isValid(input)) {
                            Toast.makeText(getContext(), validater.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }

                        final int mileage = Integer.parseInt(input);

                        // The rule compares the current mileage with the raw input; when it asks
                        // for confirmation a second dialog decides, otherwise the value is saved
                        // directly.
                        if (confirmation.needConfirmation(car.getMileage(), input)) {
                            showConfirmationDialog(confirmation, mileage);
                        } else {
                            saveMileage(mileage);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * OK saves the already parsed value; Cancel discards it without saving.
     */
    private void showConfirmationDialog(final Confirmation confirmation, final int mileageValue) {
        new AlertDialog.Builder(getContext(), R.style.MoboAlertDialogStyle)
                .setMessage(confirmation.getMessage())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveMileage(mileageValue);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    private void saveMileage(final int value) {
        // The keyboard is hidden before the type check, so it closes even when nothing is saved.
        Ui.hideKeyboard(getActivity());

        if (vehicle == null || !(vehicle instanceof Vehicle)) {
            return;
        }

        Vehicle car = (Vehicle) vehicle;

        // Builds the update request from the car, overrides only the mileage and sends it as a
        // "car" update; the spinner stays on until a VehicleUpdatedEvent arrives.
        showLoading(true);
        UpdateCarRequest updateVehicleRequest = car.getUpdateVehicleRequest();
        updateVehicleRequest.setMileage(value);
        getService().updateVehicle(updateVehicleRequest, "car");
    }

    @Subscribe
    public void onVehicleUpdated(VehicleUpdatedEvent event) {
        // On success the transport is reloaded from the user service through setVehicle, which
        // reruns update, and the counter is then set to the new mileage; on failure the failure's
        // text is toasted.
        showLoading(false);
        if (event.isSucces()) {
            setVehicle(getUserService().getVehicle());
            if (vehicle instanceof Vehicle) {
                Vehicle car = (Vehicle) vehicle;
                mileageCounterView.setMileage(car.getMileage());
            }
        } else {
            Toast.makeText(getContext(), event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onVehicleRemoved(final VehicleDeletedEvent event){
        // On success the stored "vehicleId" preference is reset to 0, the vehicle list is opened
        // and the host activity finishes; on failure the failure's text is toasted.
        showLoading(false);
        if (event.isSucces()) {
            Prefs.saveInt(getContext(), "vehicleId", 0);
            VehiclesActivity.startActivity(getActivity(), 0);
            getActivity().finish();
        } else {
            Toast.makeText(getContext(), event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }


}
