/*
 * Shows the booking's mobility solutions as a single-choice list and a checkbox for waiting on
 * premise. It writes each choice straight back onto the booking's objects. Row positions equal
 * indexes in the solutions list because the labels are built in the same order. No save step is
 * needed when the page is left.
 */
package eu.talrivo.mobo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.MobilitySolution;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Booking step where one mobility solution is chosen, and whether the customer waits at the
 * dealer, which hides the "or day before" choice on the date page.
 */
public class FragmentBookingMobilitySolutions extends FragmentBooking {

    public static FragmentBookingMobilitySolutions newInstance() {
        Bundle args = new Bundle();

        FragmentBookingMobilitySolutions fragment = new FragmentBookingMobilitySolutions();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_mobility_solutions, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.list_mobility_solutions);
        CheckBox waitsOnPremise = (CheckBox) view.findViewById(R.id.check_waits_on_premise);

        // Captured by the click listener, so clicks change the flags on the objects in the list
        // the booking returned.
        final List<MobilitySolution> solutions = mBooking.getMobilitySolutions();
        List<String> labels = new ArrayList<>();
        for (MobilitySolution solution : solutions) {
            // A null description becomes an empty row label instead of failing on trim.
            labels.add(StringUtils.defaultString(solution.getDescription()).trim());
        }

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, labels));
        // In single-choice mode checking a row unchecks the previous one, so the list shows at
        // most one checked row, the last flagged one.
        for (int i = 0; i < solutions.size(); i++) {
            if (solutions.get(i).isSelected()) {
                listView.setItemChecked(i, true);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Single selection: clear every flag, then mark the clicked one.
                for (MobilitySolution solution : solutions) {
                    solution.setSelected(false);
                }
                // The position indexes the solutions list directly, which holds because the
                // adapter rows were built from that list in order.
                solutions.get(position).setSelected(true);
            }
        });

        // The initial state is set before the listener is attached, so showing the stored value
        // does not fire a write back.
        waitsOnPremise.setChecked(mBooking.isWaitsOnPremise());
        waitsOnPremise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBooking.setWaitsOnPremise(isChecked);
            }
        });

        return view;
    }
}
