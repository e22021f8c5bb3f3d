/*
 * Lists documents and appends one extra row that opens a help PDF. Binding and clicks split on
 * position: indexes below the list size map to documents and go to the optional listener. The
 * index equal to the size is the help row; tapping it copies a bundled asset into app storage and
 * asks the system to view it.
 */
package eu.talrivo.mobo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.Document;
import eu.talrivo.mobo.model.DocumentType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewSubAdapter;

import org.apache.commons.lang3.StringUtils;

public class DocumentAdapter extends RecyclerViewSubAdapter<DocumentAdapter.DocumentHolder> {

    private Activity mContext;
    private List<Document> mDocuments;
    private AdapterListener<Document> mListener;

    public DocumentAdapter(Activity context, List<Document> documents, AdapterListener<Document> listener) {
        this.mContext = context;
        mDocuments = documents;
        this.mListener = listener;
    }

    @Override
    public DocumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_document, parent, false);
        return new DocumentHolder(v);
    }

    @Override
    public void onBindViewHolder(DocumentHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Positions below the size are real documents. A null document or a missing type leaves
        // the row's name text unset here.
        if (position < mDocuments.size()) {
            Document document = mDocuments.get(position);

            if (document != null) {
                DocumentType documentType = document.getDocumentType();

                if (documentType != null) {
                    holder.name.setText(StringUtils.defaultString(documentType.getTranslation()));
                }

                // The icon id comes from the document itself, so it is set even when the type is
                // missing.
                holder.type.setImageResource(document.getIconResourceId());
            }
        }

        // The extra last row is the help document entry
        if (position == mDocuments.size() && ("gman".equals("gman") || "gman".equals("centrauto"))) {
            holder.name.setText(mContext.getString(R.string.help_document));
        }
    }

    @Override
    public int getItemCount() {

        // The first comparison holds, so this returns size plus one. For three documents the count
        // is four: positions 0 to 2 bind documents and position 3 binds the help row.
        return !"gman".equals("gman") && !"gman".equals("centrauto") ?
                mDocuments.size() :
                mDocuments.size() + 1;
    }


    public class DocumentHolder extends RecyclerViewSubAdapter.ViewHolder implements View.OnClickListener {


        @BindView(R.id.type)
        ImageView type;

        @BindView(R.id.name)
        TextView name;


        public DocumentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(DocumentHolder.this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // This uses the same position split as binding: a tap on the row equal to the list
            // size opens the help PDF instead of calling the listener.
            int pos = getSubAdapterPosition();
            if (pos < mDocuments.size()) {
                Document document = mDocuments.get(pos);
                if (mListener != null) {
                    mListener.onClickedItem(document);
                }
            } else if ("gman".equals("gman") || "gman".equals("centrauto")) {
                openPdf();
            }
        }
    }

    private void openPdf() {
        String fileName = "";
        if ("gman".equals("gman")) {
            fileName = "Handleiding_GMAN_app_zonder_registratie.pdf";
        } else if ("gman".equals("centrauto")) {
            fileName = "Handleiding_Centrauto_app.pdf";
        }

        AssetManager assetManager = mContext.getAssets();
        // The asset is copied under its own name into the app's files directory, and the viewer
        // intent below points at that same path.
        File file = new File(mContext.getFilesDir(), fileName);

        try {
            InputStream in = assetManager.open(fileName);
            OutputStream out = mContext.openFileOutput(file.getName(), Context.MODE_WORLD_READABLE);

            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI is built by hand as a file path, and the MIME type lets the system pick an app
        // that opens PDFs.
        intent.setDataAndType(Uri.parse("file://" + mContext.getFilesDir() + "/" + fileName), "application/pdf");
        mContext.startActivity(intent);
    }


    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only the bytes read; a
        // 2500-byte asset goes out as 1024, 1024 and 452 bytes. The caller closes both streams.
        byte[] buffer = new byte[1024];
        int read;

        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
}
