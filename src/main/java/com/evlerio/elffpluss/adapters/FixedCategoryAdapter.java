/*
 * Renders category cards in a horizontal list: each card shows a name and a background image, and
 * its placeholder depends on whether the category is a playlist category. A card tap sends the
 * tapped position and the whole category list to the shared listener.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class FixedCategoryAdapter extends RecyclerView.Adapter<FixedCategoryAdapter.DataObjectHolder> {
    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<CategoryBean> mContentList;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentRelative;
        private ImageView ivBackground;
        private IntroBookRegularTextView tvTitle;
        DataObjectHolder(View itemView) {
            super(itemView);
            parentRelative = itemView.findViewById(R.id.parent_relative);
            ivBackground = itemView.findViewById(R.id.iv_background);
            tvTitle = itemView.findViewById(R.id.tv_cat_name);
        }
    }

    public FixedCategoryAdapter(Context context, List<CategoryBean> categoryBeanList, OnListItemButtonsClickListener mListener) {
        this.mContext = context;
        this.mListener = mListener;
        this.mContentList = categoryBeanList;
    }

    @Override
    public FixedCategoryAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_recycler_view, parent, false);
        // Each card is sized to the screen width divided by 1.3, truncated. On a 1080 px screen
        // that is 830 px, so part of the next card stays visible as a scrolling hint.
        view.getLayoutParams().width = (int)(Utilities.getScreenWidth()/1.3);
        return new FixedCategoryAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(FixedCategoryAdapter.DataObjectHolder holder, final int position) {
        holder.tvTitle.setText(mContentList.get(holder.getAdapterPosition()).getCategoryName());

        // The live adapter position is preferred over the bound one, so a tap still maps to the
        // right card after the list changes; a negative position is ignored.
        holder.parentRelative.setOnClickListener(view -> {
            int pos = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                pos = holder.getAdapterPosition();
            }
            if (pos < 0) return;
            // The full list is passed so that the handler can look up the category at pos itself.
            mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.KISOM_CATEGORY_CLICK, mContentList);
        });

        // Category flag "0" gets the album placeholder; any other value gets the playlist
        // placeholder. The flag must not be null, because equals is called on it.
        Glide.with(mContext).load(mContentList.get(holder.getAdapterPosition()).getImageUrl())
                .apply(RequestOptions.placeholderOf(mContentList.get(holder.getAdapterPosition()).getIsPlaylistCat().equals("0") ? R.drawable.default_album : R.drawable.default_playlist))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(holder.ivBackground);
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }
}
