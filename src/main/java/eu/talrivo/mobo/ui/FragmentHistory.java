/*
 * Lists the service history of the user's current vehicle as sections: a header row with date and
 * mileage, followed by that entry's items. The vehicle id is read in onViewCreated. Each onResume
 * asks the service for the history and shows the loading view. The result comes back as a
 * HistoryLoadedEvent to the @Subscribe method, which builds a new HistoryAdapter, replaces the
 * list's adapter, and toggles the empty view or shows the failure in a toast.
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
import butterknife.OnClick;

import com.talrivo.gman.R;
import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.events.HistoryLoadedEvent;
import eu.talrivo.mobo.model.History;
import eu.talrivo.mobo.model.HistoryInfo;
import eu.talrivo.mobo.model.Item;
import eu.talrivo.mobo.util.Ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FragmentHistory extends BaseFragment {

    private HistoryAdapter mHistoryAdapter;
    private ListView mListView;
    @BindView(R.id.loading)
    View mLoadingView;
    @BindView(eu.talrivo.mobo.R.id.empty)
    TextView mEmptyView;
    @BindView(R.id.fab)
    View mAddButton;
    /**
     * Set in onViewCreated, which runs before onResume, so refreshHistory and onClickAdd see the
     * current vehicle.
     */
    private int selectedCarId;

    public static FragmentHistory newInstance() {
        return new FragmentHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View base = inflater.inflate(eu.talrivo.mobo.R.layout.fragment_history, container, false);
        ButterKnife.bind(this, base);
        // The ListView is found by hand instead of through ButterKnife, so it is not cleared on
        // unbind.
        mListView = (ListView) base.findViewById(eu.talrivo.mobo.R.id.listview);
        setAddButton(false);
        return base;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectedCarId = getUserService().getVehicle().getId();

        setLoading(true);
        setAddButton(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from the add screen, so new entries are
        // reloaded.
        refreshHistory();
    }

    private void setLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setAddButton(boolean visible) {
        mAddButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.fab)
    public void onClickAdd() {
        AddHistoryActivity.startActivity(getActivity(), selectedCarId);
    }

    private void refreshHistory() {
        // The result arrives later and separately through onHistoryLoaded; this call only starts
        // the request.
        getService().history(selectedCarId);
        setLoading(true);
        setAddButton(false);
    }

    @Subscribe
    public void onHistoryLoaded(HistoryLoadedEvent event) {
        if (event.isSucces()) {
            // A new adapter on every load, so results from a previous load are never mixed with
            // the new ones.
            mHistoryAdapter = new HistoryAdapter(getActivity());

            List<History> histories = ((HistoryInfo) event.getResult()).getVehicleHistory();

            for (int i = 0; i < histories.size(); i++) {
                History header = histories.get(i);
                mHistoryAdapter.addSectionHeaderItem(header);

                for (int j = 0; j < header.getItems().size(); j++) {
                    Item item = header.getItems().get(j);
                    mHistoryAdapter.addItem(item);
                }
            }

            mListView.setAdapter(mHistoryAdapter);
            // Checks only the number of history entries. A single entry with no items still hides
            // the empty view and shows just its header.
            mEmptyView.setVisibility(histories.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            Toast.makeText(getActivity(), event.getFailure().toString(), Toast.LENGTH_LONG).show();
        }
        // Runs on success and failure alike, so the loading view never stays up after a response.
        setLoading(false);
    }

    /**
     * Keeps headers and items in one flat list. Each header takes a slot filled with an empty Item
     * so that positions line up, and mHeaders maps that position to its History. For two entries
     * with two items and one item, positions 0 and 3 are headers, 1, 2 and 4 are items, and the
     * count is 5.
     */
    class HistoryAdapter extends BaseAdapter {

        private ArrayList<Item> mItems = new ArrayList<>();
        private HashMap<Integer, History> mHeaders = new HashMap<>();

        private LayoutInflater mInflater;

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;

        public HistoryAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItem(final Item item) {
            mItems.add(item);
            notifyDataSetChanged();
        }

        public void addSectionHeaderItem(final History header) {
            mItems.add(new Item());
            // The key is the index of the placeholder just added, and getItemViewType relies on
            // it.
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
            // Two types let ListView recycle a row only into rows of the same type, so the cast
            // getTag in getView always gets a holder with the right fields filled in.
            return 2;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the History for a header position and the Item for any other position.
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

            // A new row inflates the layout for its type and caches its TextViews in a holder. A
            // recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();

                switch (type) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(eu.talrivo.mobo.R.layout.view_history_item, null);
                        holder.item = (TextView) convertView.findViewById(eu.talrivo.mobo.R.id.item);
                        break;
                    case TYPE_SEPARATOR:
                        convertView = mInflater.inflate(eu.talrivo.mobo.R.layout.view_history_item_header, null);
                        holder.date = (TextView) convertView.findViewById(eu.talrivo.mobo.R.id.date);
                        holder.mileage = (TextView) convertView.findViewById(eu.talrivo.mobo.R.id.mileage);
                        break;
                }

                convertView.setTag(holder);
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
                    History header = mHeaders.get(position);
                    if (null != header) {
                        String date = "";
                        if(StringUtils.isNotEmpty(header.getDate())) {
                            // The date string is parsed with DATE_PARSER and printed with
                            // DATE_FORMATTER. An empty date leaves the text blank, which also
                            // clears any text left from a recycled row.
                            date = Constants.DATE_FORMATTER.print(Constants.DATE_PARSER.parseDateTime(header.getDate()));
                        }
                        holder.date.setText(date);
                        // Mileage goes through Ui.formatNumber and is followed by the localized km
                        // label.
                        holder.mileage.setText(String.format("%s %s", Ui.formatNumber(header.getMileage()), getString(eu.talrivo.mobo.R.string.km)));
                    }
                    break;
            }

            return convertView;
        }

        private class ViewHolder {
            TextView item;
            TextView date;
            TextView mileage;
        }
    }
}
