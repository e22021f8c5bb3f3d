/*
 * Shows a list of Field rows in a RecyclerView sub adapter and lets the user edit a row through a
 * dialog, picker fragment or separate activity chosen by the field's data type. A tap on a row
 * goes to FieldHolder.onClick, which dispatches on the data type to a show method. Each show
 * method records the field in mLastField before opening its UI. Every result, whether typed,
 * picked from a list or returned through a listener callback, ends in updateLastField. That call
 * writes a label and value into mLastField, refreshes the list and tells the FieldAdapterListener.
 * Because mLastField is the shared target, a result always lands on the field opened most
 * recently.
 */
package eu.talrivo.mobo.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.BikeBrand;
import eu.talrivo.mobo.model.BikeType;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.Outlet;
import eu.talrivo.mobo.model.Validater;
import eu.talrivo.mobo.ui.BikeBrandsFragment;
import eu.talrivo.mobo.ui.BikeTypesFragment;
import eu.talrivo.mobo.ui.DatePickerFragment;
import eu.talrivo.mobo.ui.LicensePlateInputActivity;
import eu.talrivo.mobo.ui.NewOutletsFragment;
import eu.talrivo.mobo.ui.OutletsFragment;
import eu.talrivo.mobo.ui.VinInputActivity;
import eu.talrivo.mobo.util.Ui;

import java.util.List;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewSubAdapter;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Sub adapter that renders a list of fields and opens the matching input dialog when an editable field is tapped.
 */
public class FieldAdapter extends RecyclerViewSubAdapter<FieldAdapter.FieldHolder> implements DatePickerFragment.DatePickerListener, NewOutletsFragment.OutletListener, OutletsFragment.OutletListener, BikeBrandsFragment.BikeBrandsListener, BikeTypesFragment.BikeTypeListener {

    /**
     * The activity is used to build dialogs, read resources and reach the support fragment manager
     * that hosts the pickers.
     */
    private AppCompatActivity mContext;
    private List<Field> mFields;
    /**
     * The open text-input dialog, kept so its OK handler and the confirmation dialogs can dismiss
     * it; it is set to null once a value has been stored.
     */
    private AlertDialog mLastDialog;
    /**
     * The field that the next updateLastField call will write to; each show method overwrites it
     * before opening its UI.
     */
    private Field mLastField;
    private FieldAdapterListener mListener;
    /**
     * mVehicleId and mBrandId stay -1 until their setters run and are only read by the outlet
     * picker.
     */
    private int mVehicleId = -1;
    private int mBrandId = -1;
    /**
     * Chooses which outlet picker showOutletDialog opens; only "car" and "bike" open anything.
     */
    private String vehicleType = "car";

    public FieldAdapter(AppCompatActivity context, List<Field> fields, FieldAdapterListener listener) {
        this.mContext = context;
        this.mFields = fields;
        mListener = listener;
    }

    public void setVehicleId(int vehicleId) {
        mVehicleId = vehicleId;
    }

    public void setBrandId(int brandId) {
        mBrandId = brandId;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    @Override
    public FieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_value_item, parent, false);
        return new FieldHolder(row);
    }

    @Override
    public void onBindViewHolder(FieldHolder holder, int position) {
        // The superclass call runs before the row is filled.
        super.onBindViewHolder(holder, position);
        Field field = mFields.get(position);
        holder.label.setText(field.getTitle());
        holder.value.setText(field.getLabel());
        // Disabled fields are drawn at 0.6 alpha, and FieldHolder.onClick ignores them.
        float alpha = field.isEnabled() ? 1.0f : 0.6f;
        holder.label.setAlpha(alpha);
        holder.value.setAlpha(alpha);

        // The chevron is visible only on editable rows, which are the rows that react to a tap.
        holder.chevron.setVisibility(field.isEditable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mFields.size();
    }

    /**
     * Builds a text dialog whose keyboard type depends on the field's data type, seeded with the
     * current value, and stores the input only once validation and any confirmation pass. A null
     * value starts as an empty box.
     */
    public void showInputDialog(final Field field) {
        mLastField = field;
        int padding = (int) Ui.dpToPx(mContext, 20);

        final EditText editText = new EditText(mContext);
        String initialValue = field.getValue() != null ? String.valueOf(field.getValue()) : "";

        switch (field.getDataType()) {
            case Field.TYPE_INTEGER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setText(initialValue);
                // A stored "0" is fully selected so the first digit typed replaces it; any other
                // value gets its cursor at the end.
                if (initialValue.equals("0")) {
                    editText.setSelection(0, initialValue.length());
                } else {
                    editText.setSelection(initialValue.length());
                }
                break;

            case Field.TYPE_STRING:
                // The field's own input type flags are combined with the text class, so a field
                // can add variations such as capitalisation.
                editText.setInputType(field.getInputType() | InputType.TYPE_CLASS_TEXT);
                editText.setText(initialValue);
                editText.setSelection(initialValue.length());
                break;

            case Field.TYPE_PHONE:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.setText(initialValue);
                editText.setSelection(initialValue.length());
                break;

            case Field.TYPE_EMAIL:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText.setText(initialValue);
                editText.setSelection(initialValue.length());
                break;
        }

        if (field.getFilters() != null) {
            editText.setFilters(field.getFilters());
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.MoboAlertDialogStyle);
        alert.setTitle(field.getTitle()).setCancelable(true);
        // The real handler is added to the button in onShow, because a listener given to the
        // builder would close the dialog even when validation fails.
        alert.setPositiveButton(R.string.ok, null); // we set a custom listener later on
        alert.setNeutralButton(R.string.cancel, null);
        alert.setView(editText, padding, 0, padding, 0);

        mLastDialog = alert.create();
        // The positive button exists only after the dialog is shown, so the handler is attached
        // inside the show listener.
        mLastDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                mLastDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String input = editText.getText().toString();

                        // The first validater that rejects the input shows its message and
                        // returns, which leaves the dialog open for correction.
                        if (field.getValidaters() != null)
                            for (Validater validater : field.getValidaters()) {
                                if (!validater.isValid(input)) {
                                    Toast.makeText(mContext, validater.getMessage(), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                        // The branches are tried in order. For "mileage" the input is compared
                        // against the stored value. For "estimatedKmPerYear" it is compared
                        // against 50000, but only up to 99999. Above 99999 the error dialog
                        // appears instead. If no branch applies, the input is stored at once. For
                        // example, "120000" for estimatedKmPerYear fails the <= 99999 test, so it
                        // reaches the too-high message and nothing is stored.
                        if (field.getConfirmation() != null &&
                                field.getKey().equals("mileage") &&
                                field.getConfirmation().needConfirmation(field.getValue(), input)) {
                            showConfirmDialog(field, input);
                        } else if (field.getConfirmation() != null &&
                                field.getKey().equals("estimatedKmPerYear") &&
                                field.getConfirmation().needConfirmation(50000, input) &&
                                Integer.valueOf(input) <= 99999) {
                                    showConfirmDialog(field, input, 50000);
                        } else if (field.getKey() != null &&
                                field.getKey().equals("estimatedKmPerYear") &&
                                Integer.valueOf(input).intValue() > 99999) {
                                    showNotRightDialog(mContext.getString(R.string.estimated_mileage_per_year_to_high));
                        } else {
                            // Typed text is both label and value, but an empty entry stores a null
                            // value with an empty label.
                            updateLastField(input, StringUtils.isEmpty(input) ? null : input);
                            dialog.dismiss();
                            mLastDialog = null;
                        }
                    }
                });
            }
        });

        // Asking for a visible soft input state opens the keyboard together with the dialog.
        if (mLastDialog.getWindow() != null)
            mLastDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        mLastDialog.show();
    }

    /**
     * Asks the user to confirm the entered value before it is stored
     *
     * @param field Field
     * @param value Value
     */
    private void showConfirmDialog(final Field field, final String value) {
        // Repeats the caller's check against the stored value, then asks for confirmation.
        // Pressing OK stores the value and closes both the confirmation and the input dialog
        // beneath it. Cancel closes only the confirmation, so the user can edit the input again.
        if (field.getConfirmation().needConfirmation(field.getValue(), value)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.MoboAlertDialogStyle);
            alert.setMessage(field.getConfirmation().getMessage()).setCancelable(true);
            alert.setPositiveButton(R.string.ok, null); // we set a custom listener later on
            alert.setNeutralButton(R.string.cancel, null);

            final AlertDialog alertDialog = alert.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateLastField(value, StringUtils.isEmpty(value) ? null : value);
                            alertDialog.dismiss();
                            // The input dialog may already be gone, so it is checked before
                            // dismissal.
                            if (mLastDialog != null) {
                                mLastDialog.dismiss();
                            }
                            mLastDialog = null;
                        }
                    });
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Asks the user to confirm the entered value before it is stored
     *
     * @param field        Field
     * @param value        Value
     * @param compareValue Value the entered value is compared against
     */
    private void showConfirmDialog(final Field field, final String value, int compareValue) {
        // Works like the overload above, but compares the input against compareValue instead of
        // the field's stored value; the input dialog calls it with 50000 for the yearly distance
        // field.
        if (field.getConfirmation().needConfirmation(compareValue, value)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.MoboAlertDialogStyle);
            alert.setMessage(field.getConfirmation().getMessage()).setCancelable(true);
            alert.setPositiveButton(R.string.ok, null); // we set a custom listener later on
            alert.setNeutralButton(R.string.cancel, null);

            final AlertDialog alertDialog = alert.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateLastField(value, StringUtils.isEmpty(value) ? null : value);
                            alertDialog.dismiss();
                            if (mLastDialog != null) {
                                mLastDialog.dismiss();
                            }
                            mLastDialog = null;
                        }
                    });
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Shows a message with a single OK button; the input dialog stays open behind it and nothing
     * is stored.
     */
    private void showNotRightDialog(String message) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens the date picker with the current value passed as a string, so a null value is passed
     * as "null". The chosen date comes back through onDatePicked.
     */
    public void showDateDialog(final Field field) {
        mLastField = field;
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.datePickerListener = this;

        Bundle args = new Bundle();
        args.putString("date", String.valueOf(field.getValue()));
        newFragment.setArguments(args);

        newFragment.show(mContext.getSupportFragmentManager(), "datePicker");
    }

    /**
     * Same as showDateDialog, but the picker gets an upper limit in milliseconds; FieldHolder
     * passes the current time, so future dates cannot be chosen.
     */
    public void showMaxDateDialog(final Field field, long maxMillis) {
        mLastField = field;

        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setMaxMillis(maxMillis);
        newFragment.datePickerListener = this;

        Bundle args = new Bundle();
        args.putString("date", String.valueOf(field.getValue()));
        newFragment.setArguments(args);

        newFragment.show(mContext.getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePicked(int year, int month, int dayOfMonth) {
        int realMonth = month + 1; // the picker's months start at zero, Joda's start at 1
        // The time is set to midnight. The value uses the parser format and the label the long
        // display format, so stored and shown text can differ.
        DateTime dateTime = new DateTime(year, realMonth, dayOfMonth, 0, 0);
        String value = dateTime.toString(Constants.DATE_PARSER);
        String label = dateTime.toString(Constants.DATE_FORMATTER_LONG);
        updateLastField(label, value);
    }

    /**
     * Writes the result to the field opened last, redraws every row and reports the change. Does
     * nothing if no field has been opened yet.
     */
    public void updateLastField(String label, Object value) {
        if (mLastField != null) {
            mLastField.setLabel(label);
            mLastField.setValue(value);
            // The whole list is refreshed because the adapter does not keep the edited field's
            // position.
            notifyDataSetChanged();

            if (mListener != null) {
                mListener.onFieldChanged(mLastField);
            }
        }
    }

    /**
     * Starts from the outlet id stored as the field's value, or -1 when there is none. A "car"
     * uses OutletsFragment with the vehicle and brand ids. A "bike" uses NewOutletsFragment with
     * the vehicle type in place of a vehicle id. Any other vehicle type opens nothing, yet
     * mLastField still changes.
     */
    private void showOutletDialog(Field field) {
        mLastField = field;
        int outletId = -1;
        if (field.getValue() != null) {
            outletId = Integer.parseInt(field.getValue().toString());
        }
        switch (vehicleType) {
            case "car": {
                OutletsFragment fragment = OutletsFragment.newInstance(mVehicleId, mBrandId, outletId);
                fragment.outletListener = this;
                fragment.show(mContext.getSupportFragmentManager(), "outletDialog");
            } break;
            case "bike": {
                NewOutletsFragment fragment = NewOutletsFragment.Companion.newInstance(vehicleType, mBrandId, outletId);
                fragment.outletListener = this;
                fragment.show(mContext.getSupportFragmentManager(), "outletDialog");
            }   break;
        }
    }

    @Override
    public void onOutletPicked(Outlet outlet) {
        // Both outlet pickers store the outlet's label for display and its id as the value.
        updateLastField(outlet.getLabel(), outlet.getId());
    }

    @Override
    public void onNewOutletPicked(Outlet outlet) {
        updateLastField(outlet.getLabel(), outlet.getId());
    }

    /**
     * Preselects the stored brand id, or -1 when none is set; the pick returns through
     * onBikeBrandPicked.
     */
    private void showBikeBrandsDialog(Field field) {
        mLastField = field;
        int bikeBrandId = -1;
        if (field.getValue() != null) {
            bikeBrandId = Integer.parseInt(field.getValue().toString());
        }
        BikeBrandsFragment fragment = BikeBrandsFragment.Companion.newInstance(bikeBrandId);
        fragment.bikeBrandListener = this;
        fragment.show(mContext.getSupportFragmentManager(), "bikeBrandsDialog");
    }

    @Override
    public void onBikeBrandPicked(BikeBrand bikeBrand) {
        // The description is shown and the id is stored.
        updateLastField(bikeBrand.getDescription(), bikeBrand.getId());
    }

    /**
     * Preselects the stored type id, or -1 when none is set; the pick returns through
     * onBikeTypePicked.
     */
    private void showBikeTypesDialog(Field field) {
        mLastField = field;
        int bikeTypeId = -1;
        if (field.getValue() != null) {
            bikeTypeId = Integer.parseInt(field.getValue().toString());
        }
        BikeTypesFragment fragment = BikeTypesFragment.Companion.newInstance(bikeTypeId);
        fragment.bikeTypeListener = this;
        fragment.show(mContext.getSupportFragmentManager(), "bikeTypesDialog");
    }

    @Override
    public void onBikeTypePicked(BikeType bikeType) {
        updateLastField(bikeType.getDescription(), bikeType.getId());
    }

    /**
     * Lists the countries resource array. The chosen entry becomes the label and its one-based
     * position the value, so tapping the first country stores 1.
     */
    private void showCountriesDialog(final Field field) {
        mLastField = field;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(R.array.countries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String country = mContext.getResources().getStringArray(R.array.countries)[which];
                updateLastField(country, which + 1);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Lists the languages resource array. The stored value is the entry at the same index in the
     * language_codes array.
     */
    private void showLanguagesDialog(final Field field) {
        mLastField = field;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(R.array.languages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String language = mContext.getResources().getStringArray(R.array.languages)[which];
                String[] languageArray = mContext.getResources().getStringArray(R.array.language_codes);
                // If the codes array is shorter than the names array, a tap past its end stores
                // nothing.
                if (which < languageArray.length) {
                    updateLastField(language, languageArray[which]);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A field without option values opens nothing and leaves mLastField unchanged.
     */
    private void showListDialog(final Field field) {
        if (field.getValues() == null) return;

        mLastField = field;

        // The labels and values are copied into parallel arrays, so the tapped index maps a shown
        // label to its stored value.
        final String[] items = new String[field.getValues().size()];
        final String[] values = new String[field.getValues().size()];

        for (int i = 0; i < field.getValues().size(); i++) {
            Field.Fieldable option = field.getValues().get(i);
            items[i] = option.getLabel();
            values[i] = option.getValue();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedLabel = items[which];
                String selectedValue = values[which];
                updateLastField(selectedLabel, selectedValue);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The VIN entry runs as a separate activity and gets the current value as a string, or null.
     * Its result does not pass through this adapter's listeners, so mLastField stays set to this
     * field for whoever applies it.
     */
    private void showVinDialog(Field field) {
        mLastField = field;
        VinInputActivity.startActivity(mContext, field.getValue() != null ? String.valueOf(field.getValue()) : null, false);
    }

    /**
     * Opens the plate entry activity the same way showVinDialog opens VIN entry, keeping
     * mLastField on this field.
     */
    private void showLicensePlateDialog(Field field) {
        mLastField = field;
        LicensePlateInputActivity.startActivity(mContext, field.getValue() != null ? String.valueOf(field.getValue()) : null, false);
    }

    /**
     * Returns the field that updateLastField would write to, which is the one most recently opened
     * for editing.
     */
    public Field getLastField() {
        return mLastField;
    }

    /**
     * Called after each stored change with the edited field.
     */
    public interface FieldAdapterListener {
        void onFieldChanged(Field field);
    }

    /**
     * Holds one row's views. The holder is itself the click listener for the row, and it opens the
     * editor that matches the tapped field's data type.
     */
    public class FieldHolder extends ViewHolder implements View.OnClickListener {
        @BindView(R.id.item_label)
        TextView label;
        @BindView(R.id.item_value)
        TextView value;
        @BindView(R.id.item_chevron)
        View chevron;
        View row;

        public FieldHolder(View v) {
            super(v);
            this.row = v;
            // The generated binding fills label, value and chevron from the row; any other field
            // is left as it is.
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The sub adapter position is used as the index into mFields, which holds only this
            // adapter's rows.
            final Field field = mFields.get(getSubAdapterPosition());
            // Rows that are read-only or disabled ignore taps, and data types not listed below do
            // nothing.
            if (field.isEditable() && field.isEnabled()) {
                switch (field.getDataType()) {
                    case Field.TYPE_STRING:
                    case Field.TYPE_PHONE:
                    // All four plain value types share one text dialog, which picks the keyboard
                    // type for each.
                    case Field.TYPE_INTEGER:
                    case Field.TYPE_EMAIL:
                        showInputDialog(field);
                        break;

                    case Field.TYPE_DATE:
                        showDateDialog(field);
                        break;

                    case Field.TYPE_DEALER: // outlet
                        showOutletDialog(field);
                        break;

                    case Field.TYPE_COUNTRY:
                        showCountriesDialog(field);
                        break;

                    case Field.TYPE_LANGUAGE:
                        showLanguagesDialog(field);
                        break;

                    case Field.TYPE_LIST:
                        showListDialog(field);
                        break;

                    case Field.TYPE_VIN:
                        showVinDialog(field);
                        break;

                    case Field.TYPE_MAX_DATE: // date not in the future
                        // The current time is taken at tap time, so the cap moves with the clock.
                        showMaxDateDialog(field, DateTime.now().getMillis());
                        break;

                    case Field.TYPE_LICENSE_PLATE:
                        showLicensePlateDialog(field);
                        break;

                    case Field.TYPE_BIKE_BRAND:
                        showBikeBrandsDialog(field);
                        break;

                    case Field.TYPE_BIKE_TYPE:
                        showBikeTypesDialog(field);
                        break;
                }
            }
        }
    }
}
