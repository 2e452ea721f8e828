/*
 * Lists categories as rows. Each row has a heading, a horizontally scrolling AlbumAdapter of that
 * category's albums or playlists, and a More button. renderCount is the number of items each
 * nested row shows. The More button is visible only when the category's total is larger than
 * renderCount, and tapping it sends MORE_CLICK with the category bean to the listener.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.DataObjectHolder> {

    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<CategoryBean> mContentList;
    /**
     * Keeps -1 unless the constructor gets a non-null, non-empty list; the same value is handed to
     * each nested AlbumAdapter as its rendering limit.
     */
    private int renderCount = -1;

    public CategoryAdapter(Context mContext, OnListItemButtonsClickListener callback, List<CategoryBean> contentList, int renderCount) {
        this.mContext = mContext;
        this.mListener = callback;
        this.mContentList = contentList;
        if (this.mContentList != null && !this.mContentList.isEmpty())
            this.renderCount = renderCount;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private RecyclerView categoryContentList;
        private IntroBoldRegularTextView categoryHeadingText;
        private IntroBookRegularTextView categoryMoreBtn;

        DataObjectHolder(View itemView) {
            super(itemView);


            categoryContentList = itemView.findViewById(R.id.content_list);
            categoryHeadingText = itemView.findViewById(R.id.heading);
            categoryMoreBtn = itemView.findViewById(R.id.more_btn);

        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // totalCount is a string, and Integer.parseInt throws NumberFormatException if it is not
        // numeric. Example: renderCount 10 and total "8" hide More, while total "25" shows it.
        if (renderCount >= Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount())) {
            holder.categoryMoreBtn.setVisibility(View.GONE);

        } else {
            holder.categoryMoreBtn.setVisibility(View.VISIBLE);

        }

        // Falls back to the bound position when the holder has no adapter position, and returns
        // early on a negative position.
        holder.categoryMoreBtn.setOnClickListener((v) -> {
            int pos = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                pos = holder.getAdapterPosition();
            }

            if (pos < 0)
                return;

            mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.MORE_CLICK, mContentList.get(pos), mContentList.get(pos).getContentType());

        });

        // Each bind sets up the nested list again, giving it a new horizontal LinearLayoutManager
        // and a new adapter, because a recycled holder may still carry another category's setup.
        holder.categoryContentList.setHasFixedSize(true);
        holder.categoryContentList.setItemViewCacheSize(5);
        holder.categoryContentList.setDrawingCacheEnabled(true);
        holder.categoryContentList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        holder.categoryContentList.setLayoutManager(linearLayoutManager);

        // An isPlaylistCat of "0" selects the album list and any other value selects the
        // playlists. CategoryDetailAdapter sets this flag when it renders album or playlist
        // categories. getIsPlaylistCat must be non-null here.
        AlbumAdapter categoriesContentAdapter = new AlbumAdapter(
                mContext,
                mContentList.get(holder.getAdapterPosition()).getContentType(),
                mListener,
                mContentList.get(holder.getAdapterPosition()).getIsPlaylistCat().equals("0") ? mContentList.get(holder.getAdapterPosition()).getAlbums() : mContentList.get(holder.getAdapterPosition()).getPlaylists(),
                holder.categoryContentList,
                Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount()),
                renderCount,
                R.layout.item_content);

        holder.categoryContentList.setAdapter(categoriesContentAdapter);

        holder.categoryHeadingText.setText(mContentList.get(holder.getAdapterPosition()).getCategoryName());


    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }
}
