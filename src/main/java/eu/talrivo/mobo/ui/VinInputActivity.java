/*
 * Lets the user type a VIN on a custom keyboard, sends it to the server for decoding and handles
 * the VinDecodedEvent reply. A usable decoded VIN either opens AddVehicleActivity with the decoded
 * data or returns the VIN to the caller, depending on the mayDecodeWithVin extra. checkVin shows
 * the loading view, and onDecodedVin hides it again.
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

import com.talrivo.gman.R;
import com.squareup.otto.Subscribe;

import eu.talrivo.mobo.events.VinDecodedEvent;
import eu.talrivo.mobo.model.DecodedVin;
import eu.talrivo.mobo.model.VinInputFilter;
import eu.talrivo.mobo.ui.custom.CustomKeyboard;

import org.apache.commons.lang3.StringUtils;

public class VinInputActivity extends BaseActivity {

    @BindView(R.id.loading)
    View mLoadingView;

    @BindView(R.id.vin)
    EditText mVinView;

    private CustomKeyboard mCustomKeyboard;

    /**
     * Taken from mayDecodeWithVin only when a vin extra is also present; otherwise it stays false.
     */
    private boolean decodeWithVin;

    /**
     * Starts with request code 5, so the caller can read the returned vin extra in its
     * onActivityResult.
     */
    public static void startActivity(Activity activity, String vin, boolean mayDecodeWithVin) {
        Intent intent = new Intent(activity, VinInputActivity.class);
        intent.putExtra("vin", vin);
        intent.putExtra("mayDecodeWithVin", mayDecodeWithVin);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Each filter works on the output of the one before it: text is uppercased, capped at 17
        // characters, then passed through VinInputFilter.
        mVinView.setFilters(new InputFilter[] {
                new InputFilter.AllCaps(), new InputFilter.LengthFilter(17), new VinInputFilter()
        });
        // No input class is set, so input comes from the custom keyboard
        mVinView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The keyboard is built from R.xml.vin and attached to the vin field.
        mCustomKeyboard = new CustomKeyboard(this, R.id.kv_keyboard, R.xml.vin);
        mCustomKeyboard.registerEditText(R.id.vin);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("vin")) {
            decodeWithVin = bundle.getBoolean("mayDecodeWithVin");
            // defaultString turns a null vin into an empty string, and the cursor is placed after
            // the last character.
            mVinView.setText(StringUtils.defaultString(bundle.getString("vin")));
            mVinView.setSelection(mVinView.length());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vin;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vin, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            // Sends whatever is typed, short or empty included; the server's answer decides
            // whether it is valid.
            checkVin(mVinView.getText().toString());
        }
        return super.onOptionsItemSelected(item);
    }

    private void setLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void checkVin(String vin) {
        setLoading(true);
        getService().decodeVin(vin);
    }

    @Subscribe
    public void onDecodedVin(VinDecodedEvent event) {
        setLoading(false);

        if (event.isSucces()) {
            DecodedVin decodedVin = event.getResult();

            if (decodedVin == null || decodedVin.getBrand() == null) {
                Toast.makeText(this, getString(R.string.error_general), Toast.LENGTH_LONG).show();
                return;
            }

            if (decodedVin.isAlreadyAttachedToUser()) {
                Toast.makeText(this, getString(R.string.error_vin_already_active), Toast.LENGTH_LONG).show();
                return;
            }

            // The VIN is read again from the field, so the text on screen is what gets passed on.
            if (decodeWithVin) {
                Bundle bundle = new Bundle();
                bundle.putString("decodedType", "decodedVin");
                bundle.putString("vin", mVinView.getText().toString());
                bundle.putSerializable("decodedVin", decodedVin);

                AddVehicleActivity.startActivity(this, bundle);
            } else {
                Intent intent = new Intent();
                intent.putExtra("vin", mVinView.getText().toString());

                setResult(Activity.RESULT_OK, intent);
            }
            // Finishes in both branches, leaving either the add screen or the caller on top.
            finish();
        } else {
            Toast.makeText(this, getString(R.string.invalid_vin), Toast.LENGTH_LONG).show();
        }
    }
}
