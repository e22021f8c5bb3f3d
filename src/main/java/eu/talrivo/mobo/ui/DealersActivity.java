/*
 * Lets the user pick one dealer outlet for a vehicle or brand and returns the pick to the caller.
 * The launcher passes the ids as extras, and onResume starts a load through the service. The load
 * answers through the onOutletsLoaded event handler, which sorts the outlets by name and filters
 * them into the list the adapter shows. Search text refilters that same list, a click records the
 * selection in the adapter, and the OK action sends back the selected id and a display name.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.talrivo.gman.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.squareup.otto.Subscribe;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.adapter.AdapterListener;
import eu.talrivo.mobo.adapter.OutletAdapter;
import eu.talrivo.mobo.events.OutletsLoadedEvent;
import eu.talrivo.mobo.model.Outlet;
import eu.talrivo.mobo.model.Outlets;
import eu.talrivo.mobo.util.Ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DealersActivity extends ThemeActivity implements AdapterListener<Outlet> {

    @BindView(R.id.content_list)
    FastScrollRecyclerView mOutletsView;

    @BindView(R.id.search)
    EditText mSearchView;

    @BindView(R.id.loading)
    View mLoadingView;

    /**
     * Stays null until a load succeeds, so a null value is what tells onResume to load again.
     */
    List<Outlet> mOutlets = null;

    /**
     * The adapter holds this exact list, so it must be cleared and refilled in place, never
     * reassigned.
     */
    List<Outlet> mFilteredOutlets = new ArrayList<>();

    OutletAdapter mOutletAdapter;


    /**
     * -1 means no id was passed; refreshDealers filters by vehicle when this is set and falls back
     * to brand.
     */
    int mSelectedVehicleId = -1;
    int mSelectedBrandId = -1;
    int mSelectedOutletId = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dealers;
    }

    /**
     * Both launchers put the same three extras, which onCreate reads back with -1 as the default.
     */
    public static void startActivity(Fragment fragment, int request, int vehicleId, int brandId, int outletId) {
        Intent intent = new Intent(fragment.getActivity(), DealersActivity.class);
        intent.putExtra("vehicleId", vehicleId);
        intent.putExtra("brandId", brandId);
        intent.putExtra("outletId", outletId);
        fragment.startActivityForResult(intent, request);
    }

    public static void startActivity(Activity activity, int request, int vehicleId, int brandId, int outletId) {
        Intent intent = new Intent(activity, DealersActivity.class);
        intent.putExtra("vehicleId", vehicleId);
        intent.putExtra("brandId", brandId);
        intent.putExtra("outletId", outletId);
        activity.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter receives mFilteredOutlets itself, so later changes from updateOutlets show
        // up after notifyDataSetChanged.
        mOutletAdapter = new OutletAdapter(this, mFilteredOutlets, this);
        mOutletsView.setLayoutManager(new LinearLayoutManager(this));

        mOutletsView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.line_grey)
                .sizeResId(R.dimen.divider)
                .build());

        mOutletsView.setAdapter(mOutletAdapter);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSelectedVehicleId = bundle.getInt("vehicleId", -1);
            mSelectedBrandId = bundle.getInt("brandId", -1);
            mSelectedOutletId = bundle.getInt("outletId", -1);
        }

        // Preselects the outlet passed by the caller, so OK can return it without a new click.
        mOutletAdapter.setSelectedOutletId(mSelectedOutletId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.outlets, menu);
        Ui.colorMenuItem(menu, R.id.action_ok, Color.WHITE);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ok:
                Intent dataIntent = new Intent();
                final Outlet outlet = mOutletAdapter.getSelectedOutlet();

                // With nothing selected the OK case breaks to the superclass handler, and the
                // screen stays open.
                if (outlet != null) {
                    dataIntent.putExtra("outletId", mOutletAdapter.getSelectedOutletId());
                    // Builds a label such as "Name (City)" from the selected outlet.
                    dataIntent.putExtra("outletName", String.format("%s (%s)", outlet.getName(), outlet.getCity()));
                    setResult(RESULT_OK, dataIntent);
                    finish();

                    return true;
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads only once per instance; after a failed load mOutlets is still null, so the next
        // resume tries again.
        if (mOutlets == null)
            refreshDealers();
    }


    private void setLoading(boolean isLoading) {
        mSearchView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mOutletsView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void refreshDealers() {
        setLoading(true);

        // A vehicle id wins over the brand id; if both are -1, outletsByBrand is still called with
        // -1.
        if (mSelectedVehicleId > -1) {
            getService().outletsByVehicle(mSelectedVehicleId);
        } else {
            getService().outletsByBrand(mSelectedBrandId);
        }
    }


    @OnTextChanged(R.id.search)
    public void onSearchChanged() {
        updateOutlets();
    }

    /**
     * Receives the result of the request made in refreshDealers, delivered as an Otto event.
     */
    @Subscribe
    public void onOutletsLoaded(OutletsLoadedEvent event) {
        if (event.isSucces()) {
            mOutlets = event.getResult().getOutlets();
            // Sorts the master list in place, so every filtered list keeps name order.
            Collections.sort(mOutlets, new Outlet.NameComparator());

            updateOutlets();
        } else {
            Toast.makeText(this, event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }

        // Runs on both success and failure, so the spinner never stays up after an answer.
        setLoading(false);
    }

    private void updateOutlets() {
        // Text typed before the first successful load changes nothing here; it is applied once
        // onOutletsLoaded calls this method.
        if (mOutlets != null) {
            final String query = mSearchView.getText().toString().toLowerCase();

            mFilteredOutlets.clear();

            for (Outlet o : mOutlets) {
                // Lower-cases both sides for a case-insensitive substring match on name or city,
                // with null fields treated as empty.
                if (StringUtils.defaultString(o.getName()).toLowerCase().contains(query) ||
                    StringUtils.defaultString(o.getCity()).toLowerCase().contains(query)) {

                    mFilteredOutlets.add(o);
                }
            }

            mOutletAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickedItem(Outlet item) {
        mOutletAdapter.setSelectedOutletId(item.getId());
    }
}
