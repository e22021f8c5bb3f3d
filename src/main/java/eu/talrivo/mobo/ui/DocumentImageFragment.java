/*
 * Shows one document image in a zoomable PhotoView, loaded by Glide from either a URL or a local
 * file. newInstance puts whichever of the two is non-null into the arguments, and onCreateView
 * reads them back. When both are present the URL is used; with neither, the view stays empty. A
 * placeholder shows while loading, and the image is scaled to fit inside the view.
 */
package eu.talrivo.mobo.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import eu.talrivo.mobo.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class DocumentImageFragment extends BaseFragment {

    @BindView(R.id.image) PhotoView mImageView;

    /**
     * Either argument may be null; a null one is left out of the bundle, so a later containsKey
     * check decides which source to load.
     */
    public static DocumentImageFragment newInstance(String imageUrl, File localImage) {
        DocumentImageFragment fragment = new DocumentImageFragment();
        Bundle bundle = new Bundle();
        if (imageUrl != null) {
            bundle.putString("imageUrl", imageUrl);
        }
        if (localImage != null) {
            bundle.putSerializable("localImage", localImage);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_image, container, false);
        // mImageView must be bound before Glide is given it as the target.
        ButterKnife.bind(this, view);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("imageUrl")) {
                String imageUrl = bundle.getString("imageUrl");
                Glide.with(this).load(imageUrl)
                        .placeholder(R.mipmap.placeholder)
                        .fitCenter()
                        .into(mImageView);
            }
            else if (bundle.containsKey("localImage")) {
                // The file is stored as a Serializable, so it is cast back to File here.
                File localImage = (File)bundle.getSerializable("localImage");
                Glide.with(this).load(localImage)
                        .placeholder(R.mipmap.placeholder)
                        .fitCenter()
                        .into(mImageView);
            }
        }
        return view;
    }
}
