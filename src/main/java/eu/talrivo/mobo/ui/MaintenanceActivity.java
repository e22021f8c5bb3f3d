/*
 * Shows the selected vehicle's maintenance timeline by chaining two requests. Each onResume shows
 * the loading view and asks for the vehicle's history. On success, onHistoryLoaded reverses the
 * history and asks for the service schema. onServiceLoaded then reverses the schema and builds the
 * list from both lists and the vehicle's mileage. Because of this order, mHistoryList is set
 * before onServiceLoaded reads it. A failure from an unknown host shows a Snackbar with a retry
 * button that repeats only the failed request; any other failure shows a toast.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.MaintenanceAdapter;
import eu.talrivo.mobo.events.HistoryLoadedEvent;
import eu.talrivo.mobo.events.ServiceLoadedEvent;
import eu.talrivo.mobo.model.History;
import eu.talrivo.mobo.model.Service;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.util.Ui;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

/**
 * Maintenance screen
 */
public class MaintenanceActivity extends ThemeActivity {

    /**
     * The layout and click handler are bound by MaintenanceActivity_ViewBinding. mLoadingView's id
     * comes from com.talrivo.gman.R, not eu.talrivo.mobo.R.
     */
    @BindView(R.id.content)
    RelativeLayout mContent;

    @BindView(R.id.list_content)
    RecyclerView mMaintenanceList;

    @BindView(com.talrivo.gman.R.id.loading)
    View mLoadingView;

    @BindView(R.id.layout_customer_number_input)
    LinearLayout customerNumberInputLayout;

    @BindView(R.id.input_customer_number)
    EditText customerNumberInput;

    @BindView(R.id.layout_customer_number)
    RelativeLayout customerNumberLayout;

    @BindView(R.id.text_customer_number)
    TextView customerNumberText;

    /**
     * Read once in onCreate from the user service's vehicle, then reused by onResume and both
     * retry handlers, so a later change of vehicle takes effect only when the activity is
     * recreated.
     */
    private int selectedCarId;
    /**
     * Set by onHistoryLoaded in reversed order; onServiceLoaded passes it to the adapter and uses
     * its size for the initial scroll.
     */
    private List<History> mHistoryList;
    private List<Service> mServiceList;
    private MaintenanceAdapter mMaintenanceAdapter;

    /**
     * The intent has no extras; the vehicle to show comes from the user service.
     */
    public static void startActivity(Activity activity) {
        Intent mIntent = new Intent(activity, MaintenanceActivity.class);
        activity.startActivity(mIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintenance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setLoading(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The car id is resolved here, before the first onResume sends the history request that
        // needs it.
        selectedCarId = getUserService().getVehicle().getId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the foreground, for example after MaintenanceAlreadyDoneActivity
        // finishes, so the history-then-service chain restarts and the list reflects newly saved
        // maintenance.
        setLoading(true);
        getService().history(selectedCarId);
    }

    private void setLoading(boolean show) {
        // GONE, unlike INVISIBLE, also removes the loading view from layout.
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.button_maintenance_already_done)
    public void onMaintenanceAlreadyDoneButtonClicked() {
        MaintenanceAlreadyDoneActivity.startActivity(this);
    }

    /**
     * Otto subscriber for history results. On success the loading view stays visible, because the
     * chained service request still has to finish.
     */
    @Subscribe
    public void onHistoryLoaded(HistoryLoadedEvent event) {
        if (event.isSucces()) {
            mHistoryList = event.getResult().getVehicleHistory();
            // Reverses the list in place, for example [A, B, C] becomes [C, B, A].
            Collections.reverse(mHistoryList);
            getService().service(selectedCarId);
        } else {
            setLoading(false);
            // An UnknownHostException means the host name could not be resolved, as with no
            // connection. That case gets an indefinite Snackbar with retry; every other failure
            // shows the failure's toString as a toast.
            if (event.getFailure().getThrowable() instanceof UnknownHostException) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry repeats only the history request; on success it continues into
                        // the service request as before.
                        getService().history(selectedCarId);
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Subscribe
    public void onServiceLoaded(ServiceLoadedEvent event) {
        if (event.isSucces()) {
            // instanceof is false for null, so when there is no Vehicle nothing is built, but the
            // loading view is still hidden below.
            if (getUserService().getVehicle() instanceof Vehicle) {
                Vehicle vehicle = (Vehicle) getUserService().getVehicle();
                mServiceList = event.getResult().getVehicleServiceSchema();
                Collections.reverse(mServiceList);
                Point size = Ui.getWindowSize(this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                // The target row is the history count plus one, placed half a window height below
                // the top: 5 history entries and a 1920-pixel window give row 6 at 960 pixels. The
                // pending scroll is applied on the first layout after the manager is attached.
                linearLayoutManager.scrollToPositionWithOffset(mHistoryList.size() + 1, size.y / 2);
                int mileage = vehicle.getMileage();
                // The adapter receives the reversed history, the vehicle's current mileage and the
                // reversed service schema.
                mMaintenanceAdapter = new MaintenanceAdapter(this, mHistoryList, mileage, mServiceList);
                mMaintenanceList.setLayoutManager(linearLayoutManager);
                mMaintenanceList.setAdapter(mMaintenanceAdapter);
            }
        } else {
            if (event.getFailure().getThrowable() instanceof UnknownHostException) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.error_no_connection_title, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.generic_retry_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry repeats only the service request and reuses the history list
                        // kept from the earlier success.
                        getService().service(selectedCarId);
                    }
                });
                snackbar.show();
            } else {
                Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
            }
        }
        // Runs in every branch, so the loading view ends hidden whether the service request
        // succeeded or failed.
        setLoading(false);
    }
}
