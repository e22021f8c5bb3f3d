/*
 * Shows release notes for a newer app version and sends the user to the store page to install it.
 * The notes arrive as an HTML string in the updateInfo extra and are rendered into a text view.
 * The download button opens the listing through an ACTION_VIEW intent.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pixplicity.htmlcompat.HtmlCompat;

import eu.talrivo.mobo.R;

public class AppUpdateActivity extends BaseActivity {

    @BindView(R.id.text_update_info) TextView updateInfoText;

    public static void startActivity(Activity activity, String updateInfo) {
        Intent intent = new Intent(activity, AppUpdateActivity.class);
        intent.putExtra("updateInfo", updateInfo);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, the text view keeps whatever the layout gives it. Compact mode
        // separates block elements with single line breaks.
        if (getIntent().getStringExtra("updateInfo") != null) {
            updateInfoText.setText(HtmlCompat.fromHtml(this, getIntent().getStringExtra("updateInfo"), Html.FROM_HTML_MODE_COMPACT));
        }
    }

    /**
     * The store address is built from a fixed package id rather than this app's own package name,
     * and any app that handles the link can open it.
     */
    @OnClick(R.id.button_download_update) public void onDownloadUpdateButtonClicked() {
        String storeUrl = String.format("https://play.google.com/store/apps/details?id=%s", "com.talrivo.gman");
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
        startActivity(storeIntent);
    }
}
