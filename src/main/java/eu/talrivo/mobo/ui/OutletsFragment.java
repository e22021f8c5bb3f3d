/*
 * Shows a dialog that lists outlets for a vehicle, or for a brand when no vehicle id is given, and
 * lets the user filter them by text and pick one. On first resume it requests the outlets, and the
 * loaded event sorts them by name and filters them into the list the adapter shows. Typing in the
 * search field refilters that same list, and tapping a row marks it selected in the adapter. The
 * OK actions hand the selection to the public outletListener and dismiss the dialog, while the ids
 * arrive through the arguments bundle built by newInstance, with -1 for any missing value.
 */
package eu.talrivo.mobo.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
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
import eu.talrivo.mobo.util.Prefs;
import eu.talrivo.mobo.util.ThemeUtil;
import eu.talrivo.mobo.util.Ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OutletsFragment extends BaseDialogFragment implements AdapterListener<Outlet> {

    @BindView(R.id.content_list)
    FastScrollRecyclerView mOutletsView;
    @BindView(R.id.search)
    EditText mSearchView;
    @BindView(R.id.loading)
    View mLoadingView;

    /**
     * Stays null until the first successful load; onResume uses that to request the outlets only
     * once per instance.
     */
    private List<Outlet> mOutlets = null;
    /**
     * The adapter holds this exact list, so filtering clears and refills it rather than replacing
     * it.
     */
    private List<Outlet> mFilteredOutlets = new ArrayList<>();
    private OutletAdapter mOutletAdapter;

    private int mSelectedVehicleId = -1;
    private int mSelectedBrandId = -1;
    private int mSelectedOutletId = -1;

    public static OutletsFragment newInstance(int vehicleId, int brandId, int outletId) {
        final OutletsFragment fragment = new OutletsFragment();
        Bundle args = new Bundle();

        args.putInt("vehicleId", vehicleId);
        args.putInt("brandId", brandId);
        args.putInt("outletId", outletId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar from the dialog window; this must happen before content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme follows the brand id stored in preferences, not the brandId argument.
        setStyle(STYLE_NO_TITLE, ThemeUtil.getThemeIdForBrandId(Prefs.getInt(getContext(), "brandId")));
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(eu.talrivo.mobo.R.layout.fragment_selection, container, false);
        ButterKnife.bind(this, v);

        mOutletAdapter = new OutletAdapter(getActivity(), mFilteredOutlets, this);

        mOutletsView.setLayoutManager(new LinearLayoutManager(getContext()));
        mOutletsView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(eu.talrivo.mobo.R.color.line_grey)
                .sizeResId(eu.talrivo.mobo.R.dimen.divider)
                .build());
        mOutletsView.setAdapter(mOutletAdapter);

        Bundle args = getArguments();
        if(args != null) {
            mSelectedVehicleId = args.getInt("vehicleId", -1);
            mSelectedBrandId = args.getInt("brandId", -1);
            mSelectedOutletId = args.getInt("outletId", -1);
        }

        // Marks the previously chosen outlet, or -1 when none was passed.
        mOutletAdapter.setSelectedOutletId(mSelectedOutletId);

        return v;
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        // Whatever value is passed, the options menu is turned on, so onCreateOptionsMenu runs.
        super.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(eu.talrivo.mobo.R.menu.outlets, menu);
        Ui.colorMenuItem(menu, eu.talrivo.mobo.R.id.action_ok, Color.WHITE);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == eu.talrivo.mobo.R.id.action_ok) {
            // Menu OK passes the selection even when it is null and always dismisses; onClickOk
            // instead needs both a listener and a selection.
            if(outletListener != null) {
                outletListener.onOutletPicked(mOutletAdapter.getSelectedOutlet());
            }
            dismiss();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOutlets == null)
            refreshDealers();
    }

    private void setLoading(boolean loading) {
        mSearchView.setVisibility(loading ? View.GONE : View.VISIBLE);
        mOutletsView.setVisibility(loading ? View.GONE : View.VISIBLE);
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void refreshDealers() {
        setLoading(true);
        // A vehicle id of 0 or more takes precedence; otherwise outlets are fetched by brand, even
        // when the brand id is -1.
        if(mSelectedVehicleId > -1) {
            getService().outletsByVehicle(mSelectedVehicleId);
        } else {
            getService().outletsByBrand(mSelectedBrandId);
        }
    }

    @OnTextChanged(R.id.search)
    public void onSearchChanged() {
        updateOutlets();
    }

    @Subscribe
    public void onOutletsLoaded(OutletsLoadedEvent event) {
        // A failed load keeps the previous list, and setLoading(false) runs in both cases.
        if (event.isSucces()) {
            mOutlets = event.getResult().getOutlets();
            Collections.sort(mOutlets, new Outlet.NameComparator());
            updateOutlets();
        } else {
            Toast.makeText(getActivity(), event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
        setLoading(false);
    }

    /**
     * Does a case-insensitive substring match on name, city or zip, with null fields treated as
     * empty. An empty search matches every outlet, and for example "ber" keeps an outlet whose
     * city is Berlin. Nothing happens before the first load.
     */
    private void updateOutlets() {
        if (mOutlets != null) {
            final String search = mSearchView.getText().toString().toLowerCase();
            mFilteredOutlets.clear();
            for (Outlet outlet : mOutlets) {
                if (StringUtils.defaultString(outlet.getName()).toLowerCase().contains(search) ||
                        StringUtils.defaultString(outlet.getCity()).toLowerCase().contains(search) ||
                        StringUtils.defaultString(outlet.getZip()).toLowerCase().contains(search)) {
                    mFilteredOutlets.add(outlet);
                }
            }
            mOutletAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickedItem(Outlet item) {
        // Only marks the outlet; nothing is reported until an OK action.
        mOutletAdapter.setSelectedOutletId(item.getId());
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        dismiss();
    }

    @OnClick(R.id.ok)
    public void onClickOk() {
        final Outlet selectedOutlet = mOutletAdapter.getSelectedOutlet();
        if(outletListener != null && selectedOutlet != null) {
            // Dismisses before notifying, and does nothing unless there is both a listener and a
            // selection.
            dismiss();
            outletListener.onOutletPicked(mOutletAdapter.getSelectedOutlet());
        }
    }

    public interface OutletListener {
        void onOutletPicked(Outlet outletData);
    }

    /**
     * Set by the caller after creation; when it is null, picks are dropped.
     */
    public OutletListener outletListener;
}
