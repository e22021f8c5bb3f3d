/*
 * Lists outlets in a fast-scroll RecyclerView, marks the outlet with the selected id, and reports
 * taps to a listener. The selection is held only as an outlet id. setSelectedOutletId stores it
 * and redraws every row, onBindViewHolder shows the check mark where the id matches, and
 * getSelectedOutlet searches the list for it. getSectionName gives the scroller the first
 * character of each outlet name.
 */
package eu.talrivo.mobo.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.Outlet;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OutletAdapter extends RecyclerView.Adapter<OutletAdapter.OutletHolder> implements FastScrollRecyclerView.SectionedAdapter {

    public class OutletHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(com.talrivo.gman.R.id.name)
        TextView name;
        @BindView(com.talrivo.gman.R.id.location)
        TextView location;
        @BindView(com.talrivo.gman.R.id.check)
        View check;
        public OutletHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while the list is being relaid has no position yet and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Outlet outlet = mOutlets.get(getAdapterPosition());
            // The listener is optional; with none set, a tap does nothing.
            if (mListener != null) mListener.onClickedItem(outlet);
        }
    }

    private Activity mContext;
    private List<Outlet> mOutlets;
    /**
     * -1 stands for no selection and matches no outlet unless one has that id.
     */
    private int selectedOutletId = -1;
    private AdapterListener<Outlet> mListener;

    public OutletAdapter(Activity context, List<Outlet> outlets, AdapterListener<Outlet> listener) {
        mContext = context;
        mOutlets = outlets;
        mListener = listener;
    }

    public void setSelectedOutletId(int selectedOutletId) {
        this.selectedOutletId = selectedOutletId;
        // The whole list is redrawn because both the old and the new selected rows change their
        // check mark.
        this.notifyDataSetChanged();
    }

    public int getSelectedOutletId() {
        return selectedOutletId;
    }

    @Override
    public OutletHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlet, parent, false);
        return new OutletHolder(v);
    }

    @Override
    public void onBindViewHolder(OutletHolder holder, int position) {
        final Outlet outlet = mOutlets.get(position);

        holder.name.setText(StringUtils.defaultString(outlet.getName()));
        // defaultString turns null parts into empty strings; e.g. zip 12345 and a null city give
        // "12345 " with a trailing space.
        holder.location.setText(String.format("%s %s", StringUtils.defaultString(outlet.getZip()), StringUtils.defaultString(outlet.getCity())));
        // GONE rather than INVISIBLE, so unselected rows keep no space for the mark.
        holder.check.setVisibility(selectedOutletId == outlet.getId() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mOutlets.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        String name = mOutlets.get(position).getName();
        // Rows with a null or empty name get an empty section label instead of failing on
        // charAt(0).
        if (StringUtils.isEmpty(name)) return "";
        // The first character is used as given, so "berlin" and "Berlin" fall into separate
        // sections "b" and "B".
        return String.valueOf(name.charAt(0));
    }

    public Outlet getSelectedOutlet() {
        // A linear search returns the first outlet with the selected id, or null when none
        // matches, as with the default -1.
        for (Outlet outlet : mOutlets) {
            if (selectedOutletId == outlet.getId()) return outlet;
        }
        return null;
    }
}
