package eu.talrivo.mobo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.MinimumValidator;
import eu.talrivo.mobo.model.Validater;

/**
 * First booking step: the current mileage, prefilled with the car's. Next writes it into the
 * booking's estimated km, which BookingActivity compares with the car's mileage.
 */
public class FragmentBookingMileage extends FragmentBooking {

    private EditText mMileageInput;

    public static FragmentBookingMileage newInstance() {
        Bundle args = new Bundle();

        FragmentBookingMileage fragment = new FragmentBookingMileage();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_mileage, container, false);
        mMileageInput = (EditText) view.findViewById(R.id.input_mileage);
        mMileageInput.setText(String.valueOf(mCar.getMileage()));
        mMileageInput.setSelection(mMileageInput.length());
        return view;
    }

    /**
     * Input that is not a mileage above 1 (or no view yet) keeps the car's mileage, so next
     * then goes on without saving.
     */
    public void addMileageToBooking() {
        int mileage = mCar.getMileage();
        if (mMileageInput != null) {
            String input = mMileageInput.getText().toString().trim();
            Validater validater = new MinimumValidator(1, getString(R.string.mileage_to_low));
            if (validater.isValid(input)) {
                mileage = Integer.parseInt(input);
            }
        }
        mBooking.setEstimatedKm(mileage);
    }
}
