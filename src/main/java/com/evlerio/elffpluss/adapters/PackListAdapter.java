/*
 * Lists purchasable packs as selectable rows and tracks which one is chosen. Binding gives the
 * chosen row the selected background, fills in the pack name, and writes a price with the currency
 * code before or after the amount. A click stores the row as the selection, reports it to the
 * listener as PACK_SELECTED, and rebinds every row so the highlight moves. selectedPack lets
 * callers read the current choice.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.PackBean;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import java.util.List;

public class PackListAdapter extends RecyclerView.Adapter<PackListAdapter.DataObjectHolder> {

    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<PackBean> packDetail;
    /**
     * Index of the highlighted pack. It starts at 0, so the first pack shows as selected before
     * any click, even though no listener call has been made yet.
     */
    private int selectedPos = 0;
    /**
     * Sets the argument order for the pack_detail_text format string. True passes the currency
     * code first and the price second; false passes the price first.
     */
    private boolean isCurrencyPlacementLeft;

    public PackListAdapter(Context mContext, List<PackBean> packDetail, boolean isCurrencyPlacementLeft, OnListItemButtonsClickListener listener) {
        this.mContext = mContext;
        this.packDetail = packDetail;
        this.mListener = listener;
        this.isCurrencyPlacementLeft = isCurrencyPlacementLeft;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {

        private RelativeLayout packLinear;
        private IntroBoldRegularTextView packType, packPrice;

        public DataObjectHolder(View itemView) {
            super(itemView);
            packLinear = itemView.findViewById(R.id.pack_linear);
            packType = itemView.findViewById(R.id.pack_type);
            packPrice = itemView.findViewById(R.id.pack_price);
        }
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pack, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, final int position) {

        // Only the row at selectedPos gets the selected background. Every other row is reset to
        // the unselected one, so a row that loses the selection also loses its highlight when
        // notifyDataSetChanged rebinds it.
        if (position == selectedPos) {
            holder.packLinear.setBackground(Utilities.getDrawable(mContext, R.drawable.selected_pack_bg));
            holder.packType.setTextColor(Utilities.getColor(mContext, R.color.text_color));
        } else {
            holder.packLinear.setBackground(Utilities.getDrawable(mContext, R.drawable.unselected_pack_bg));
            holder.packType.setTextColor(Utilities.getColor(mContext, R.color.text_color));
        }

        holder.packType.setText(packDetail.get(position).getPack_name());
        if (isCurrencyPlacementLeft) {
            holder.packPrice.setText(mContext.getResources().getString(R.string.pack_detail_text, packDetail.get(position).getCurrency_display_code(), packDetail.get(position).getPrice()));
        } else {
            holder.packPrice.setText(mContext.getResources().getString(R.string.pack_detail_text, packDetail.get(position).getPrice(), packDetail.get(position).getCurrency_display_code()));
        }

        holder.itemView.setOnClickListener(view -> {

            // The lambda captures the position from bind time. The holder's current adapter
            // position is used instead whenever it is available, because rows may have moved since
            // binding.
            int pos = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                pos = holder.getAdapterPosition();
            }

            if (pos < 0) {
                return;
            }

            selectedPos = pos;
            mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.PACK_SELECTED);
            // Rebinds all rows so the old selection is cleared and the new one is drawn.
            notifyDataSetChanged();

        });

    }

    @Override
    public int getItemCount() {
        return packDetail.size();
    }

    public int selectedPack() {
        return selectedPos;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type.
        return position;
    }
}
