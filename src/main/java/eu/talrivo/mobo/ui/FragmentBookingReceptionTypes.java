/*
 * Lets the user pick exactly one reception type for the booking, and blocks progress with an alert
 * when none is picked. onCreateView builds a RecyclerViewMergeAdapter with a header view first and
 * a ReceptionTypesAdapter over mBooking.getReceptionTypes() after it, so list position p is
 * reception type p - 1. A row tap goes through ReceptionTypesViewHolder.onClick to onClickedItem.
 * That method clears every type's selected flag and then sets the tapped one's. validate() checks
 * those flags and shows the error dialog when none is set.
 */
package eu.talrivo.mobo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pixplicity.htmlcompat.HtmlCompat;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.adapter.AdapterListener;
import eu.talrivo.mobo.model.ReceptionType;

import java.util.List;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewMergeAdapter;

public class FragmentBookingReceptionTypes extends FragmentBooking implements AdapterListener<ReceptionType> {

    @BindView(R.id.list_reception_types)
    RecyclerView receptionTypesList;

    private ReceptionTypesAdapter receptionTypesAdapter;

    private RecyclerViewMergeAdapter mergeAdapter;

    public static FragmentBookingReceptionTypes newInstance() {
        Bundle args = new Bundle();

        FragmentBookingReceptionTypes fragment = new FragmentBookingReceptionTypes();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_booking_reception_types, container, false);
        ButterKnife.bind(this, rootView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        receptionTypesList.setLayoutManager(linearLayoutManager);
        // showLastDivider also draws a divider below the final row.
        receptionTypesList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .showLastDivider()
                        .colorResId(R.color.divider)
                        .sizeResId(R.dimen.divider)
                        .build());

        // adding header
        View header = LayoutInflater.from(getContext())
                .inflate(R.layout.reception_types_header, receptionTypesList, false);

        receptionTypesAdapter = new ReceptionTypesAdapter(mBooking.getReceptionTypes(), this);
        mergeAdapter = new RecyclerViewMergeAdapter(getContext());
        // Adding the header before the adapter puts it at position 0, which the minus-one offset
        // in the row click handler relies on.
        mergeAdapter.addView(header);
        mergeAdapter.addAdapter(receptionTypesAdapter);

        receptionTypesList.setAdapter(mergeAdapter);

        return rootView;
    }

    @Override
    public void onClickedItem(ReceptionType item) {
        // Clearing every flag first keeps at most one type selected; tapping the selected type
        // again leaves it selected.
        for (ReceptionType receptionType : mBooking.getReceptionTypes()) {
            receptionType.setSelected(false);
        }
        item.setSelected(true);

        // The merge adapter is the one attached to the list, so it is the one notified.
        mergeAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true at the first selected type. With no selection or an empty list, it shows the
     * noDropOffTypeSelected alert and returns false straight away, without waiting for the dialog.
     */
    public boolean validate() {
        for (ReceptionType receptionType : receptionTypesAdapter.receptionTypes) {
            if (receptionType.isSelected()) {
                return true;
            }
        }
        new AlertDialog
                .Builder(getContext())
                .setMessage(R.string.booking_error_noDropOffTypeSelected)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The listener is empty, so OK only dismisses the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        return false;
    }

    public class ReceptionTypesAdapter extends RecyclerView.Adapter<ReceptionTypesAdapter.ReceptionTypesViewHolder> {

        private List<ReceptionType> receptionTypes;
        private AdapterListener<ReceptionType> adapterListener;

        public ReceptionTypesAdapter(List<ReceptionType> receptionTypes, AdapterListener<ReceptionType> adapterListener) {
            this.receptionTypes = receptionTypes;
            this.adapterListener = adapterListener;
        }

        @Override
        public ReceptionTypesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_reception_type, parent, false);

            return new ReceptionTypesViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReceptionTypesViewHolder holder, int position) {
            // Reads receptionTypes[position] with no header offset, whereas onClick subtracts one
            // for the header.
            ReceptionType receptionType = receptionTypes.get(position);
            holder.receptionTitleText.setText(receptionType.getTitle());
            holder.receptionShortDescriptionText.setText(receptionType.getShortDescription());
            // The long description is parsed as HTML, so its markup shows as formatting rather
            // than raw tags.
            holder.receptionLongDescriptionText.setText(HtmlCompat.fromHtml(getContext(), receptionType.getLongDescription(), Html.FROM_HTML_MODE_COMPACT));
            // INVISIBLE keeps the check's space, so the text doesn't move when the selection
            // changes.
            holder.checkImage.setVisibility(receptionType.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return receptionTypes.size();
        }

        public class ReceptionTypesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.text_reception_title)
            TextView receptionTitleText;

            @BindView(R.id.text_reception_short_description)
            TextView receptionShortDescriptionText;

            @BindView(R.id.text_reception_long_description)
            TextView receptionLongDescriptionText;

            @BindView(R.id.check)
            ImageView checkImage;

            public ReceptionTypesViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The guard skips taps on a row that has no position, which would otherwise give
                // receptionTypes.get(-2).
                if (adapterListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // position 0 of the merge adapter is the header view
                    ReceptionType receptionType = receptionTypes.get(getAdapterPosition() - 1);
                    adapterListener.onClickedItem(receptionType);
                }
            }
        }
    }
}
