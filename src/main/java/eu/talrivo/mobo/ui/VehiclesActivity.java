/*
 * Lists the user's cars and bikes and lets them pick one as the active vehicle, remove one, or
 * move one with status 1 to another outlet. Server calls go through getService(), and the answers
 * come back as Otto events to the @Subscribe methods. Those methods update the vehicles list, the
 * adapter and the loading view. onResume reloads the list each time the screen comes back. Picking
 * a vehicle writes vehicleId, brandId and vehicleType to Prefs, then returns a result or restarts
 * MainActivity. The outlet-change flow keeps its target in changeOutletVehicle across the dialog,
 * the outlet picker and the dealer-changed event, so that field must be set first.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.talrivo.gman.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.adapter.VehicleAdapter;
import eu.talrivo.mobo.api.model.dealer.ChangeBikeDealerRequest;
import eu.talrivo.mobo.api.model.dealer.ChangeCarDealerRequest;
import eu.talrivo.mobo.events.BikeDealerChangedEvent;
import eu.talrivo.mobo.events.CarDealerChangedEvent;
import eu.talrivo.mobo.events.DisabledNotificationsEvent;
import eu.talrivo.mobo.events.VehicleDeletedEvent;
import eu.talrivo.mobo.events.VehiclesLoadedEvent;
import eu.talrivo.mobo.model.Bike;
import eu.talrivo.mobo.model.Outlet;
import eu.talrivo.mobo.model.ParkedCar;
import eu.talrivo.mobo.model.Transport;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.util.AppUtil;
import eu.talrivo.mobo.util.Prefs;

import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the listener for row taps in VehicleAdapter and for both outlet pickers, so several
 * callbacks below are driven by those components rather than by this class.
 */
public class VehiclesActivity extends ThemeActivity implements VehicleAdapter.VehicleListener,
        NewOutletsFragment.OutletListener, OutletsFragment.OutletListener {

    @BindView(R.id.vehicles_list)
    RecyclerView mVehiclesList;

    @BindView(R.id.empty)
    View mEmptyView;

    @BindView(R.id.fab)
    View mAddButton;

    @BindView(R.id.button_scan)
    LinearLayout scanButton;

    @BindView(R.id.loading)
    View mLoadingView;

    VehicleAdapter mVehicleAdapter;
    /**
     * Flat copy of the last loaded list, with cars first and bikes after; it drives the empty view
     * and lets remove mode start only when the list is not empty.
     */
    List<Transport> vehicles = new ArrayList<>();
    /**
     * True when Prefs already hold a vehicleId above 0; it turns on the Up arrow and hides the
     * profile menu item.
     */
    boolean mHasVehiclePreviouslySelected = false;

    /**
     * Kept when remove mode starts so onRemoveVehicle can close the action mode before deleting.
     */
    ActionMode mActionMode;

    /**
     * Tab index passed to startActivity; it is handed to the user service when a vehicle of a
     * different brand is opened.
     */
    int mTabIndex = 0;

    /**
     * Vehicle chosen in the transfer dialog, read later by the outlet callbacks and the
     * dealer-changed handlers.
     */
    private Transport changeOutletVehicle;

    /**
     * Starts with request code 1, so the caller receives this screen's RESULT_OK in its
     * onActivityResult.
     */
    public static void startActivity(Activity activity, int selectedTabIndex) {
        Intent intent = new Intent(activity, VehiclesActivity.class);
        intent.putExtra("tabIndex", selectedTabIndex);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored id of 0 or less counts as no earlier selection.
        mHasVehiclePreviouslySelected = Prefs.getInt(this, "vehicleId") > 0;

        // Without extras, or without the tabIndex key, mTabIndex stays 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("tabIndex")) {
                mTabIndex = bundle.getInt("tabIndex");
            }
        }

        if (getSupportActionBar() != null && mHasVehiclePreviouslySelected) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The scan button is only shown for the "mobo" flavor
        if ("gman".equals("mobo")) {
            scanButton.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.GONE);
        }

        // Glide.with(this) ties image loading in the rows to this activity's lifecycle.
        mVehicleAdapter = new VehicleAdapter(this, Glide.with(this), this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mVehiclesList.setLayoutManager(layoutManager);
        mVehiclesList.setAdapter(mVehicleAdapter);
        mVehiclesList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.line_grey)
                .sizeResId(R.dimen.divider)
                .build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate also refreshes the list when the user returns
        // from screens started from this one.
        refreshVehicles();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicles;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vehicles, menu);
        MenuItem item = menu.findItem(R.id.action_profile);
        if (item != null) {
            // The profile entry shows only while no vehicle has been chosen before.
            item.setVisible(!mHasVehiclePreviouslySelected);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_profile) {
            UserActivity.startActivity(this);
            return true;
        }

        if (item.getItemId() == R.id.action_remove) {
            // Remove mode starts only with at least one vehicle; an empty list lets the item fall
            // through to the superclass.
            if (vehicles != null && vehicles.size() > 0) {
                startRemoveCarMode();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onDisabledNotifications(DisabledNotificationsEvent event) {
        setLoading(false);
        getUserService().logout();
        finish();
        SplashActivity.startActivity(this);
    }

    private void startRemoveCarMode() {
        if (getSupportActionBar() == null) {
            return;
        }
        // While the action mode is open, the adapter is in remove mode and the add button is
        // hidden; onDestroyActionMode undoes both however the mode ends.
        mActionMode = getSupportActionBar().startActionMode(new ActionMode.Callback() {
            @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.setTitle(R.string.remove_car);
                mVehicleAdapter.setRemoveMode(true);
                mAddButton.setVisibility(View.GONE);
                return true;
            }

            @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override public void onDestroyActionMode(ActionMode actionMode) {
                mVehicleAdapter.setRemoveMode(false);
                mAddButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void refreshVehicles() {
        // Only sends the request; the list arrives later in onVehiclesLoaded, which clears the
        // loading view again.
        getService().vehicles();
        setLoading(true);
    }

    private void setLoading(boolean loading) {
        // The spinner and the add button always take opposite visibility.
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        mAddButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onVehiclesLoaded(VehiclesLoadedEvent event) {
        if (event.isSucces()) {
            vehicles.clear();
            List<Vehicle> cars = new ArrayList<>();
            cars.addAll(event.getResult().getCars());
            Collections.sort(cars, new Transport.SortByStatus());
            vehicles.addAll(cars);
            List<Bike> bikes = new ArrayList<>();
            bikes.addAll(event.getResult().getBikes());
            Collections.sort(bikes, new Transport.SortByStatus());
            vehicles.addAll(bikes);
            mVehicleAdapter.addVehicles(event.getResult());
            mEmptyView.setVisibility((vehicles.size() == 0) ? View.VISIBLE : View.GONE);
        } else {
            if (event.getFailure().getThrowable() instanceof UnknownHostException) {
                final Snackbar snackbar = Snackbar.make(
                        findViewById(android.R.id.content),
                        R.string.error_no_connection_title,
                        Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction(R.string.generic_retry_text,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refreshVehicles();
                            }
                        });

                snackbar.show();
            } else {
                Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
            }
        }
        setLoading(false);
    }

    @OnClick(R.id.fab)
    public void onClickAdd() {
        DecodeOptionActivity.startActivity(this);
    }

    @OnClick(R.id.button_scan)
    public void onButtonScanClicked() {
        ScannerActivity.Companion.startActivity(this);
    }

    @Override
    public void onSelectVehicle(Transport vehicle) {
        if (vehicle.getStatus() == 0 || vehicle.getStatus() == 3) {
            openVehicle(vehicle);
        } else if (vehicle.getStatus() == 1) {
            showTransferDialog(vehicle);
        }
    }

    private void openVehicle(Transport vehicle) {
        // Read before the new brandId is saved, so the old and new brands can be compared.
        int prevBrandId = Prefs.getInt(this, "brandId");
        int brandId;
        if (vehicle instanceof Vehicle) {
            brandId = ((Vehicle)vehicle).getBrand().getId();
            Prefs.saveString(this, "vehicleType", "car");
        } else {
            brandId = ((Bike)vehicle).getBrand().getId();
            Prefs.saveString(this, "vehicleType", "bike");
        }

        Prefs.saveInt(this, "vehicleId", vehicle.getId());
        Prefs.saveInt(this, "brandId", brandId);

        // As task root there is no caller to return to, so MainActivity is started fresh.
        // Otherwise, the same brand just returns RESULT_OK. A different brand stores the tab and
        // the refresh flag and restarts MainActivity. Every branch finishes this screen.
        if (isTaskRoot()) {
            MainActivity.startActivity(this, 0);
            finish();
        } else {
            if (prevBrandId == brandId) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else {
                getUserService().setLastSelectedTab(mTabIndex);
                getUserService().setRefreshVehicle(true);
                MainActivity.startActivity(this, 0);
                finish();
            }
        }
    }

    @Override
    public void onRemoveVehicle(Transport vehicle) {
        if (mActionMode != null) {
            mActionMode.finish();
        }
        setLoading(true);

        if (Prefs.contains(this, Constants.PARKED_VEHICLES)) {
            Gson gson = new Gson();
            // The TypeToken carries the generic types so Gson rebuilds the map as ParkedCar values
            // keyed by Integer id.
            Type type = new TypeToken<LinkedTreeMap<Integer, ParkedCar>>(){}.getType();
            LinkedTreeMap<Integer, ParkedCar> treeMap = gson.fromJson(
                    Prefs.getString(this, Constants.PARKED_VEHICLES),
                    type);

            if (treeMap.containsKey(vehicle.getId())) {
                treeMap.remove(vehicle.getId());
                // When the last entry is removed, the Prefs key is deleted rather than an empty
                // map being saved.
                if (treeMap.size() == 0) {
                    Prefs.remove(this, Constants.PARKED_VEHICLES);
                } else {
                    Prefs.saveString(this, Constants.PARKED_VEHICLES, gson.toJson(treeMap));
                }
            }
        }

        if (vehicle instanceof Vehicle) {
            // The type string tells the service whether the id belongs to a car or a bike.
            getService().deleteVehicle(vehicle.getId(), "car");
        } else {
            getService().deleteVehicle(vehicle.getId(), "bike");
        }

        // These are cleared even if a different vehicle was the selected one, and the refresh flag
        // is set on the user service.
        Prefs.remove(this, "vehicleId");
        Prefs.remove(this, "brandId");
        getUserService().setRefreshVehicle(true);
    }

    @Subscribe
    public void onVehicleRemoved(VehicleDeletedEvent event) {
        setLoading(false);

        if (event.isSucces()) {
            refreshVehicles();
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    private void showTransferDialog(final Transport vehicle) {
        // The message is filled with the current outlet name and the app name. Yes stores the
        // vehicle and opens the outlet picker, and No only closes the dialog.
        String vehicleNickname = vehicle.getNickname();
        String vehicleDealer = vehicle.getOutletName();

        String transferDialogMessage = String.format(
                getApplicationContext().getString(R.string.my_cars_transfer_dialog_message_text),
                vehicleDealer, AppUtil.getAppName(this));

        new AlertDialog.Builder(this)
                .setTitle(vehicleNickname)
                .setMessage(transferDialogMessage)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        changeOutletVehicle = vehicle;
                        showOutletDialog();
                    }})
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}})
                .show();
    }

    private void showOutletDialog() {
        // Does nothing when no transfer target has been stored.
        if (changeOutletVehicle == null) {
            return;
        }

        // Cars use OutletsFragment with the vehicle and brand ids, and bikes use
        // NewOutletsFragment with the type and brand id. Both report the choice back here through
        // outletListener.
        if (changeOutletVehicle instanceof Vehicle) {
            Vehicle vehicle = (Vehicle) changeOutletVehicle;
            OutletsFragment fragment;
            fragment = OutletsFragment.newInstance(vehicle.getId(), vehicle.getBrand().getId(), -1);
            fragment.outletListener = this;
            fragment.show(this.getSupportFragmentManager(), "outletDialog");
        } else {
            int brandId = ((Bike)changeOutletVehicle).getBrand().getId();
            NewOutletsFragment fragment = NewOutletsFragment.Companion.newInstance(
                    "bike", brandId, -1
            );
            fragment.outletListener = this;
            fragment.show(this.getSupportFragmentManager(), "outletDialog");
        }
    }

    @Override
    public void onOutletPicked(Outlet outlet) {
        // A null outlet sends nothing. Otherwise the request type follows the vehicle's class, and
        // the answer comes back as a CarDealerChangedEvent or a BikeDealerChangedEvent.
        if (outlet != null) {
            setLoading(true);
            if (changeOutletVehicle instanceof Vehicle) {
                ChangeCarDealerRequest request = new ChangeCarDealerRequest(changeOutletVehicle.getId(), outlet.getId());
                getService().changeDealer(request);
            } else {
                ChangeBikeDealerRequest request = new ChangeBikeDealerRequest(changeOutletVehicle.getId(), outlet.getId());
                getService().changeBikeShop(request);
            }
        }
    }

    @Override
    public void onNewOutletPicked(Outlet outlet) {
        // Sends the same requests as onOutletPicked, for picks made in NewOutletsFragment.
        if (outlet != null) {
            setLoading(true);
            if (changeOutletVehicle instanceof Vehicle) {
                ChangeCarDealerRequest request = new ChangeCarDealerRequest(changeOutletVehicle.getId(), outlet.getId());
                getService().changeDealer(request);
            } else {
                ChangeBikeDealerRequest request = new ChangeBikeDealerRequest(changeOutletVehicle.getId(), outlet.getId());
                getService().changeBikeShop(request);
            }
        }
    }

    @Subscribe
    public void onCarDealerChangedEvent(CarDealerChangedEvent event) {
        if (event.isSucces()) {
            openVehicle(changeOutletVehicle);
        } else {
            setLoading(false);
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onBikeDealerChangedEvent(BikeDealerChangedEvent event) {
        if (event.isSucces()) {
            openVehicle(changeOutletVehicle);
        } else {
            setLoading(false);
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Confirming logout dismisses the dialog and asks the server to disable notifications; the
     * answer arrives in onDisabledNotifications.
     */
    private DialogInterface.OnClickListener mOnYesLogoutListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    setLoading(true);
                    getService().disableNotifications();
                }
            };
}
