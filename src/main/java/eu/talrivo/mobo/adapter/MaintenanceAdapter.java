/*
 * Feeds a RecyclerView with a maintenance timeline built from one row layout: past history entries
 * first, then a single row for the vehicle's current mileage, then service entries.
 * onBindViewHolder maps each position to one of three bind methods. The current-mileage row
 * changes margins, gravity and circle placement, so the history and service binders call
 * resetLayout first to restore them on recycled holders. The colors are resolved once in the
 * constructor and shared by every bind.
 */
package eu.talrivo.mobo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.History;
import eu.talrivo.mobo.model.Item;
import eu.talrivo.mobo.model.Service;
import eu.talrivo.mobo.util.Ui;

import java.util.List;

import org.joda.time.DateTime;

public class MaintenanceAdapter extends RecyclerView.Adapter<MaintenanceAdapter.MaintenanceViewHolder> {
    /**
     * Both lists are kept by reference and read at bind time. getItemCount adds their sizes, so
     * neither may be null.
     */
    private List<History> mHistoryList;
    private List<Service> mServiceList;
    private Context mContext;
    /**
     * Shown only in the current-mileage row.
     */
    private int mVehicleMileage;

    /**
     * Resolved once in the constructor so that each bind reuses the same color ints.
     */
    private int mColorAccent;
    private int mColorWhite;
    private int mColorGrey;
    private int mColorBlack;

    //Constructor
    public MaintenanceAdapter(Context context, List<History> historyList, int mileage, List<Service> serviceList) {
        mContext = context;
        mHistoryList = historyList;
        mVehicleMileage = mileage;
        mServiceList = serviceList;

        mColorAccent = Ui.getColorForAttribute(context, R.attr.colorAccent);
        mColorWhite = ContextCompat.getColor(context, R.color.white);
        mColorGrey = ContextCompat.getColor(context, R.color.grey);
        mColorBlack = ContextCompat.getColor(context, R.color.black);
    }

    @Override
    public MaintenanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_maintenance, parent, false);
        return new MaintenanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MaintenanceViewHolder holder, int position) {
        // With 3 history and 2 service entries there are 6 rows: positions 0 to 2 are history, 3
        // is the current-mileage row, and 4 and 5 become service entries 0 and 1 through position
        // - 3 - 1.
        if (position < mHistoryList.size()) {
            bindHistoryItem(holder, position);

        } else if (position == mHistoryList.size()) {
            bindCurrentItem(holder);

        } else {
            int servicePosition = position - mHistoryList.size() - 1;
            bindServiceItem(holder, servicePosition);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the current-mileage row. It is present even when both lists are empty,
        // so the timeline always has at least one row.
        return mHistoryList.size() + mServiceList.size() + 1;
    }

    /**
     * Static, so holders hold no reference to the adapter; all per-row state lives in the bound
     * views.
     */
    public static class MaintenanceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_item_maintenance)
        LinearLayout itemMaintenanceLayout;

        @BindView(R.id.layout_mileage_date)
        LinearLayout mileageDateLayout;

        @BindView(R.id.text_mileage)
        TextView mileageText;

        @BindView(R.id.text_date)
        TextView dateText;

        @BindView(R.id.view_vertical_line)
        View verticalLineView;

        @BindView(R.id.view_circle)
        View circleView;

        @BindView(R.id.text_maintenance_subjects)
        TextView maintenanceSubjectsText;

        public MaintenanceViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }
    }

    private void bindHistoryItem(MaintenanceViewHolder holder, int position) {
        // Runs first because a recycled holder may have shown the current-mileage row, whose zero
        // margins and centered gravity would otherwise stay.
        resetLayout(holder);

        //Background
        holder.itemMaintenanceLayout.setBackgroundColor(mColorWhite);


        //Mileage
        String mileageString = String.valueOf(mHistoryList.get(position).getMileage());
        holder.mileageText.setTextColor(mColorBlack);
        // The mileage is turned into text and back into an Integer before Ui.formatNumber, and the
        // format string appends the km suffix.
        holder.mileageText.setText(String.format("%s km",
                Ui.formatNumber(Integer.valueOf(mileageString))));

        //Date
        DateTime convertedDate = DateTime.parse(
                mHistoryList.get(position).getDate(), Constants.DATE_PARSER);
        // Made visible again because the current-mileage and service rows set it to GONE.
        holder.dateText.setVisibility(View.VISIBLE);
        holder.dateText.setTextColor(mColorGrey);
        // The stored date must match Constants.DATE_PARSER, or DateTime.parse throws. It is shown
        // with DATE_FORMATTER_LONG.
        holder.dateText.setText(convertedDate.toString(Constants.DATE_FORMATTER_LONG));

        //Vertical line color
        holder.verticalLineView.setBackgroundColor(mColorAccent);

        //Circle
        holder.circleView.setBackground(ContextCompat.getDrawable(
                mContext, R.drawable.maintenance_circle));
        ((GradientDrawable) holder.circleView.getBackground()).setColor(mColorAccent);

        //Maintenance subjects
        holder.maintenanceSubjectsText.setTextColor(mColorBlack);
        // Cleared first so a recycled holder keeps no subjects from its previous row. An entry
        // with no items then shows empty text.
        holder.maintenanceSubjectsText.setText("");
        // Joins the items' getNewItem values, one per line: items A, B and C give "A\nB\nC". The
        // check reads the current text, so if the first value is empty, the next one is placed
        // without a leading newline.
        for (Item item : mHistoryList.get(position).getItems()) {
            String text = holder.maintenanceSubjectsText.getText().toString();
            if (text.equals("")) {
                holder.maintenanceSubjectsText.setText(item.getNewItem());
            } else {
                holder.maintenanceSubjectsText.setText(
                        String.format("%s\n%s", text, item.getNewItem()));
            }
        }

    }

    /**
     * Styles the current-mileage row in inverted colors: accent background with white text, line
     * and circle. It skips resetLayout, since it sets every layout value that resetLayout
     * restores.
     */
    private void bindCurrentItem(MaintenanceViewHolder holder) {
        //Background
        holder.itemMaintenanceLayout.setBackgroundColor(mColorAccent);

        //Mileage
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mileageDateLayout.getLayoutParams();
        // The params object is changed in place and set back on the view, so the mileage block
        // loses its margins and is centered vertically.
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        holder.mileageDateLayout.setLayoutParams(layoutParams);
        holder.mileageText.setText(String.format("%s km", Ui.formatNumber(mVehicleMileage)));
        holder.mileageText.setTextColor(mColorWhite);

        //Date
        holder.dateText.setVisibility(View.GONE);

        //Vertical line color
        holder.verticalLineView.setBackgroundColor(mColorWhite);

        //Circle
        holder.circleView.setBackground(ContextCompat.getDrawable(
                mContext, R.drawable.maintenance_circle));

        // Centers the circle vertically with no top offset, replacing the 14dp top margin that
        // resetLayout gives the other rows. The cast requires circleView's layout params to be
        // RelativeLayout ones.
        RelativeLayout.LayoutParams circleLayoutParams =
                (RelativeLayout.LayoutParams) holder.circleView.getLayoutParams();
        circleLayoutParams.setMargins(0, 0, 0, 0);
        circleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.circleView.setLayoutParams(circleLayoutParams);

        ((GradientDrawable) holder.circleView.getBackground()).setColor(mColorWhite);

        //Maintenance subjects
        ViewGroup.MarginLayoutParams maintenanceSubjectsLayoutParams =
                (ViewGroup.MarginLayoutParams) holder.maintenanceSubjectsText.getLayoutParams();
        // The subjects margins are zeroed on the params object in place; resetLayout gives them
        // back for the other rows.
        maintenanceSubjectsLayoutParams.setMargins(0, 0, 0, 0);
        holder.maintenanceSubjectsText.setGravity(Gravity.CENTER_VERTICAL);
        holder.maintenanceSubjectsText.setTextColor(mColorWhite);
        // This row's subjects column holds the km_today string instead of items.
        holder.maintenanceSubjectsText.setText(mContext.getResources().getString(R.string.km_today));
    }

    /**
     * Puts back the margins, gravity and circle placement of list_item_maintenance that
     * bindCurrentItem changes, for a holder that showed the current-mileage row before.
     */
    private void resetLayout(MaintenanceViewHolder holder) {
        // 12dp is converted to pixels for the screen density. The same margin goes above and below
        // the mileage block and on the start, top and bottom of the subjects text.
        int margin = (int) Ui.dpToPx(mContext, 12);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mileageDateLayout.getLayoutParams();
        layoutParams.setMargins(0, margin, 0, margin);
        // -1 is the LinearLayout.LayoutParams value for no gravity, which undoes the
        // CENTER_VERTICAL set by bindCurrentItem.
        layoutParams.gravity = -1;
        holder.mileageDateLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams circleLayoutParams =
                (RelativeLayout.LayoutParams) holder.circleView.getLayoutParams();
        circleLayoutParams.setMargins(0, (int) Ui.dpToPx(mContext, 14), 0, 0);
        // With the rule removed, the 14dp top margin places the circle again.
        circleLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        holder.circleView.setLayoutParams(circleLayoutParams);

        ViewGroup.MarginLayoutParams maintenanceSubjectsLayoutParams =
                (ViewGroup.MarginLayoutParams) holder.maintenanceSubjectsText.getLayoutParams();
        maintenanceSubjectsLayoutParams.setMargins(margin, margin, 0, margin);
        // Restores top-start alignment so multi-line subject lists read from the top.
        holder.maintenanceSubjectsText.setGravity(Gravity.TOP | Gravity.START);
    }

    private void bindServiceItem(MaintenanceViewHolder holder, int position) {
        // Same reset as for history rows, since any recycled holder may have shown the
        // current-mileage row.
        resetLayout(holder);
        // White background like history rows. Unlike them, no date is shown, the circle keeps the
        // bordered drawable with no color set, and the line is grey.
        holder.itemMaintenanceLayout.setBackgroundColor(mColorWhite);

        //Mileage
        holder.mileageText.setTextColor(mColorBlack);
        // The text in the mileage slot comes from Service.toString(mContext).
        holder.mileageText.setText(mServiceList.get(position).toString(mContext));

        //Date
        holder.dateText.setVisibility(View.GONE);

        //Circle
        holder.circleView.setBackground(ContextCompat.getDrawable(
                mContext, R.drawable.maintenance_circle_with_border));

        //Vertical line color
        holder.verticalLineView.setBackgroundColor(mColorGrey);

        //Maintenance subjects
        holder.maintenanceSubjectsText.setTextColor(mColorBlack);
        // Subjects are joined as in bindHistoryItem, one getNewItem value per line, and a service
        // with no items shows empty text.
        holder.maintenanceSubjectsText.setText("");
        for (Item item : mServiceList.get(position).getItems()) {
            String text = holder.maintenanceSubjectsText.getText().toString();
            if (text.equals("")) {
                holder.maintenanceSubjectsText.setText(item.getNewItem());
            } else {
                holder.maintenanceSubjectsText.setText(
                        String.format("%s\n%s", text, item.getNewItem()));
            }
        }
    }
}
