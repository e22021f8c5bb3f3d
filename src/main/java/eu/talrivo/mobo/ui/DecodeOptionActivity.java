/*
 * Lets the user choose between decoding a vehicle by VIN and by license plate, then opens the
 * matching input screen. initLicensePlateToggle sets the first state from a build flag and the
 * user's country. The switch listener then swaps which of the two option layouts is visible.
 * Either option starts its input activity and closes this screen.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import eu.talrivo.mobo.R;

import java.util.Arrays;

public class DecodeOptionActivity extends BaseActivity {

    @BindView(R.id.layout_decode_vin)
    RelativeLayout decodeVinLayout;

    @BindView(R.id.layout_decode_licenseplate)
    RelativeLayout decodeLicenseplateLayout;

    @BindView(R.id.license_plate_toggle)
    RelativeLayout layoutLicensePlateToggle;

    @BindView(R.id.switch_netherlands)
    SwitchCompat netherlandsSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_decode_option;
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DecodeOptionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the switch listener is set, so setChecked there does not call the listener
        // and the layouts are switched directly.
        initLicensePlateToggle();

        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        netherlandsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Exactly one of the two option layouts is visible at any time.
                if (b)
                    showLicenseplateInput();
                else
                    showVinInput();
            }
        });
    }

    @OnClick(R.id.layout_decode_vin)
    public void onDecodeVinLayoutClicked() {
        // finish() right after the start means Back from the input screen skips this chooser.
        VinInputActivity.startActivity(this, null, true);
        finish();
    }

    @OnClick(R.id.layout_decode_licenseplate)
    public void onDecodeLicenseplateClicked() {
        LicensePlateInputActivity.startActivity(this, null, true);
        finish();
    }

    private void showVinInput(){
        decodeVinLayout.setVisibility(View.VISIBLE);
        decodeLicenseplateLayout.setVisibility(View.GONE);
    }

    private void showLicenseplateInput(){
        decodeVinLayout.setVisibility(View.GONE);
        decodeLicenseplateLayout.setVisibility(View.VISIBLE);
    }

    private void initLicensePlateToggle(){
        // Hidden by default, so the VIN option is shown unless the checks below pick the plate.
        decodeLicenseplateLayout.setVisibility(View.GONE);

        // The country id is taken as the position of the name in the countries array plus one; if
        // the name is absent, the result is 0.
        int belgiumId = Arrays.asList(getResources().getStringArray(R.array.countries)).indexOf(getString(R.string.belgium)) + 1;

        // The plate toggle appears only when the resource flag is true and the user's country is
        // not Belgium.
        if(getResources().getBoolean(R.bool.canAddVehicleUsingLicenseplate)
                && getUserService().getUser().getCountryId() != belgiumId) {

            layoutLicensePlateToggle.setVisibility(View.VISIBLE);

            // In the "mobo" build the license plate input is only preselected for Dutch users
            if ("gman".equals("mobo")) {
                int netherlandsId = Arrays.asList(getResources().getStringArray(R.array.countries)).indexOf(getString(R.string.netherlands)) + 1;

                if (getUserService().getUser().getCountryId() == netherlandsId) {
                    netherlandsSwitch.setChecked(true);
                    showLicenseplateInput();
                }
            } else {
                netherlandsSwitch.setChecked(true);
                showLicenseplateInput();
            }
        }else{
            layoutLicensePlateToggle.setVisibility(View.GONE);
        }
    }
}
