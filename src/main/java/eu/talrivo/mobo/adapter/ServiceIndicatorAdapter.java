/*
 * Fills the rows of a service indicator list. Each row shows a title, a LineView bar set to the
 * indicator's percentage, and a formatted date on the right. Depending on color, type and whether
 * user input is needed, it may also show one of three action texts. The color picks red or plain
 * line paint; the service interval type picks the next-maintenance title and date, and other types
 * show the expire date. Taps on the row, on bookNow and on the more-info text go to one listener
 * with the row's indicator.
 */
package eu.talrivo.mobo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.ServiceIndicator;
import eu.talrivo.mobo.ui.custom.LineView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class ServiceIndicatorAdapter extends RecyclerView.Adapter<ServiceIndicatorAdapter.IndicatorHolder> {

    /**
     * Used here only to read the next-maintenance title string.
     */
    private Activity mContext;
    private List<ServiceIndicator> mServiceIndicators;
    /**
     * May be null; taps then do nothing.
     */
    private AdapterListener<ServiceIndicator> mAdapterListener;


    public class IndicatorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.line)
        LineView line;
        @BindView(R.id.date_left)
        TextView dateLeft;
        @BindView(R.id.date_right)
        TextView dateRight;
        @BindView(R.id.book_now)
        TextView bookNow;
        @BindView(R.id.book_now_maintenance_needed)
        TextView bookNowMaintenanceNeeded;
        @BindView(R.id.text_more_info_needed)
        TextView moreInfoNeededText;

        public IndicatorHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
            // bookNow and the more-info text share the row's listener, so a tap on either reports
            // the same indicator, and the call does not say which view was tapped.
            bookNow.setOnClickListener(this);
            moreInfoNeededText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While the row is being relaid or removed there is no adapter position, and reading
            // the list with it would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ServiceIndicator indicator = mServiceIndicators.get(getAdapterPosition());
            if (mAdapterListener != null) mAdapterListener.onClickedItem(indicator);
        }
    }

    public ServiceIndicatorAdapter(Activity context, List<ServiceIndicator> serviceIndicators, AdapterListener<ServiceIndicator> adapterListener) {
        mContext = context;
        mServiceIndicators = serviceIndicators;
        mAdapterListener = adapterListener;
    }

    @Override
    public IndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_indicator, parent, false);
        return new IndicatorHolder(v);
    }

    @Override
    public void onBindViewHolder(IndicatorHolder holder, int position) {
        ServiceIndicator serviceIndicator = mServiceIndicators.get(position);
        // The indicator's own title is set first and may be replaced by the next-maintenance title
        // below.
        holder.title.setText(serviceIndicator.getTitle());

        // The buttons start hidden, as in the layout; the branches below show the ones a row offers.
        holder.bookNow.setVisibility(View.GONE);
        holder.bookNowMaintenanceNeeded.setVisibility(View.GONE);
        holder.moreInfoNeededText.setVisibility(View.GONE);

        // The constant comes first so a null color does not throw. Any other color, null included,
        // leaves line paint as the recycled holder had it.
        if ("red".equals(serviceIndicator.getColor())) {
            // Paint is set in both the red and the blue/green branches because holders are reused
            // across rows with different colors.
            holder.line.drawRedPaint(true);

            // Only a service interval indicator changes title and buttons; a red indicator of
            // another type keeps its title and shows no button.
            if (serviceIndicator.getType().equals(ServiceIndicator.INDICATOR_TYPE_SERVICE_INTERVAL)) {
                holder.title.setText(mContext.getString(R.string.car_serviceIndicator_nextMaintenance_title));
                // E.g. red with needUserInput false shows bookNowMaintenanceNeeded, and with true
                // it shows the more-info text instead.
                if (!serviceIndicator.isNeedUserInput()) {
                    //no more info needed
                    //we have next maintenance date
                    holder.bookNow.setVisibility(View.GONE);
                    holder.bookNowMaintenanceNeeded.setVisibility(View.VISIBLE);
                    holder.moreInfoNeededText.setVisibility(View.GONE);
                } else {
                    //more info needed
                    holder.bookNow.setVisibility(View.GONE);
                    holder.bookNowMaintenanceNeeded.setVisibility(View.GONE);
                    holder.moreInfoNeededText.setVisibility(View.VISIBLE);
                    holder.dateRight.setVisibility(View.INVISIBLE);
                }
            }
        } else if ("blue".equals(serviceIndicator.getColor()) || "green".equals(serviceIndicator.getColor())) {
            holder.line.drawRedPaint(false);

            // A blue or green indicator that needs user input keeps its own title and shows no
            // button.
            if (serviceIndicator.getType().equals(ServiceIndicator.INDICATOR_TYPE_SERVICE_INTERVAL)) {
                //No more info needed
                if (!serviceIndicator.isNeedUserInput()) {
                    // E.g. a green service interval indicator with needUserInput false gets the
                    // next-maintenance title and the bookNow text.
                    holder.title.setText(mContext.getString(R.string.car_serviceIndicator_nextMaintenance_title));
                    holder.bookNow.setVisibility(View.VISIBLE);
                    holder.bookNowMaintenanceNeeded.setVisibility(View.GONE);
                    holder.moreInfoNeededText.setVisibility(View.GONE);
                }
            }
        }

        // The percentage is set on every row, including rows whose color matched neither branch.
        holder.line.setValue(serviceIndicator.getPercentage());
        // The left date is hidden on every row; this adapter never shows it.
        holder.dateLeft.setVisibility(View.GONE);

        //set expire date
        if (serviceIndicator.getType().equals(ServiceIndicator.INDICATOR_TYPE_SERVICE_INTERVAL)) {
            // isNotEmpty treats null and "" alike, and both leave the date INVISIBLE, which keeps
            // its space in the row, unlike GONE.
            if (StringUtils.isNotEmpty(serviceIndicator.getNextMaintenance())) {
                // The string is read with Constants.DATE_PARSER and shown with
                // DATE_FORMATTER_DAY_SHORT_MONTH_YEAR; text that parser cannot read makes
                // DateTime.parse throw during binding.
                DateTime date = DateTime.parse(serviceIndicator.getNextMaintenance(), Constants.DATE_PARSER);
                holder.dateRight.setText(date.toString(Constants.DATE_FORMATTER_DAY_SHORT_MONTH_YEAR));
                holder.dateRight.setVisibility(View.VISIBLE);
            } else {
                holder.dateRight.setVisibility(View.INVISIBLE);
            }
        } else  {
            // Every type other than service interval shows its expire date in the same way.
            if (StringUtils.isNotEmpty(serviceIndicator.getExpireDate())) {
                DateTime date = DateTime.parse(serviceIndicator.getExpireDate(), Constants.DATE_PARSER);
                holder.dateRight.setText(date.toString(Constants.DATE_FORMATTER_DAY_SHORT_MONTH_YEAR));
                holder.dateRight.setVisibility(View.VISIBLE);
            } else {
                holder.dateRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mServiceIndicators.size();
    }
}
