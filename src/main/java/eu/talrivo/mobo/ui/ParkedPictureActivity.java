/*
 * Shows one stored photo full screen in a zoomable PhotoView. startActivity passes a file path as
 * the "localImage" extra. onCreate loads that file with Glide, showing a placeholder while it
 * loads and scaling the image to fit the view. If the extra is absent, the view is left empty.
 */
package eu.talrivo.mobo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import eu.talrivo.mobo.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ParkedPictureActivity extends ThemeActivity {

    public static void startActivity(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, ParkedPictureActivity.class);
        intent.putExtra("localImage", imagePath);
        activity.startActivity(intent);
    }

    @BindView(R.id.image)
    PhotoView mImageView;

//region Lifecycle

    @Override
    protected int getLayoutId() {
        return R.layout.activity_parked_picture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A null path, for example from a parked spot that has no photo, skips loading, because
        // new File(null) would throw.
        if (getIntent().getStringExtra("localImage") != null) {
            String imagePath = getIntent().getStringExtra("localImage");

            Glide.with(this)
                    .load(new File(imagePath))
                    .placeholder(R.mipmap.placeholder)
                    .fitCenter()
                    .into(mImageView);
        }
    }

//endregion
}
