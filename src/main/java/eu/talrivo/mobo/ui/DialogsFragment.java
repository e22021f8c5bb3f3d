/*
 * Shows one dealer outlet and the user's conversation with that dealer in a single scrolling list.
 * The list has a header with the outlet's picture, name, address, call and map actions, then the
 * conversation row, then a footer with an empty-state view. Callers push data in through setOutlet
 * and setSingleDialog, and both end in update, which fills the header, rebuilds the list and asks
 * for the map. update does nothing until the fragment is added. The dealer area opens an outlet
 * picker, and the picked outlet is sent as a dealer change for the user's vehicle.
 */
package eu.talrivo.mobo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrivo.gman.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.adapter.AdapterListener;
import eu.talrivo.mobo.adapter.DialogAdapter;
import eu.talrivo.mobo.api.model.vehicle.UpdateCarRequest;
import eu.talrivo.mobo.model.Outlet;
import eu.talrivo.mobo.model.SingleDialog;
import eu.talrivo.mobo.model.SingleOutlet;
import eu.talrivo.mobo.model.User;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.util.Ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

import org.apache.commons.lang3.StringUtils;

public class DialogsFragment extends TabFragment implements AdapterListener<SingleDialog>, OnMapReadyCallback, OutletsFragment.OutletListener {
    private SupportMapFragment mMapFragment;
    private View emptyView;
    private User mUser;

    @BindView(R.id.list)
    RecyclerView mListView;
    /**
     * The conversation set by the caller; while it is null, update leaves the list, the empty view
     * and the new-conversation button as they are.
     */
    private SingleDialog singleDialog;
    private DialogAdapter dialogAdapter;
    private RecyclerViewMergeAdapter mAdapter;

    private ImageView mDealerImageView;
    private TextView mDealerNameView;
    private TextView mDealerAddressView;
    private ImageView mDealerCallView;
    private ImageView dealerAddDialogView;
    private SingleOutlet outlet;
    /**
     * Given to dialogAdapter when it is created; update clears and refills this same list, then
     * notifies the adapter, so it holds at most one conversation.
     */
    private List<SingleDialog> dialogList = new ArrayList<>();
    /**
     * Maps each label shown in the call menu to its phone number; LinkedHashMap keeps after-sales
     * before sales in the menu, and the map is empty when there is no outlet or no number.
     */
    private Map<String, String> mPhoneNumbersMap;

    private View.OnClickListener mOnClickCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The menu is anchored to the call icon and uses the map keys as item titles, so the
            // tapped title is used to look the number back up.
            PopupMenu popupMenu = new PopupMenu(getActivity(), mDealerCallView);
            for(String key : mPhoneNumbersMap.keySet()) {
                popupMenu.getMenu().add(key);
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    String number = mPhoneNumbersMap.get(item.getTitle());
                    // ACTION_DIAL only fills the number into the dialer and does not place the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    startActivity(intent);
                    return true;
                }
            });
            popupMenu.show();
        }
    };

    private View.OnClickListener mOnClickDealerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOutletDialog();
        }
    };

    private View.OnClickListener mOnClickDealerWebsiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (outlet != null) {
                Ui.openUrl(getActivity(), outlet.getWebsite());
            }
        }
    };

    private View.OnClickListener mOnClickMapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (outlet != null) {
                double latitude = outlet.getLatitude();
                double longitude = outlet.getLongitude();
                // %s formats each double with Double.toString, so the decimal point does not
                // depend on the locale; for example 52.1, 5.3 and the name Centrum give
                // geo:52.1,5.3?q=Centrum.
                String uriString = String.format("geo:%s,%s?q=%s", latitude, longitude, outlet.getName());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                mapIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                mapIntent.setData(Uri.parse(uriString));
                startActivity(mapIntent);
            }
        }
    };

    private GoogleMap.OnMarkerClickListener mOnMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true consumes the tap, so the map neither opens the marker's info window
            // nor moves the camera to it.
            return true;
        }
    };

    private View.OnClickListener mOnClickNewDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes -1 as the dialog id to start a new conversation, taking the dealer group and
            // payment flag from the current conversation.
            MessagesActivity.startActivity(getActivity(), -1, singleDialog.getMoboDealerGroupId(),
                    outlet.getName(), singleDialog.isAllowPayments());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so outlet, singleDialog and dialogList
        // survive while onCreateView rebuilds the views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(eu.talrivo.mobo.R.layout.fragment_dialog_tab, container, false);
        ButterKnife.bind(this, view);

        mUser = getUserService().getUser();
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(eu.talrivo.mobo.R.id.googleMap);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(eu.talrivo.mobo.R.color.divider)
                .sizeResId(eu.talrivo.mobo.R.dimen.divider)
                .build());
        dialogAdapter = new DialogAdapter(getActivity(), dialogList, this);

        // The merge adapter shows its parts in the order they are added: header, conversation
        // rows, footer. The header and footer therefore scroll with the list.
        mAdapter = new RecyclerViewMergeAdapter<>(getContext());
        mAdapter.addView(inflateTop());
        mAdapter.addAdapter(dialogAdapter);
        mAdapter.addView(inflateBottom());
        mListView.setAdapter(mAdapter);

        // Applies any outlet or dialog that was set before the views existed, phone numbers
        // included.
        generatePhoneNumbersMap();
        update();

        return view;
    }

    /**
     * Inflates with the list as parent only for layout parameters and without attaching, because
     * the merge adapter adds the view; the view references that update writes into are kept here.
     */
    private View inflateTop() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(eu.talrivo.mobo.R.layout.view_dialogs_top, mListView, false);
        mDealerImageView = (ImageView) view.findViewById(eu.talrivo.mobo.R.id.dealer_image);
        mDealerNameView = (TextView) view.findViewById(eu.talrivo.mobo.R.id.dealer_name);
        mDealerAddressView = (TextView) view.findViewById(eu.talrivo.mobo.R.id.dealer_address);
        mDealerCallView = (ImageView) view.findViewById(eu.talrivo.mobo.R.id.dealer_call);
        dealerAddDialogView = (ImageView) view.findViewById(eu.talrivo.mobo.R.id.new_dialog);

        view.findViewById(eu.talrivo.mobo.R.id.dealer_call).setOnClickListener(mOnClickCallListener);
        view.findViewById(eu.talrivo.mobo.R.id.dealer_layout).setOnClickListener(mOnClickDealerListener);
        view.findViewById(eu.talrivo.mobo.R.id.new_dialog).setOnClickListener(mOnClickNewDialogListener);
        view.findViewById(eu.talrivo.mobo.R.id.dealer_info).setOnClickListener(mOnClickDealerWebsiteListener);
        view.findViewById(eu.talrivo.mobo.R.id.map).setOnClickListener(mOnClickMapListener);

        return view;
    }

    /**
     * The footer holds the empty-state view that update shows or hides.
     */
    private View inflateBottom() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(eu.talrivo.mobo.R.layout.view_dialogs_bottom, mListView, false);
        emptyView = view.findViewById(eu.talrivo.mobo.R.id.dialogs_empty);
        return view;
    }

    /**
     * May be called before the views exist; the outlet is then only stored, and onCreateView
     * applies it later.
     */
    public void setOutlet(SingleOutlet outlet) {
        this.outlet = outlet;
        // getString in generatePhoneNumbersMap needs an attached fragment, so the map is only
        // rebuilt when added; onCreateView builds it otherwise.
        if (isAdded()) {
            generatePhoneNumbersMap();
            update();
        }
    }

    /**
     * Before the fragment is added, update returns at once and onCreateView applies the stored
     * conversation later.
     */
    public void setSingleDialog(SingleDialog singleDialog) {
        this.singleDialog = singleDialog;
        update();
    }

    public SingleDialog getSingleDialog() {
        return singleDialog;
    }

    /**
     * Refreshes the header, then the list, then the map, and each part only when its data is set.
     */
    public void update() {
        if (!isAdded()) {
            return; // fragment not attached
        }

        if (outlet != null) {
            mDealerNameView.setText(StringUtils.defaultString(outlet.getName()));
            String address = String.format("%s\n%s %s", outlet.getAddress(),
                    outlet.getZipCode(), outlet.getCity());
            mDealerAddressView.setText(address);

            if (StringUtils.isNotEmpty(outlet.getImage())) {
                Glide.with(this)
                        .load(outlet.getImage())
                        .asBitmap()
                        .placeholder(eu.talrivo.mobo.R.mipmap.placeholder)
                        .error(eu.talrivo.mobo.R.mipmap.placeholder)
                        .centerCrop()
                        .into(mDealerImageView);
            }
        }

        // Only a conversation that has a message becomes a row. With a message the list size is 1,
        // so the empty view and the new-conversation button are hidden. With a null message the
        // list is empty and both are shown.
        if (singleDialog != null) {
            dialogList.clear();
            if (singleDialog.getMessage() != null) {
                dialogList.add(singleDialog);
            }
            emptyView.setVisibility(dialogList.size() == 0 ? View.VISIBLE : View.GONE);
            dealerAddDialogView.setVisibility(dialogList.size() > 0 ? View.GONE : View.VISIBLE);
            dialogAdapter.notifyDataSetChanged();
        }

        if (mMapFragment != null) {
            // onMapReady runs once the map is available, so every update redraws the marker for
            // the current outlet.
            mMapFragment.getMapAsync(this);
        }
    }



    @Override
    public void onClickedItem(SingleDialog singleDialog) {
        // Opens the existing conversation by its id, using the outlet name carried in its message.
        MessagesActivity.startActivity(getActivity(), singleDialog.getDialogId(),
                singleDialog.getMoboDealerGroupId(), singleDialog.getMessage().getMoboOutletName(), singleDialog.isAllowPayments());
        // Opening an unread conversation sets the user service's flag to refresh conversations.
        if (singleDialog.getMessage() != null && !singleDialog.getMessage().isRead()) {
            getUserService().setRefreshDialogs(true);
        }
    }

    private void generatePhoneNumbersMap() {
        // A fresh map on each call, so labels and numbers from an earlier outlet do not remain.
        mPhoneNumbersMap = new LinkedHashMap<>();
        if (outlet == null) {
            return;
        }
        if (outlet.getPhoneAftersales() != null) {
            mPhoneNumbersMap.put(getString(eu.talrivo.mobo.R.string.outlet_phone_after_sales_text), outlet.getPhoneAftersales());
        }
        if (outlet.getPhoneSales() != null) {
            mPhoneNumbersMap.put(getString(eu.talrivo.mobo.R.string.outlet_phone_sales_text), outlet.getPhoneSales());
        }
    }

    private void showOutletDialog() {
        // Gives the picker the vehicle's id, brand id and current outlet id, and registers this
        // fragment so the choice comes back through onOutletPicked.
        Vehicle vehicle = (Vehicle) getUserService().getVehicle();
        OutletsFragment outletsFragment = OutletsFragment.newInstance(vehicle.getId(),
                vehicle.getBrand().getId(),
                vehicle.getOutlet().getId());
        outletsFragment.outletListener = this;
        outletsFragment.show(getActivity().getSupportFragmentManager(), "outletDialog");
    }

    @Override
    public void onOutletPicked(Outlet outlet) {
        if (outlet != null) {
            // Shows loading, then sends the vehicle's update request with the picked outlet's id
            // as dealer id and the type "car".
            showLoading(true);
            if (getUserService().getVehicle() instanceof Vehicle) {
                UpdateCarRequest updateCarRequest = ((Vehicle)getUserService().getVehicle()).getUpdateVehicleRequest();
                updateCarRequest.setDealerId(outlet.getId());
                getService().updateVehicle(updateCarRequest, "car");
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map toolbar is turned off even when there is no outlet to show.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        if (outlet == null) {
            return;
        }

        // Removes the marker of an earlier outlet, since this runs again on every update.
        googleMap.clear();

        LatLng position = new LatLng(outlet.getLatitude(), outlet.getLongitude());

        // Coordinates of exactly 0,0 count as no location and get no marker, but the camera still
        // moves to that point.
        if (position.latitude != 0d || position.longitude != 0d) {
            googleMap.addMarker(new MarkerOptions()
                    .position(position)
                    .title(outlet.getName()));
        }

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        // The zoom is set in a second camera update, after the camera has moved to the center.
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(10.0f));
    }
}
