package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import eu.talrivo.mobo.R;

/**
 * The user's personal page: hosts ProfileFragment in the single-fragment layout.
 */
public class UserActivity extends ThemeActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ProfileFragment()).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }
}
