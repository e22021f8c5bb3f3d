/*
 * Shows the images of one document as tiles and opens DocumentImagesActivity for the tapped one.
 * The image list is taken from the document once, in the constructor. Each tile is loaded through
 * the given Glide RequestManager, using the large image address when present and the local image
 * otherwise. A tap passes the document id and the tapped position to the activity.
 */
package eu.talrivo.mobo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.Image;
import eu.talrivo.mobo.ui.DocumentImagesActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ServiceIndicatorImageAdapter extends RecyclerView.Adapter<ServiceIndicatorImageAdapter.ServiceIndicatorImageViewHolder> {

    private Activity mContext;
    private List<Image> mImagesList;
    private RequestManager mImageManager;
    private Document mDocument;

    public class ServiceIndicatorImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.image_document_picture)
        ImageView documentPictureImage;

        public ServiceIndicatorImageViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // Only the whole tile listens; the position is read at tap time, not at bind time, so
            // it follows items that have moved.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            DocumentImagesActivity.startActivity(mContext, mDocument.getId(), position);
        }
    }

    public ServiceIndicatorImageAdapter(Activity context, RequestManager imageManager, Document document) {
        mContext = context;
        mImageManager = imageManager;
        mDocument = document;
        // The list is taken once here, so later changes reach the adapter only if they are made to
        // this same list object.
        mImagesList = document.getImages();
    }

    @Override
    public ServiceIndicatorImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_indicator_dialog_image, parent, false);
        return new ServiceIndicatorImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ServiceIndicatorImageViewHolder holder, int position) {
        Image image = mImagesList.get(position);

        // A null entry still takes a row and shows the placeholder; a recycled view's pending load
        // is cleared.
        if (image == null) {
            Glide.clear(holder.documentPictureImage);
            holder.documentPictureImage.setImageResource(R.mipmap.placeholder);
        } else {
            if (StringUtils.isNotEmpty(image.getLargeImage())) {

                // The placeholder shows until the load finishes; into() on a reused view replaces
                // that view's earlier request.
                mImageManager.load(image.getLargeImage()).placeholder(R.mipmap.placeholder).centerCrop().into(holder.documentPictureImage);

            } else {
                // Used when the large image is null or empty; the local image value goes to load
                // as it is.
                mImageManager.load(image.getLocalImage()).placeholder(R.mipmap.placeholder).centerCrop().into(holder.documentPictureImage);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mImagesList.size();
    }
}
