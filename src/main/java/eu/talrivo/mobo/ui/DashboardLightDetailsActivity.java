/*
 * Shows the title, description and icon of one dashboard light, taken from a DashboardItem carried
 * serialized in the launching intent. A button on the screen starts a booking tagged with that
 * light's title.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.DashboardItem;

public class DashboardLightDetailsActivity extends BaseActivity {

    @BindView(R.id.text_dashboard_light_title)
    TextView dashboardLightTitleText;
    @BindView(R.id.text_dashboard_light_description)
    TextView dashboardLightDescriptionText;
    @BindView(R.id.image_dashboard_light_icon)
    ImageView dashboardLightIconImage;

    private DashboardItem dashboardItem;

    /**
     * The item travels under the "dashboardItem" key as a Serializable extra, which onCreate reads
     * back with the same key.
     */
    public static void startActivity(Activity activity, DashboardItem dashboardItem) {
        Intent intent = new Intent(activity, DashboardLightDetailsActivity.class);
        intent.putExtra("dashboardItem", dashboardItem);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // There is no null check, so the screen expects to be launched through startActivity with
        // a non-null item.
        dashboardItem = (DashboardItem) getIntent().getSerializableExtra("dashboardItem");

        // Show the Up button for navigation in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The action bar title reuses the same string resource as the title text below.
            getSupportActionBar().setTitle(getString(dashboardItem.getDashboardTitleReference()));
        }

        dashboardLightTitleText.setText(getString(dashboardItem.getDashboardTitleReference()));
        dashboardLightDescriptionText.setText(getString(dashboardItem.getDashboardDescriptionReference()));
        dashboardLightIconImage.setImageResource(dashboardItem.getDashboardIconReference());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dashboard_light_details;
    }

    @OnClick(R.id.button_add_booking)
    public void onAddBookingClicked() {
        // Passes a fixed source tag and the light's title text to the booking screen.
        BookingActivity.startActivity(this, "dashboardLightScreen", getString(dashboardItem.getDashboardTitleReference()));
    }
}
