/*
 * Shows a list of Operation objects as text rows in a RecyclerView. Each row is inflated from one
 * text item layout. Its holder binds the description view through ButterKnife, and
 * onBindViewHolder writes the operation's description into that view.
 */
package eu.talrivo.mobo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.Operation;

import java.util.List;

public class OperationAdapter extends RecyclerView.Adapter<OperationAdapter.OperationViewHolder> {

    public class OperationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_description)
        TextView labelItem;

        public OperationViewHolder(View itemView) {
            super(itemView);
            // Binding here fills labelItem before onBindViewHolder first reads it, so the row can
            // be filled as soon as it is created.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The caller's list itself is stored, not a copy; the row count and each row's text are read
     * from it on every call.
     */
    private List<Operation> operations;

    public OperationAdapter(List<Operation> operations) {
        this.operations = operations;
    }

    @Override
    public OperationAdapter.OperationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_text_item, parent, false);
        return new OperationAdapter.OperationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OperationAdapter.OperationViewHolder holder, int position) {
        final Operation operation = operations.get(position);
        holder.labelItem.setText(operation.getDescription());
    }

    @Override
    public int getItemCount() {
        return operations.size();
    }
}
