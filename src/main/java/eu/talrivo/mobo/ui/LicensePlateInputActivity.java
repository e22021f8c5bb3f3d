/*
 * Lets the user type a license plate on a custom on-screen keyboard and returns it to the caller
 * as an activity result, in some cases after asking the service to decode it. startActivity opens
 * the screen for a result with the starting plate and a decode flag. On OK without the flag, the
 * plate goes straight back. With the flag, checkLicenseplate shows the loading view and calls the
 * service, and the Otto-subscribed onLicenseplateDecoded later handles the answer. getDataIntent
 * builds the result extras used by both return paths.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.events.LicenseplateDecodedEvent;
import eu.talrivo.mobo.model.DecodedVin;
import eu.talrivo.mobo.model.LicenseInputFilter;
import eu.talrivo.mobo.ui.custom.CustomKeyboard;

import org.apache.commons.lang3.StringUtils;

/**
 * An activity to input license plate and possibly decode it.
 */

public class LicensePlateInputActivity extends BaseActivity {
    public static void startActivity(Activity activity, String licensePlate, boolean mayDecodeWithLicenseplate) {
        // The caller's onActivityResult must check request code 7 to receive the plate.
        activity.startActivityForResult(new Intent(activity, LicensePlateInputActivity.class)
                .putExtra("licensePlate", licensePlate)
                .putExtra("mayDecodeWithLicenseplate", mayDecodeWithLicenseplate), 7);
    }

    @BindView(R.id.input_license_plate) EditText licensePlateInput;
    @BindView(R.id.loading) View loadingView;

    private boolean decodeWithLicenseplate;
    private CustomKeyboard customKeyboard;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Filters run in order: AllCaps uppercases, LengthFilter cuts input at 12 characters, then
        // LicenseInputFilter runs.
        licensePlateInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(12), new LicenseInputFilter()});

        licensePlateInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // Binds the kv_keyboard view with the license_plate key layout and attaches it to the
        // plate field.
        customKeyboard = new CustomKeyboard(this, R.id.kv_keyboard, R.xml.license_plate);
        customKeyboard.registerEditText(R.id.input_license_plate);
        
        final Bundle extras = getIntent().getExtras();

        // startActivity always puts the "licensePlate" key, even with a null value, so this holds
        // for normal launches. Without the key the flag stays false and OK returns the plate
        // directly.
        if (extras != null && extras.containsKey("licensePlate")) {
            decodeWithLicenseplate = extras.getBoolean("mayDecodeWithLicenseplate");
            // defaultString turns a null plate into "", so the field never receives null.
            licensePlateInput.setText(StringUtils.defaultString(extras.getString("licensePlate")));
            // Puts the cursor after the prefilled text so typing appends to it.
            licensePlateInput.setSelection(licensePlateInput.length());
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_license_plate;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.license_plate, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            // In decode mode the activity stays open until the decode event arrives.
            if (decodeWithLicenseplate)
                checkLicenseplate(licensePlateInput.getText().toString());
            else {
                setResult(RESULT_OK, getDataIntent());
                finish();
            }
        }

        // Every item, action_ok included, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The answer comes back later as a LicenseplateDecodedEvent.
     */
    private void checkLicenseplate(String licensePlate) {
        // The loading view is shown before the request and hidden again at the start of
        // onLicenseplateDecoded, whatever the outcome.
        setLoading(true);

        getService().decodeLicenseplate(licensePlate);
    }

    private void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /* Decoding vin events */

    @Subscribe public void onLicenseplateDecoded(LicenseplateDecodedEvent event) {
        setLoading(false);

        if (event.isSucces()) {
            DecodedVin result = event.getResult();

            // A missing result or brand counts as failure. The toast is shown and the screen stays
            // open so the plate can be corrected.
            if (result == null || result.getBrand() == null) {
                Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
                return;
            } else if (result.isAlreadyAttachedToUser()) {
                Toast.makeText(this, getString(R.string.error_vin_already_active), Toast.LENGTH_LONG).show();
                return;
            }

            // In decode mode the plate and decoded result go to AddVehicleActivity under the keys
            // "decodedType", "licensePlate" and "decodedLicenseplate". Otherwise the result goes
            // back to the caller as "decodedVin".
            if (decodeWithLicenseplate) {
                final Bundle bundle = new Bundle();
                bundle.putString("decodedType", "decodedLicenseplate");
                bundle.putString("licensePlate", licensePlateInput.getText().toString());
                bundle.putSerializable("decodedLicenseplate", result);
                AddVehicleActivity.startActivity(this, bundle);
            } else {
                Intent dataIntent = getDataIntent();
                dataIntent.putExtra("decodedVin", event.getResult());
                setResult(RESULT_OK, dataIntent);
            }

            // Both success paths close this screen.
            finish();
        } else {
            // A failed decode leaves the screen open with the entered plate.
            Toast.makeText(this, getString(R.string.addCar_error_licensePlateDecodeFailed), Toast.LENGTH_LONG).show();
        }
    }


    private Intent getDataIntent() {
        Intent intent = new Intent();
        intent.putExtra("licensePlate", licensePlateInput.getText().toString());
        // Echoes the decode flag back so the caller can tell which mode produced the result.
        intent.putExtra("mayDecodeWithLicenseplate", decodeWithLicenseplate);
        return intent;
    }
}
