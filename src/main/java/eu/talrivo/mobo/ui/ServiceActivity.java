/*
 * Hosts a single service-details fragment for one vehicle. The vehicle id travels in the launch
 * intent and is handed on to the fragment as its arguments.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import eu.talrivo.mobo.R;

/**
 * an activity that shows the vehicle service details
 */
public class ServiceActivity extends ThemeActivity {

    private static final String VEHICLE_ID = "vehicleId";


    /**
     * Puts the id in the intent extras under VEHICLE_ID, and onCreate forwards all extras
     * unchanged to the fragment.
     */
    public static void startActivity(Activity activity, int vehicleId) {
        Intent intent = new Intent(activity, ServiceActivity.class);
        intent.putExtra(VEHICLE_ID, vehicleId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the fragment by itself, so adding it only on
        // a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            FragmentService fragmentService = new FragmentService();
            fragmentService.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, fragmentService)
                    .commit();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

}
