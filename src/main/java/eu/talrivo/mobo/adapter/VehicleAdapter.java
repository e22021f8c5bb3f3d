/*
 * Feeds a RecyclerView with one flat list that mixes section header rows and vehicle rows.
 * addVehicles rebuilds that list from a Vehicles object, putting a titled header before the cars
 * and another before the bikes. Each row is a pair whose first part holds a header title and whose
 * second holds a Transport. getItemViewType tells the two kinds apart by which part is set,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the title or the
 * Transport to the holder. Remove mode is shared state that is read both while binding and on
 * clicks, and taps are passed on to the VehicleListener.
 */
package eu.talrivo.mobo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.Bike;
import eu.talrivo.mobo.model.Transport;
import eu.talrivo.mobo.model.Vehicle;
import eu.talrivo.mobo.model.Vehicles;
import eu.talrivo.mobo.ui.custom.BadgeDrawable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VehicleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int LIST_ITEM_HEADER = 0;
    private static final int LIST_ITEM_VEHICLE = 1;

    /**
     * Each entry is either (title, null) for a header or (null, transport) for a vehicle, and
     * getItemViewType depends on exactly that split.
     */
    private List<Pair<String, Transport>> items;
    private RequestManager mImageManager;
    private VehicleListener mListener;
    /**
     * When true, rows show the trash control and hide the maintenance notice, and a trash tap
     * reports a removal.
     */
    private boolean mRemoveMode;
    private Activity mContext;

    public VehicleAdapter(Activity context, RequestManager imageManager, VehicleListener listener) {
        mRemoveMode = false;
        items = new ArrayList<>();
        mContext = context;
        mImageManager = imageManager;
        mListener = listener;
    }

    public void addVehicles(Vehicles vehicles) {

        // The list is replaced rather than appended to, so a second call shows only the new
        // vehicles; for example, two cars and one bike give five rows: header, car, car, header,
        // bike.
        items.clear();

        // A section with no entries gets no header either.
        if (vehicles.getCars().size() > 0) {
            items.add(new Pair<String, Transport>(mContext.getString(R.string.vehicles_cars_section_title), null));
            for (Transport t : vehicles.getCars()) {
                Pair<String, Transport> pair = new Pair<>(null, t);
                items.add(pair);
            }
        }

        if (vehicles.getBikes().size() > 0) {
            items.add(new Pair<String, Transport>(mContext.getString(R.string.vehicles_bike_section_title), null));
            for (Transport t : vehicles.getBikes()) {
                Pair<String, Transport> pair = new Pair<>(null, t);
                items.add(pair);
            }
        }

        // Headers and rows shift position when the list is rebuilt, so the whole set is refreshed
        // rather than single items.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case LIST_ITEM_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
                return new HeaderViewHolder(headerView);
            // Any type other than the header falls through to the vehicle layout.
            default:
            case LIST_ITEM_VEHICLE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle, parent, false);
                return new VehicleHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Pair<String, Transport> item = items.get(position);
        // The casts below hold because the same getItemViewType decided which holder
        // onCreateViewHolder built for this position.
        switch (getItemViewType(position)) {
            case LIST_ITEM_HEADER:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.bind(item.first);
                break;
            case LIST_ITEM_VEHICLE:
                VehicleHolder vehicleHolder = (VehicleHolder) holder;
                vehicleHolder.bind(item.second);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null title marks a header; every other entry is a vehicle row.
        if (items.get(position).first != null) {
            return LIST_ITEM_HEADER;
        }
        return LIST_ITEM_VEHICLE;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isRemoveMode() {
        return mRemoveMode;
    }

    public void setRemoveMode(boolean removeMode) {
        mRemoveMode = removeMode;
        // Every visible row has to rebind so that the trash and maintenance visibility follow the
        // new mode.
        notifyDataSetChanged();
    }

    public class VehicleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.layout_root)
        RelativeLayout rootLayout;

        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.badge)
        ImageView badge;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.license_plate)
        TextView licensePlate;

        @BindView(R.id.trash)
        View trash;

        @BindView(R.id.maintenance_needed)
        TextView maintenanceNeeded;

        @BindView(R.id.wallet)
        TextView wallet;

        @BindView(R.id.text_car_at_other_dealer)
        TextView carAtOtherDealerText;

        BadgeDrawable badgeDrawable;

        public VehicleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The whole row and the trash control share this listener, and onClick tells them
            // apart by view id.
            itemView.setOnClickListener(this);
            int badgeColor = ContextCompat.getColor(mContext, R.color.indicator_red);
            // The badge drawable is created once per holder, and each bind only changes its count.
            badgeDrawable = new BadgeDrawable(mContext, badgeColor, Color.WHITE, -1);
            badge.setImageDrawable(badgeDrawable);
            trash.setOnClickListener(this);
        }

        /**
         * Holders are reused for different vehicles, so most branches below set both the shown and
         * the hidden state instead of relying on the layout defaults.
         */
        public void bind(Transport transport) {

            // Status 2 dims the whole row to 20% opacity; any other status shows it at full
            // opacity.
            if (transport.getStatus() == 2) {
                rootLayout.setAlpha(0.2f);
            } else {
                rootLayout.setAlpha(1f);
            }

            boolean isCar = transport instanceof Vehicle;
            if (isCar) {
                Vehicle vehicle = (Vehicle) transport;

                // Cars and bikes follow the same path: a non-empty thumbnail URL is loaded through
                // Glide as a center-cropped bitmap, showing the placeholder while it loads and on
                // error, and otherwise the placeholder is set directly.
                if (vehicle.getThumbImage() != null && StringUtils.isNotEmpty(vehicle.getThumbImage())) {
                    mImageManager
                            .load(vehicle.getThumbImage())
                            .asBitmap()
                            .placeholder(R.mipmap.placeholder)
                            .error(R.mipmap.placeholder)
                            .centerCrop()
                            .into(image);
                } else {
                    image.setImageResource(R.mipmap.placeholder);
                }
            } else if (transport instanceof Bike) {
                Bike bike = (Bike) transport;

                if (bike.getThumbImage() != null && StringUtils.isNotEmpty(bike.getThumbImage())) {
                    mImageManager
                            .load(bike.getThumbImage())
                            .asBitmap()
                            .placeholder(R.mipmap.placeholder)
                            .error(R.mipmap.placeholder)
                            .centerCrop()
                            .into(image);
                } else {
                    image.setImageResource(R.mipmap.placeholder);
                }
            }

            badgeDrawable.setCount(transport.getUnreadMessages());

            // The nickname is shown when present; otherwise the model is shown, with an empty
            // string in place of null.
            if (StringUtils.isNotEmpty(transport.getNickname())) {
                name.setText(transport.getNickname());
            } else {
                name.setText(StringUtils.defaultString(transport.getModel()));
            }

            // Without a registration number the plate view is removed from the layout rather than
            // left blank.
            if (StringUtils.isNotEmpty(transport.getRegistrationNumber())) {
                licensePlate.setText(transport.getRegistrationNumber());
                licensePlate.setVisibility(View.VISIBLE);
            } else {
                licensePlate.setVisibility(View.GONE);
            }

            if (transport.isUseWallet()) {
                wallet.setVisibility(View.VISIBLE);
                // The wallet value fills the %s slot, so it appears in its string form after the
                // euro sign.
                wallet.setText(String.format("Wallet: € %s", transport.getWallet()));
            } else {
                wallet.setVisibility(View.GONE);
            }

            // Status 1 shows the linked outlet name through the my_cars_linkedTo format string.
            if (transport.getStatus() == 1) {
                carAtOtherDealerText.setVisibility(View.VISIBLE);
                carAtOtherDealerText.setText(String.format(mContext.getString(R.string.my_cars_linkedTo), transport.getOutletName()));
            } else {
                carAtOtherDealerText.setVisibility(View.GONE);
            }

            if (isCar) {
                Vehicle vehicle = (Vehicle) transport;
                // The maintenance notice appears only for cars that need it and only outside
                // remove mode.
                maintenanceNeeded.setVisibility(!mRemoveMode && vehicle.isMaintenanceNeeded() ? View.VISIBLE : View.GONE);
            } else {
                maintenanceNeeded.setVisibility(View.GONE);
            }

            trash.setVisibility(mRemoveMode ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A tap while the list awaits its next layout has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The row is read from the adapter's current list at tap time, not from the data that
            // was last bound.
            Pair<String, Transport> item = items.get(getAdapterPosition());
            if (mListener == null) {
                return;
            }

            // A trash tap reports a removal only in remove mode; any other tap on the row selects
            // the vehicle.
            if (v.getId() == R.id.trash && mRemoveMode) {
                mListener.onRemoveVehicle(item.second);
            } else {
                mListener.onSelectVehicle(item.second);
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_header_title)
        TextView headerTitleText;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(String title) {
            headerTitleText.setText(title);
        }
    }

    /**
     * Receives the Transport of a tapped vehicle row, either to open it or to remove it; header
     * rows never reach it because only vehicle holders register for clicks.
     */
    public interface VehicleListener {
        public void onSelectVehicle(Transport vehicle);

        public void onRemoveVehicle(Transport vehicle);
    }
}
