/*
 * Shows the booking's promotions as a multi-select list, with a tax disclaimer row at the top, and
 * reports whether any promotion is chosen. onCreateView wraps mBooking.getPromotions() in a
 * PromotionAdapter, where row 0 is the disclaimer and row n shows promotion n-1. A tap on a
 * promotion row goes through PromotionViewHolder.onClick to onClickedItem. That method flips the
 * promotion's selected flag, redraws the list and posts UpdateBooking on the bus. validate() reads
 * the same flags, so the selection state lives in the Promotion objects themselves.
 */
package eu.talrivo.mobo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.AdapterListener;
import eu.talrivo.mobo.events.UpdateBooking;
import eu.talrivo.mobo.model.Promotion;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class FragmentBookingPromotions extends FragmentBooking implements AdapterListener<Promotion> {

    @BindView(R.id.listview)
    RecyclerView mListView;
    private PromotionAdapter promotionAdapter;

    /**
     * The arguments bundle stays empty; the list data comes from mBooking in onCreateView.
     */
    public static FragmentBookingPromotions newInstance() {

        Bundle args = new Bundle();

        FragmentBookingPromotions fragment = new FragmentBookingPromotions();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_promotions, container, false);
        // Binding fills mListView, so it has to come before the list is configured below.
        ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext());

        // mBooking must already hold its promotions here. The adapter keeps a reference to that
        // list and reads it on every bind and click.
        promotionAdapter = new PromotionAdapter(getActivity(),
                mBooking.getPromotions(), this);

        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(promotionAdapter);
        mListView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .colorResId(R.color.divider)
                        .sizeResId(R.dimen.divider)
                        .build());

        return rootView;
    }

    @Override
    public void onClickedItem(Promotion item) {
        // Toggling lets several promotions be selected at once, and a second tap deselects one.
        item.setSelected(!item.isSelected());
        // The whole list is refreshed because the clicked row's position is not passed in.
        promotionAdapter.notifyDataSetChanged();
        getBus().post(new UpdateBooking());
    }

    /**
     * Returns true at the first selected promotion; an empty list or no selection gives false,
     * with no message shown.
     */
    public boolean validate() {
        for (Promotion promotion : promotionAdapter.promotions) {
            if (promotion.isSelected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reports one more item than the promotions list, with position 0 always the tax row, so an
     * empty list still shows the disclaimer.
     */
    public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TAX_VIEWTYPE = 0;
        private static final int PROMOTION_VIEWTYPE = 1;

        private List<Promotion> promotions;
        private AdapterListener<Promotion> adapterListener;
        private Context context;

        public PromotionAdapter(Context context, List<Promotion> promotions, AdapterListener<Promotion> adapterListener) {
            this.context = context;
            this.promotions = promotions;
            this.adapterListener = adapterListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder vh;
            // Any view type other than TAX_VIEWTYPE gets a promotion row layout.
            if (viewType == TAX_VIEWTYPE) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.view_text_divider_item, viewGroup, false);

                vh = new TaxViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.view_promotion_item, viewGroup, false);

                vh = new PromotionViewHolder(view);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Promotion promotion;

            if (getItemViewType(position) == TAX_VIEWTYPE) {
                TaxViewHolder taxViewHolder = (TaxViewHolder) holder;
                taxViewHolder.taxLabel.setText(context.getString(R.string.booking_taxDisclaimer));
            } else {
                PromotionViewHolder promotionViewHolder = (PromotionViewHolder) holder;
                // position 0 is the tax header, so promotions are shifted by one
                promotion = promotions.get(position - 1);

                if (promotion != null) {

                    // defaultString turns a null name or description into an empty string before
                    // trimming, so the row shows a blank instead of failing.
                    promotionViewHolder.name.setText(StringUtils.defaultString(promotion.getName()).trim());
                    promotionViewHolder.description.setText(StringUtils.defaultString(promotion.getDescription()).trim());
                    Glide.with(FragmentBookingPromotions.this)
                            .load(promotion.getImage())
                            .into(promotionViewHolder.image);
                    // Locale.GERMAN gives a comma as the decimal separator. Price 12.5 with wallet
                    // 0 shows €12,50. With wallet 5 it shows €12,50 - €5,00 = €7,50.
                    if (promotion.getWallet() <= 0) {
                        promotionViewHolder.cost.setText(String.format(Locale.GERMAN, "%s%.2f", "\u20AC", promotion.getPrice()));
                    } else {
                        promotionViewHolder.cost.setText(String.format(Locale.GERMAN, "%s%.2f - %s%.2f = %s%.2f", "\u20AC", promotion.getPrice(), "\u20AC", promotion.getWallet(), "\u20AC", (promotion.getPrice() - promotion.getWallet())));
                    }
                    // INVISIBLE rather than GONE keeps the check's space, so rows don't shift when
                    // the selection changes.
                    promotionViewHolder.check.setVisibility(promotion.isSelected() ? View.VISIBLE : View.INVISIBLE);
                    // The tag holds the list position including the header offset, not the index
                    // into promotions.
                    promotionViewHolder.check.setTag(position);
                }
            }
        }

        @Override
        public int getItemCount() {
            // add taxViewHolder
            return promotions.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // With three promotions, positions 0 to 3 give types 0, 1, 1, 1.
            return position == 0 ? TAX_VIEWTYPE : PROMOTION_VIEWTYPE;
        }

        public class PromotionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.description)
            TextView description;
            @BindView(R.id.image)
            ImageView image;
            @BindView(R.id.cost)
            TextView cost;
            @BindView(R.id.check)
            View check;

            public PromotionViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The guard skips taps on a row that has no position, for example while it is
                // being removed. Otherwise promotions.get(-2) would run. Position p maps to
                // promotions[p - 1] because of the tax row.
                if (adapterListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    Promotion promotion = promotions.get(getAdapterPosition() - 1);
                    adapterListener.onClickedItem(promotion);
                }
            }
        }

        public class TaxViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.item_description)
            TextView taxLabel;

            public TaxViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

    }

}
