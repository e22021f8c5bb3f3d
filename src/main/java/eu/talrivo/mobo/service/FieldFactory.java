/*
 * Builds ready-made form Field objects for car, service-history, booking-detail and bike forms.
 * Each getter creates a new Field from a key, a label (mostly a localized string resource), a
 * default value and a type constant. Some getters then add input filters, keyboard flags, a
 * required flag, validators, a confirmation check or number formatting. The only state shared
 * between calls is the Context, so callers can change the returned Field without affecting later
 * calls.
 */
package eu.talrivo.mobo.service;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.BiggerThanConfirmation;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.LicenseInputFilter;
import eu.talrivo.mobo.model.MinimumValidator;
import eu.talrivo.mobo.model.SmallerThanConfirmation;
import eu.talrivo.mobo.model.VinInputFilter;

public class FieldFactory {
    /**
     * Used only to resolve string resources for labels, units and validation messages.
     */
    private Context mContext;

    public FieldFactory(Context context) {
        mContext = context;
    }

    public Field getAlias() {
        // Shares the "nickname" key with getNickname, but unlike that method it sets no length
        // filter.
        return new Field("nickname", mContext.getString(R.string.nickname), "",
                Field.TYPE_STRING, null, InputType.TYPE_TEXT_FLAG_CAP_WORDS, null);
    }

    public Field getVin() {
        Field vinField = new Field("VIN", mContext.getString(R.string.vin), "",
                Field.TYPE_VIN, null, 0, null);
        // If these filters are installed on a TextView, Android runs them in array order and each
        // one gets the previous one's output. AllCaps uppercases typed text first, LengthFilter
        // then caps it at 17 characters, and VinInputFilter only ever sees the uppercased, capped
        // text.
        vinField.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(17), new VinInputFilter()});

        // Flags are combined with bitwise OR: no keyboard suggestions plus a capital-letters
        // keyboard, set after construction rather than through the constructor.
        vinField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        return vinField;
    }

    public Field getCarline() {
        // Uses the same "brand" key as getBrand, and like it is made read-only.
        Field carline = new Field("brand",
                mContext.getString(R.string.form_car_carline_title), "", Field.TYPE_STRING, false);
        carline.setEditable(false);
        return carline;
    }


    /*
    CAR
     */
    public Field getNickname() {
        Field nicknameField = new Field("nickname", mContext.getString(R.string.nickname), "",
                Field.TYPE_STRING, null, InputType.TYPE_TEXT_FLAG_CAP_WORDS, null);
        // Caps the nickname at 50 characters; getAlias has no such cap.
        nicknameField.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(50)});
        return nicknameField;
    }

    public Field getMileage() {
        // Starts at "0" with a km unit label, is required, and combines a MinimumValidator built
        // with 1 with a SmallerThanConfirmation.
        Field mileageField = new Field("mileage", mContext.getString(R.string.mileage), "0",
                Field.TYPE_INTEGER, 0, 0, mContext.getString(R.string.km));
        mileageField.setRequired(true);
        mileageField.addValidater(new MinimumValidator(1, mContext.getString(R.string.mileage_to_low)));
        mileageField.setConfirmation(
                new SmallerThanConfirmation(mContext.getString(R.string.mileage_validation)));
        // Turns on number formatting for the displayed value.
        mileageField.setFormatNumbers(true);

        return mileageField;
    }

    public Field getEstimatedKm() {
        // Set up the same way as getMileage, but uses the per-year key and a
        // BiggerThanConfirmation in place of the SmallerThanConfirmation.
        Field estimatedKm = new Field("estimatedKmPerYear",
                mContext.getString(R.string.estimated_mileage_year), "0", Field.TYPE_INTEGER, 0, 0,
                mContext.getString(R.string.km));
        estimatedKm.setRequired(true);
        estimatedKm.addValidater(
                new MinimumValidator(1, mContext.getString(R.string.estimated_km_to_low)));
        estimatedKm.setConfirmation(
                new BiggerThanConfirmation(mContext.getString(R.string.estimated_mileage_per_year_validation)));
        estimatedKm.setFormatNumbers(true);

        return estimatedKm;
    }

    public Field getLicensePlate() {
        Field licencePlate = new Field("licensePlate",
                mContext.getString(R.string.license_plate), "", Field.TYPE_LICENSE_PLATE, null,
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, null);

        // Required, and typed as a license plate with a capital-letters keyboard flag passed
        // through the constructor.
        licencePlate.setRequired(true);
        // The 12-character cap runs before LicenseInputFilter.
        licencePlate.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12),
                new LicenseInputFilter()
        });
        return licencePlate;
    }

    public Field getRegistration() {
        // Uses TYPE_MAX_DATE, as getMaintenanceDate does, whereas getHistoryDate uses TYPE_DATE.
        return new Field("firstRegistrationDate",
                mContext.getString(R.string.registration), "", Field.TYPE_MAX_DATE,
                null, 0, null);
    }

    public Field getDealer() {
        // Same TYPE_DEALER type as getBikeShop, but keyed "outletId" and built with the
        // seven-argument constructor.
        return new Field("outletId", mContext.getString(R.string.dealer), "",
                Field.TYPE_DEALER, null, 0, null);
    }

    public Field getBrand() {
        Field brand = new Field("brand", mContext.getString(R.string.brand), "",
                Field.TYPE_STRING, false);
        brand.setEditable(false);
        return brand;
    }

    public Field getModel() {
        // Read-only yet required, with text capped at 200 characters.
        Field model = new Field("modelDescription", mContext.getString(R.string.model), "",
                Field.TYPE_STRING, false);
        model.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        model.setEditable(false);
        model.setRequired(true);
        return model;
    }


    public Field getHistoryMileage() {
        // Matches getMileage in validator, confirmation and formatting; only the key
        // "serviceMileage" differs.
        Field field = new Field("serviceMileage",
                mContext.getString(R.string.mileage), "0", Field.TYPE_INTEGER, 0, 0,
                mContext.getString(R.string.km));
        field.setRequired(true);
        field.addValidater(new MinimumValidator(1, mContext.getString(R.string.mileage_to_low)));
        field.setConfirmation(
                new SmallerThanConfirmation(mContext.getString(R.string.mileage_validation)));
        field.setFormatNumbers(true);

        return field;
    }

    public Field getHistoryDate() {
        // The label is a fixed literal rather than a string resource, so it is not localized.
        return new Field("serviceDate", "Temporary date string", "",
                Field.TYPE_DATE, null, 0, null);
    }

    public Field getServiceScheme() {
        // The only list-typed field here; it is built with true as the fifth argument.
        return new Field("serviceSchemeId",
                mContext.getString(R.string.form_car_service_scheme_title), "", Field.TYPE_LIST, true);
    }

    //Transport Services
    public Field getAdress() {
        // The transport and booking fields below are all plain TYPE_STRING fields built with false
        // as the fifth argument, with no filters or validators.
        return new Field("outletAddress", mContext.getString(R.string.street), "",
                Field.TYPE_STRING, false);
    }

    public Field getZip() {
        return new Field("outletZipCode", mContext.getString(R.string.zip), "",
                Field.TYPE_STRING, false);
    }

    public Field getCity() {
        return new Field("outletZip", mContext.getString(R.string.city), "",
                Field.TYPE_STRING, false);
    }

    public Field getEmail() {
        return new Field("outletEmail", mContext.getString(R.string.email), "",
                Field.TYPE_STRING, false);
    }

    public Field getPhone() {
        return new Field("outletPhone", mContext.getString(R.string.telephone), "",
                Field.TYPE_STRING, false);
    }

    public Field getDate() {
        return new Field("bookingDate",
                mContext.getString(R.string.booking_pass_detail_date_field_title), "",
                Field.TYPE_STRING, false);
    }

    public Field getTime() {
        return new Field("bookingTime",
                mContext.getString(R.string.booking_pass_detail_time_field_title), "",
                Field.TYPE_STRING, false);
    }

    public Field getDayBefore() {
        return new Field("bookingBringDayBefore",
                mContext.getString(R.string.booking_pass_detail_brings_day_before_field_title), "",
                Field.TYPE_STRING, false);
    }

    public Field getMobilitySolution() {
        return new Field("bookingMobilitySolution",
                mContext.getString(R.string.booking_pass_detail_mobility_solution_field_title), "",
                Field.TYPE_STRING, false);
    }

    public Field getReceptionType() {
        // The label resource also serves as the default value, so this is the only booking field
        // that does not start empty.
        return new Field("bookingReceptionType",
                mContext.getString(R.string.booking_pass_detail_reception_type_field_title),
                mContext.getString(R.string.booking_pass_detail_reception_type_field_title),
                Field.TYPE_STRING, false);
    }

    public Field getRegistrationNumber() {
        return new Field("vehicleRegistrationNumber",
                mContext.getString(R.string.booking_pass_detail_registration_number_field_title), "",
                Field.TYPE_STRING, false);
    }

    public Field getUserName() {
        return new Field("userName",
                mContext.getString(R.string.booking_pass_detail_name_field_title), "",
                Field.TYPE_STRING, false);
    }

    public Field getMobile() {
        return new Field("userMobile", mContext.getString(R.string.mobile), "",
                Field.TYPE_STRING, false);
    }

    public Field getMaintenanceDate() {
        // A max-date field, configured like getRegistration except for its key and label.
        return new Field("maintenanceDate",
                mContext.getString(R.string.maintenance_already_done_date_field_label_text), "",
                Field.TYPE_MAX_DATE, null, 0, null);
    }

    //BIKE
    public Field getBikeBrand() {
        // Bike fields pass true where most car and booking fields pass false, and they use id keys
        // such as "brandId" rather than the car form's "brand".
        return new Field("brandId", mContext.getString(R.string.brand), "",
                Field.TYPE_BIKE_BRAND, true);
    }

    public Field getType() {
        return new Field("bikeTypeId", mContext.getString(R.string.type_text), "",
                Field.TYPE_BIKE_TYPE, true);
    }

    public Field getBikeShop() {
        // Reuses TYPE_DEALER, but under the "moboOutletId" key.
        return new Field("moboOutletId", mContext.getString(R.string.bike_shop_text), "",
                Field.TYPE_DEALER, true);
    }

    public Field getColor() {
        Field field = new Field("color",
                mContext.getString(R.string.color_text),
                "",
                Field.TYPE_STRING, false);
        // Caps the color text at 255 characters.
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        return field;
    }

}
