/*
 * Lists integers in a RecyclerView, one list_item_counter row per number, each drawn in a font
 * loaded from the app's assets. The constructor loads the font once and keeps the caller's list.
 * onBindViewHolder writes the number as decimal text and applies the font.
 */
package eu.talrivo.mobo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.talrivo.mobo.R;

import java.util.List;

public class MileageCounterAdapter extends RecyclerView.Adapter<MileageCounterAdapter.MileageCounterViewHolder> {
    /**
     * Kept by reference and read at bind time; its size is the row count.
     */
    List<Integer> numberList;
    Typeface typeface;

    //Constructor
    public MileageCounterAdapter(Context context, List<Integer> numbers) {
        this.numberList = numbers;
        // createFromAsset runs once here, so every bind reuses one Typeface instead of reading the
        // font file per row.
        this.typeface = Typeface.createFromAsset(
                context.getAssets(), "fonts/Alternate-Gothic-No2-BT.ttf");
    }

    @Override
    public MileageCounterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_counter, parent, false);
        return new MileageCounterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return numberList.size();
    }

    @Override
    public void onBindViewHolder(MileageCounterViewHolder holder, int position) {
        //Change Data
        holder.numberText.setText(String.valueOf(numberList.get(position)));
        // Applied on every bind, so each holder shows this font whichever row it displays.
        holder.numberText.setTypeface(typeface);
    }

    public class MileageCounterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_number)
        TextView numberText;

        public MileageCounterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
