/*
 * Shows the service schedule of the user's current vehicle as a sectioned list. The request is
 * sent once in onViewCreated, with the loading view shown. The reply arrives as a
 * ServiceLoadedEvent on the @Subscribe method, which turns each Service into a header row followed
 * by its items, sets the adapter, and toggles the empty view or shows a toast on failure. Unlike
 * the history screen, this screen does not reload on resume.
 */
package eu.talrivo.mobo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.ServiceLoadedEvent;
import eu.talrivo.mobo.model.Item;
import eu.talrivo.mobo.model.Service;
import eu.talrivo.mobo.model.ServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FragmentService extends BaseFragment {

    private ListView mListView;
    @BindView(R.id.loading)
    View mLoadingView;
    @BindView(R.id.empty)
    TextView mEmptyView;

    public static FragmentService newInstance() {
        return new FragmentService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View base = inflater.inflate(R.layout.fragment_service, container, false);
        ButterKnife.bind(this, base);
        mListView = (ListView) base.findViewById(R.id.listview);
        return base;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once; the request below goes out only when the view is created.
        int selectedCarId = getUserService().getVehicle().getId();

        setLoading(true);
        getService().service(selectedCarId);
    }

    private void setLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onServiceLoaded(ServiceLoadedEvent event) {
        if (event.isSucces()) {
            // Built fresh for each event and not kept in a field; the ListView holds the only
            // reference.
            ServiceAdapter serviceAdapter = new ServiceAdapter(getActivity());

            List<Service> services = ((ServiceInfo) event.getResult()).getVehicleServiceSchema();

            for (int i = 0; i < services.size(); i++) {
                Service header = services.get(i);
                serviceAdapter.addSectionHeaderItem(header);

                for (int j = 0; j < header.getItems().size(); j++) {
                    Item item = header.getItems().get(j);
                    serviceAdapter.addItem(item);
                }
            }

            mListView.setAdapter(serviceAdapter);
            // Depends only on the number of Service entries, not on how many items they contain.
            mEmptyView.setVisibility(services.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            Toast.makeText(getActivity(), event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
        // Runs on both branches, so the spinner is hidden after any response.
        setLoading(false);
    }

    /**
     * Uses the same flat layout as the history adapter. Each header takes a placeholder Item slot,
     * and mHeaders maps that position to its Service, so mixed positions resolve through
     * getItemViewType.
     */
    class ServiceAdapter extends BaseAdapter {

        private ArrayList<Item> mItems = new ArrayList<>();
        private HashMap<Integer, Service> mHeaders = new HashMap<>();

        private LayoutInflater mInflater;

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;

        public ServiceAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItem(final Item item) {
            mItems.add(item);
            notifyDataSetChanged();
        }

        public void addSectionHeaderItem(final Service header) {
            mItems.add(new Item());
            // The key is the index of the placeholder just appended, which getItemViewType later
            // looks up.
            mHeaders.put(mItems.size() - 1, header);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaders.containsKey(position)) {
                return TYPE_SEPARATOR;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public int getViewTypeCount() {
            // With two declared types, ListView recycles header rows and item rows separately, so
            // a reused convertView already matches the layout for its type.
            return 2;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    return mItems.get(position);
                case TYPE_SEPARATOR:
                    return mHeaders.get(position);
                default:
                    // Should not happen.
                    return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            int type = getItemViewType(position);

            // A new row inflates the layout for its type and caches its TextViews in a holder
            // stored as the tag. Recycled rows read the holder back.
            if (convertView == null) {
                holder = new ViewHolder();

                switch (type) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(R.layout.view_service_item, null);
                        holder.item = (TextView) convertView.findViewById(R.id.item);
                        break;
                    case TYPE_SEPARATOR:
                        convertView = mInflater.inflate(R.layout.view_service_item_header, null);
                        holder.year = (TextView) convertView.findViewById(R.id.year);
                        holder.mileage = (TextView) convertView.findViewById(R.id.mileage);
                        break;
                }

                if (convertView != null) {
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            switch (type) {
                case TYPE_ITEM:
                    Item item = mItems.get(position);
                    if (null != item) {
                        holder.item.setText(StringUtils.defaultString(item.getNewItem()));
                    }
                    break;
                case TYPE_SEPARATOR:
                    Service header = mHeaders.get(position);
                    if (null != header) {
                        // The whole header line comes from Service.toString with a Context,
                        // written into the year view.
                        holder.year.setText(header.toString(getContext()));
                    }
                    break;
            }

            return convertView;
        }

        private class ViewHolder {
            TextView item;
            TextView year;
            TextView mileage;
        }


    }
}
