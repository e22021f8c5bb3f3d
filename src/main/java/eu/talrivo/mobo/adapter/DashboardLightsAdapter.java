/*
 * Fills a grid of dashboard lights, each cell showing a title and an icon taken from resource ids
 * held by its item, and forwards a tapped item to an optional listener. Cells are inflated from
 * one layout and filled by position from the list given at construction.
 */
package eu.talrivo.mobo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.DashboardItem;

import java.util.List;

public class DashboardLightsAdapter extends RecyclerView.Adapter<DashboardLightsAdapter.DashboardLightsViewHolder> {

    private Context context;
    /**
     * The adapter keeps the caller's list itself, so the item count and bound data follow whatever
     * that list holds at bind time.
     */
    private List<DashboardItem> dashboardItems;

    private AdapterListener<DashboardItem> adapterListener;

    public DashboardLightsAdapter(Context context, List<DashboardItem> dashboardItems, AdapterListener<DashboardItem> adapterListener) {
        this.context = context;
        this.dashboardItems = dashboardItems;

        this.adapterListener = adapterListener;
    }

    @Override
    public DashboardLightsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_dashboard_light, parent, false);
        return new DashboardLightsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DashboardLightsViewHolder holder, int position) {
        // Both values are resource ids. The title id is resolved to a string through the stored
        // context, while the icon id goes straight to the image view.
        DashboardItem dashboardItem = dashboardItems.get(position);

        holder.dashboardLightTitleText.setText(context.getString(dashboardItem.getDashboardTitleReference()));
        holder.dashboardLightIconImage.setImageResource(dashboardItem.getDashboardIconReference());
    }

    @Override
    public int getItemCount() {
        return dashboardItems.size();
    }


    public class DashboardLightsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_dashboard_light_title)
        TextView dashboardLightTitleText;

        @BindView(R.id.image_dashboard_light_icon)
        ImageView dashboardLightIconImage;

        public DashboardLightsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(DashboardLightsViewHolder.this, itemView);
            itemView.setOnClickListener(this);

        }

        /**
         * A null listener makes taps do nothing; otherwise the item at the holder's current
         * adapter position is handed over.
         */
        @Override
        public void onClick(View v) {
            if (adapterListener != null) {
                DashboardItem dashboardItem = dashboardItems.get(getAdapterPosition());
                adapterListener.onClickedItem(dashboardItem);
            }
        }
    }
}
