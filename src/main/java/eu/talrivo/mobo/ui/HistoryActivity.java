/*
 * Hosts FragmentHistory in a full screen with an Up arrow in the action bar.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import eu.talrivo.mobo.R;

public class HistoryActivity extends ThemeActivity {

    /**
     * Puts the vehicle id into the intent extras under the key "vehicleId".
     */
    public static void startActivity(Activity activity, int carId) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        intent.putExtra("vehicleId", carId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar depends on the theme and may be missing, so Up is enabled only when it
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the existing fragment; adding it only on
        // first creation avoids a duplicate.
        if (savedInstanceState == null) {
            FragmentHistory fragment = new FragmentHistory();
            // The extras, including the vehicle id, become the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }
}
