/*
 * Shows radio stations as rows with a thumbnail, the station name and a formatted favourite count.
 * Glide loads the thumbnail with a default_radio placeholder and a 200 ms cross-fade. A tap
 * resolves the row's current position and passes it to the listener with CONTENT_CLICK and the
 * matching RadioDataBean.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.DataObjectHolder> {

    private Context mContext;
    /**
     * Kept by reference from the constructor. After changing it, the caller must call one of the
     * adapter's notify methods so the row count and bound rows stay in step.
     */
    private ArrayList<RadioDataBean> popularList;
    private OnListItemButtonsClickListener mListener;

    public RadioAdapter(Context context, ArrayList<RadioDataBean> popularList,
                        final OnListItemButtonsClickListener listener) {

        this.mContext = context;
        this.mListener = listener;
        this.popularList = popularList;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private ImageView ivContent;
        private IntroBoldRegularTextView tvRadioName;
        private IntroBookRegularTextView tvFavCount;

        public DataObjectHolder(View itemView) {
            super(itemView);
            ivContent = itemView.findViewById(R.id.content_img);
            tvRadioName = itemView.findViewById(R.id.radio_name);
            tvFavCount = itemView.findViewById(R.id.fav_count);
        }
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with mContext rather than the parent's context, so the theme comes from the
        // context given to the constructor.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_radio_content, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, final int position) {
        Glide.with(mContext).load(popularList.get(holder.getAdapterPosition()).getImageUrlThumbnail())
                .apply(RequestOptions.placeholderOf(R.drawable.default_radio))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(holder.ivContent);

        holder.tvRadioName.setText(popularList.get(holder.getAdapterPosition()).getRadioName());
        // The favourite count arrives as a String and must hold a decimal long. Long.parseLong
        // throws NumberFormatException for null or non-numeric text. The parsed number goes
        // through Utilities.formatNumber before it fills radio_fav_text.
        holder.tvFavCount.setText(mContext.getResources().getString(R.string.radio_fav_text, Utilities.formatNumber(Long.parseLong(popularList.get(holder.getAdapterPosition()).getFavouriteCount()))));

        holder.itemView.setOnClickListener(view -> {
            // Prefers the holder's live adapter position. The bind-time position is used only when
            // the holder reports NO_POSITION.
            int pos = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                pos = holder.getAdapterPosition();
            }

            // Keeps popularList.get from receiving a negative index.
            if (pos < 0) {
                return;
            }

            mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.CONTENT_CLICK, popularList.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return popularList.size();
    }

}
