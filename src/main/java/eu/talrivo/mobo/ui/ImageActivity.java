/*
 * Shows one image in a zoomable PhotoView, loaded by URL from the intent that started the
 * activity. startActivity stores the URL as the "imageUrl" extra, and onCreate reads it back and
 * hands it to Glide, which shows a placeholder until the image arrives.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import eu.talrivo.mobo.R;

import uk.co.senab.photoview.PhotoView;

public class ImageActivity extends ThemeActivity {
    public static void startActivity(Activity activity, String imageUrl) {
        activity.startActivity(new Intent(activity, ImageActivity.class).putExtra("imageUrl", imageUrl));
    }

    @BindView(R.id.image) PhotoView mImageView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Clears the action bar title, leaving only the up arrow above the image.
        setTitle("");

        final Bundle extras = getIntent().getExtras();

        // Without the extra, nothing is loaded and the view stays empty.
        if (extras != null && extras.containsKey("imageUrl"))
            Glide.with(this).load(extras.getString("imageUrl"))
                    .fitCenter()
                    .placeholder(R.mipmap.placeholder)
                    .into(mImageView);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_image;
    }
}
