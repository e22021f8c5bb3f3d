/*
 * Shows one document as a flat list: a details header, one row per field, a photos header, then
 * one row per image. getItemViewType and getItemCount derive the sections from the current sizes
 * of mFields and mImages, and onBindViewHolder and the holders' click handlers map positions back
 * with the same offsets. The editable flag shows or hides the add button and the chevrons. Taps on
 * a field go to the field listener, taps on add go to the add-image listener with null, and taps
 * on an image open DocumentImagesActivity at that image's index.
 */
package eu.talrivo.mobo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.Field;
import eu.talrivo.mobo.model.Image;
import eu.talrivo.mobo.ui.DocumentImagesActivity;

import java.util.ArrayList;
import java.util.List;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewSubAdapter;

import org.apache.commons.lang3.StringUtils;

public class DocumentFormAdapter extends RecyclerViewSubAdapter<RecyclerViewSubAdapter.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on when rows are created and bound.
     */
    static final int TYPE_HEADER = 1;

    static final int TYPE_FIELD = 2;

    static final int TYPE_IMAGE = 3;

    private Activity mContext;

    private RequestManager mImageManager;

    private List<Field> mFields;

    private List<Image> mImages;

    private Document mDocument;

    /**
     * Starts read-only, so chevrons and the add button stay hidden until setEditable(true).
     */
    private boolean mEditable = false;

    private AdapterListener<Field> mListener;

    private AdapterListener<Void> mAddImageListener;

    public DocumentFormAdapter(Activity context,
                               RequestManager imageManager,
                               Document document,
                               AdapterListener<Field> fieldListener,
                               AdapterListener<Void> listener) {
        mContext = context;
        mImageManager = imageManager;
        mDocument = document;
        // A null field list becomes an empty list so the position arithmetic can always use its
        // size.
        mFields = document.getFields(context);
        if(mFields == null) {
            mFields = new ArrayList<>();
        }
        mImages = document.getImages();
        mListener = fieldListener;
        mAddImageListener = listener;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        // Every row is rebound, because the flag changes the chevron on each field row as well as
        // the add button.
        notifyDataSetChanged();
    }

    public List<Image> getImages() {
        return mImages;
    }

    @Override
    public RecyclerViewSubAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every type other than header and field falls to the image layout.
        switch(viewType) {
            case TYPE_HEADER:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
                return new HeaderHolder(header);
            case TYPE_FIELD:
                View fieldView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_value_item, parent, false);
                return new FieldHolder(fieldView);
            default:
                View imageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_image, parent, false);
                return new ImageHolder(imageView);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewSubAdapter.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        int type = getItemViewType(position);

        switch(type) {
            case TYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder)viewHolder;
                // Only position 0 is the details header, and it never shows add; the other header
                // is the photos header.
                if(position == 0) {
                    headerHolder.header.setText(R.string.details);
                    headerHolder.add.setVisibility(View.GONE);
                } else {
                    headerHolder.header.setText(R.string.photos);
                    if(mEditable) {
                        headerHolder.add.setVisibility(View.VISIBLE);
                    } else {
                        headerHolder.add.setVisibility(View.GONE);
                    }
                }
                break;
            case TYPE_FIELD:
                // Field rows sit one below the details header, so position 1 maps to field 0.
                Field field = mFields.get(position - 1);
                FieldHolder fieldHolder = (FieldHolder)viewHolder;
                fieldHolder.label.setText(field.getTitle());
                fieldHolder.value.setText(field.getLabel());
                // INVISIBLE rather than GONE keeps the chevron's space, so row layout does not
                // shift when editing is toggled.
                fieldHolder.chevron.setVisibility(mEditable ? View.VISIBLE : View.INVISIBLE);
                break;
            case TYPE_IMAGE:
                // Skips the fields and both headers: with 3 fields, position 6 gives index 6 - 3 -
                // 2 = 1.
                Image image = mImages.get(position - mFields.size() - 2);
                ImageHolder imageHolder = (ImageHolder)viewHolder;
                // A null entry gets no load call.
                if(image != null) {
                    // The large image URL is used when it is non-empty; otherwise the local image
                    // is loaded.
                    if (StringUtils.isNotEmpty(image.getLargeImage())) {
                        mImageManager
                                .load(image.getLargeImage())
                                .placeholder(R.mipmap.placeholder)
                                .centerCrop()
                                .into(imageHolder.image);
                    } else {
                        mImageManager
                                .load(image.getLocalImage())
                                .placeholder(R.mipmap.placeholder)
                                .centerCrop()
                                .into(imageHolder.image);
                    }
                }

        }
    }

    // Rows: details header, fields, photos header, images.
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return TYPE_HEADER;
        } else if(position < mFields.size() + 1) {
            return TYPE_FIELD;
        } else if(position == mFields.size() + 1) {
            return TYPE_HEADER;
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public int getItemCount() {
        // The two headers are always counted, so even a document with no fields or images yields
        // two rows.
        return mFields.size() + mImages.size() + 2;
    }

    public class FieldHolder extends RecyclerViewSubAdapter.ViewHolder implements View.OnClickListener {

        @BindView(R.id.item_label)
        TextView label;

        @BindView(R.id.item_value)
        TextView value;

        @BindView(R.id.item_chevron)
        View chevron;

        public FieldHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row is clickable, not only the chevron.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reverses the same minus-one offset used when binding the row.
            Field field = mFields.get(getSubAdapterPosition() - 1);
            if(mListener != null) {
                mListener.onClickedItem(field);
            }
        }

    }

    public class HeaderHolder extends RecyclerViewSubAdapter.ViewHolder implements View.OnClickListener{

        @BindView(R.id.header)
        TextView header;

        @BindView(R.id.add)
        View add;

        public HeaderHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Only the add button listens, so taps on the header text do nothing; add is hidden on
            // the details header and whenever the adapter is not editable.
            add.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(mAddImageListener != null) {
                // The listener is typed on Void, so null is the only value it can receive.
                mAddImageListener.onClickedItem(null);
            }
        }
    }

    public class ImageHolder extends RecyclerViewSubAdapter.ViewHolder implements View.OnClickListener{

        @BindView(R.id.image)
        ImageView image;

        public ImageHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the same offset as onBindViewHolder, so the activity opens at the tapped
            // image's index within the document's images.
            int position = getSubAdapterPosition() - mFields.size() - 2;
            DocumentImagesActivity.startActivity(mContext, mDocument.getId(), position);
        }
    }
}
