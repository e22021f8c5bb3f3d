/*
 * Builds one multiple-choice list from the booking's required operations followed by its optional
 * ones. The field mOperations maps each row position to its operation. Clicks on optional rows
 * update the operation's selected flag and ask for a new cost. Clicks on required rows are turned
 * back to checked. validate reads the flags, not the list.
 */
package eu.talrivo.mobo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.UpdateBooking;
import eu.talrivo.mobo.model.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Booking step listing the required operations, which stay selected, then the optional ones,
 * which toggle. Each toggle is posted to the bus as UpdateBooking so the cost follows.
 */
public class FragmentBookingOperations extends FragmentBooking {

    private ListView mListView;
    /**
     * Filled in onCreateView; row i of the list is mOperations.get(i).
     */
    private final List<Operation> mOperations = new ArrayList<>();

    public static FragmentBookingOperations newInstance() {
        Bundle args = new Bundle();

        FragmentBookingOperations fragment = new FragmentBookingOperations();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_operations, container, false);
        mListView = (ListView) view.findViewById(R.id.list_operations);

        // Cleared first so a recreated view does not append the operations a second time.
        mOperations.clear();
        mOperations.addAll(mBooking.getRequiredOperations());
        mOperations.addAll(mBooking.getOptionalOperations());

        List<String> labels = new ArrayList<>();
        for (Operation operation : mOperations) {
            String label = StringUtils.defaultString(operation.getDescription()).trim();
            // Only a positive price is shown; for example 49.5 yields " (€49,50)" and 0 adds
            // nothing.
            if (operation.getPrice() > 0) {
                // Locale.GERMAN gives a comma decimal separator, as on the other booking pages.
                label += String.format(Locale.GERMAN, " (%s%.2f)", "\u20AC", operation.getPrice());
            }
            labels.add(label);
        }

        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < mOperations.size(); i++) {
            // Mirrors the stored flags, so a row shows checked only if its operation is selected.
            mListView.setItemChecked(i, mOperations.get(i).isSelected());
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Operation operation = mOperations.get(position);
                // Required operations cannot be deselected.
                if (mBooking.getRequiredOperations().contains(operation)) {
                    mListView.setItemChecked(position, true);
                    return;
                }
                // The flag follows the row's new checked state rather than being flipped, so it
                // cannot drift from what the list shows.
                operation.setSelected(mListView.isItemChecked(position));
                getBus().post(new UpdateBooking());
            }
        });

        return view;
    }

    /**
     * True when any operation, required or optional, is selected.
     */
    public boolean validate() {
        // Both lists empty, or nothing selected in either, gives false.
        for (Operation operation : mBooking.getRequiredOperations()) {
            if (operation.isSelected()) {
                return true;
            }
        }
        for (Operation operation : mBooking.getOptionalOperations()) {
            if (operation.isSelected()) {
                return true;
            }
        }
        return false;
    }
}
