/*
 * Shows a list of benefit strings in a RecyclerView, one row per string, inflating
 * item_pack_benefits and writing the string at each position into the row's benefit text view. The
 * list is kept by reference, so the row count and texts follow whatever that list holds when the
 * adapter asks.
 */
package com.evlerio.elffpluss.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.widgets.TextView.IntroBookAltRegularTextView;

import java.util.List;

public class PackBenefitsAdapter extends RecyclerView.Adapter<PackBenefitsAdapter.DataObjectHolder> {

    /**
     * Kept from the constructor and must be non-null, since getItemCount calls size on it.
     */
    private List<String> mPackBenefits;

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private IntroBookAltRegularTextView benefitText;

        public DataObjectHolder(View itemView) {
            super(itemView);
            benefitText = itemView.findViewById(R.id.benefit_text);
        }
    }

    public PackBenefitsAdapter(List<String> mPackBenefits) {
        this.mPackBenefits = mPackBenefits;
    }

    @NonNull
    @Override
    public PackBenefitsAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pack_benefits, parent, false);
        PackBenefitsAdapter.DataObjectHolder dataObjectHolder = new PackBenefitsAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PackBenefitsAdapter.DataObjectHolder holder, final int position) {
        holder.benefitText.setText(mPackBenefits.get(position));
    }

    @Override
    public int getItemCount() {
        return mPackBenefits.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView reuses a holder only for that
        // same position.
        return position;
    }
}
