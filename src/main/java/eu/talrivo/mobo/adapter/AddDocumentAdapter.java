/*
 * Shows a grid of document types, each marked as already added or still to add, and reports a
 * tapped cell to a listener. Each cell is inflated from one layout and its views are bound inside
 * the holder. Binding reads the indicator at the cell's position from the list handed in at
 * construction, so the cell count and contents follow that list.
 */
package eu.talrivo.mobo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.DocumentIndicator;

import java.util.List;

public class AddDocumentAdapter extends RecyclerView.Adapter<AddDocumentAdapter.AddDocumentViewHolder> {

    private Context context;

    private List<DocumentIndicator> documentIndicators;
    private AddDocumentAdapterListener addDocumentAdapterListener;

    public AddDocumentAdapter(Context context, List<DocumentIndicator> documentIndicators, AddDocumentAdapterListener addDocumentAdapterListener) {
        this.context = context;
        this.documentIndicators = documentIndicators;
        this.addDocumentAdapterListener = addDocumentAdapterListener;
    }

    @Override
    public AddDocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_add_document, parent, false);
        return new AddDocumentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AddDocumentViewHolder holder, int position) {
        DocumentIndicator documentIndicator = documentIndicators.get(position);

        holder.documentNameText.setText(documentIndicator.getDocumentType().getTranslation());
        // The icon tells the two states apart: one image for a document already added, another as
        // the add button.
        if (documentIndicator.isAdded()) {
            holder.addImage.setImageResource(R.mipmap.added_document);
        } else {
            holder.addImage.setImageResource(R.mipmap.add_indicator_btn);
        }
    }

    @Override
    public int getItemCount() {
        return documentIndicators.size();
    }


    public class AddDocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Holder fields stay package-visible because ButterKnife assigns them from its binding
         * class.
         */
        @BindView(R.id.text_document_name)
        TextView documentNameText;

        @BindView(R.id.text_document_description)
        TextView documentDescriptionText;

        @BindView(R.id.image_add)
        ImageView addImage;

        public AddDocumentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(AddDocumentViewHolder.this, itemView);
            itemView.setOnClickListener(this);

        }

        /**
         * The listener is called without a null check, so a non-null listener must be passed to
         * the constructor. The item is picked by getAdapterPosition at click time.
         */
        @Override
        public void onClick(View v) {
            addDocumentAdapterListener.onAddDocumentClicked(documentIndicators.get(getAdapterPosition()));

        }
    }

    public interface AddDocumentAdapterListener {
        void onAddDocumentClicked(DocumentIndicator documentIndicator);
    }
}
