/*
 * Lists subscription packs with a name and price line plus a list of benefits. The current pack,
 * matched by id after trimming and ignoring case, gets the app background, a visible check box and
 * a scroll to its row. A tap on a row or its benefits area records the position in selectedPos and
 * reports PACK_SELECTED to the listener. The caller can read that position later through
 * selectedPack.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.PackBean;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookAltRegularTextView;

import java.util.List;
import java.util.regex.Pattern;

public class ChangePackListAdapter extends RecyclerView.Adapter<ChangePackListAdapter.DataObjectHolder> {
    private List<PackBean> packDetail;
    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private boolean isCurrencyPlacementLeft;
    private String currentPackId;
    private RecyclerView recyclerView;
    /**
     * Position of the last pack tapped; it stays 0 until a tap happens.
     */
    private int selectedPos = 0;

    public String getCurrentPackId() {
        return currentPackId;
    }

    /**
     * Changing the id does not refresh rows; the highlight moves only when rows are bound again.
     */
    public void setCurrentPackId(String currentPackId) {
        this.currentPackId = currentPackId;
    }

    public ChangePackListAdapter(Context mContext, List<PackBean> packDetail, boolean isCurrencyPlacementLeft, String currentPackId, OnListItemButtonsClickListener callback, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.packDetail = packDetail;
        this.mListener = callback;
        this.currentPackId = currentPackId;
        this.isCurrencyPlacementLeft = isCurrencyPlacementLeft;
        this.recyclerView = recyclerView;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private LinearLayout packLinear;
        private IntroBoldRegularTextView packName;
        private LinearLayout packBenefits;
        private CheckBox checkBox;

        public DataObjectHolder(View itemView) {
            super(itemView);
            packLinear = (LinearLayout) itemView.findViewById(R.id.pack_linear);
            packName = (IntroBoldRegularTextView) itemView.findViewById(R.id.pack_name);
            packBenefits = (LinearLayout) itemView.findViewById(R.id.benefits_list);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_pack, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.packName.setText(packDetail.get(position).getPack_name());

        // currentPackId and each pack id must be non-null, since both are trimmed before the
        // comparison.
        if (currentPackId.trim().equalsIgnoreCase(packDetail.get(position).getPack_id().trim())) {
            holder.packLinear.setBackgroundColor(Utilities.getColor(mContext, R.color.app_bg));
            holder.checkBox.setVisibility(View.VISIBLE);
            // Scrolls the list to the matching row while that row is being bound.
            recyclerView.scrollToPosition(position);
        } else {
            holder.packLinear.setBackgroundColor(Utilities.getColor(mContext, R.color.white));
            holder.checkBox.setVisibility(View.GONE);
        }

        // Replaces the plain name set above with the formatted string. When placement is left,
        // currency comes before price; otherwise price comes before currency.
        if (isCurrencyPlacementLeft) {
            holder.packName.setText(mContext.getResources().getString(R.string.pack_name_detail_text, packDetail.get(position).getPack_name(), packDetail.get(position).getCurrency_display_code(), packDetail.get(position).getPrice()));
        } else {
            holder.packName.setText(mContext.getResources().getString(R.string.pack_name_detail_text, packDetail.get(position).getPack_name(), packDetail.get(position).getPrice(), packDetail.get(position).getCurrency_display_code()));
        }

        // String.split takes a regex in which | means alternation, so the separator is quoted to
        // match the literal "||". Example: "A||B" gives ["A","B"], and text without a separator
        // gives a single entry.
        String[] lstOfBenefits = packDetail.get(position).getBenefits().split(Pattern.quote("||"));
        renderPack(holder.packBenefits, lstOfBenefits);

        holder.itemView.setOnClickListener((v) -> {
            int pos = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                pos = holder.getAdapterPosition();
            }

            if (pos < 0)
                return;

            // Both click targets record the tapped position before notifying the listener, so
            // selectedPack already returns it when the callback runs.
            selectedPos = pos;

            mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.PACK_SELECTED);
        });

        holder.packBenefits.setOnClickListener((v) -> {
            int pos = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                pos = holder.getAdapterPosition();
            }

            if (pos < 0)
                return;

            selectedPos = pos;

            mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.PACK_SELECTED);
        });
    }

    private void renderPack(LinearLayout packBenefits, String[] lstOfBenefits) {
        // Clears the rows from an earlier bind of this holder, so benefits do not pile up when it
        // is bound again.
        packBenefits.removeAllViews();
        for (String benefit : lstOfBenefits) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_change_pack_benefits, packBenefits, false);
            IntroBookAltRegularTextView bookAltRegularTextView = v.findViewById(R.id.benefit_text);
            bookAltRegularTextView.setText(benefit);
            packBenefits.addView(v);

        }
    }

    @Override
    public int getItemCount() {
        return packDetail.size();
    }

    public int selectedPack() {
        return selectedPos;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
