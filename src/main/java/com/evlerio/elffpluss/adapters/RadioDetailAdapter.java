/*
 * Shows liked radio stations below a single header row. Position 0 is the header and position n
 * shows likeRadioList item n - 1, so an empty list still shows the header. Only item rows are
 * bound. Each gets a thumbnail sized to dimen_105 with a default_radio placeholder, the station
 * name and a hidden artist line. A tap reports the list index to the listener with CONTENT_CLICK
 * and the matching bean.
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
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class RadioDetailAdapter extends RecyclerView.Adapter<RadioDetailAdapter.DataObjectHolder> {

    /**
     * View type for position 0; onCreateViewHolder inflates item_header for it.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ITEM = 1;

    private Context mContext;

    private List<RadioDataBean> likeRadioList;
    private OnListItemButtonsClickListener mListener;

    public RadioDetailAdapter(Context context, OnListItemButtonsClickListener listener, List<RadioDataBean> likeRadioList) {
        this.mContext = context;
        this.likeRadioList = likeRadioList;
        this.mListener = listener;
    }

    /**
     * The same holder class also wraps the header row. Its fields are never read there, because
     * binding skips the header type.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private ImageView ivContent;
        private IntroBoldRegularTextView tvRadioName;
        private IntroBookRegularTextView tvArtist;

        public DataObjectHolder(View itemView) {
            super(itemView);
            ivContent = itemView.findViewById(R.id.content_img);
            tvRadioName = itemView.findViewById(R.id.album_name);
            tvArtist = itemView.findViewById(R.id.artist_name);
        }
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DataObjectHolder dataObjectHolder;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_content, parent, false);
            dataObjectHolder = new DataObjectHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
            dataObjectHolder = new DataObjectHolder(view);
        }
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, final int position) {
        // The header row needs no binding.
        if (holder.getItemViewType() == VIEW_ITEM) {


            holder.tvArtist.setVisibility(View.GONE);
            // Subtracting 1 turns an adapter position into a list index; for example, adapter
            // position 3 reads likeRadioList item 2. The image is sized to dimen_105 on both
            // sides.
            Glide.with(mContext).load(likeRadioList.get(holder.getAdapterPosition() - 1).getImageUrlThumbnail())
                    .apply(RequestOptions.overrideOf(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_105), mContext.getResources().getDimensionPixelSize(R.dimen.dimen_105)))
                    .apply(RequestOptions.placeholderOf(R.drawable.default_radio))
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(holder.ivContent);
            holder.tvRadioName.setText(likeRadioList.get(holder.getAdapterPosition() - 1).getRadioName());

            holder.itemView.setOnClickListener(view -> {
                // Both candidate positions are shifted by one for the header, so adapter position
                // 1 gives index 0. The negative check below keeps likeRadioList.get from receiving
                // an index under 0.
                int pos = position - 1;
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    pos = holder.getAdapterPosition() - 1;
                }

                if (pos < 0) {
                    return;
                }

                mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.CONTENT_CLICK, likeRadioList.get(pos));
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list gives a count of 1.
        return likeRadioList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is an item.
        if (position == 0) {
            return VIEW_HEADER;
        }
        return VIEW_ITEM;
    }
}
