/*
 * Shows search results grouped by category: each row has a heading and then either a no-result
 * message or a nested vertical list backed by SearchViewAdapter, followed by a "more" row. The
 * shared renderingCount decides for every row whether the "more" row appears. It comes from the
 * constructor's currentCount when the list is non-empty, or else from the first category bound
 * with results. Tapping "more" sends MORE_CLICK with the category and artistId to the listener. In
 * artist mode the nested adapter gets type "0" and the rendering count; otherwise it gets the
 * category's own type and -1.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.DataObjectHolder> {
    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<CategoryBean> mContentList;
    /**
     * -1 means not yet known. It stays -1 only when the constructor received a null or empty list,
     * and the first bind with data then fills it. It is never reset afterwards, so every later row
     * compares its own total against that one value.
     */
    private int renderingCount = -1;
    private boolean isArtist;
    private String artistId;

    public SearchAdapter(Context context, OnListItemButtonsClickListener listener, List<CategoryBean> contentList, boolean isArtist, String artistId, int currentCount) {
        mContext = context;
        mListener = listener;
        mContentList = contentList;
        this.isArtist = isArtist;
        this.artistId = artistId;
        if (mContentList != null && !mContentList.isEmpty()) {
            renderingCount = currentCount;
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_category, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        // A new layout manager is built on every bind, because one layout manager cannot be
        // attached to two RecyclerViews and each nested list needs its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.tvHeading.setText(mContentList.get(holder.getAdapterPosition()).getCategoryName());
        // A null or empty result list hides both the nested list and the "more" row, so only the
        // no-result text shows.
        if (mContentList.get(holder.getAdapterPosition()).getSearchDataList() == null || mContentList.get(holder.getAdapterPosition()).getSearchDataList().isEmpty()) {
            holder.contentView.setVisibility(View.GONE);
            holder.moreRelative.setVisibility(View.GONE);
            holder.tvNoResult.setVisibility(View.VISIBLE);
            noDataCheck(holder);
        } else {
            holder.tvNoResult.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setLayoutManager(layoutManager);
            if (renderingCount == -1)
                renderingCount = Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getCurrentCount());
            // Example: renderingCount 10 against a total of "25" shows "more" because 10 < 25;
            // against a total of "8" it is hidden.
            if (renderingCount >= Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount()))
                holder.moreRelative.setVisibility(View.GONE);
            else
                holder.moreRelative.setVisibility(View.VISIBLE);
            SearchViewAdapter adapter = new SearchViewAdapter(mContext, mListener, mContentList.get(holder.getAdapterPosition()).getSearchDataList(), isArtist ? "0" : mContentList.get(holder.getAdapterPosition()).getCategoryType(), isArtist ? renderingCount : -1);
            holder.contentView.setAdapter(adapter);
            moreSongsView(holder);
        }
        /* Add click listener for more button*/
        holder.moreRelative.setOnClickListener(v -> moreBtnClick(position, holder));
    }

    private void moreBtnClick(int position, DataObjectHolder holder) {
        // getAdapterPosition is -1 while the holder is not in the layout. In that case the
        // position captured at bind time is used, and a still negative value drops the click.
        position = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() : position;
        if (position < 0) return;
        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.MORE_CLICK, mContentList.get(position), artistId);
    }

    private void noDataCheck(DataObjectHolder holder) {
        // Artist mode uses a fixed message; otherwise the message is formatted with the category
        // name.
        holder.tvNoResult.setText(isArtist ? mContext.getString(R.string.no_data_available) : mContext.getString(R.string.no_result_text, mContentList.get(holder.getAdapterPosition()).getCategoryName()));
    }

    private void moreSongsView(DataObjectHolder holder) {
        holder.tvMore.setText(isArtist ? mContext.getString(R.string.more_songs) : mContext.getString(R.string.search_more_text, mContentList.get(holder.getAdapterPosition()).getCategoryName()));
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    /**
     * Removes the entry without any change notification, while getItemCount already reflects the
     * smaller list.
     */
    public void contentDeleted(int position) {
        mContentList.remove(position);
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private IntroBoldRegularTextView tvHeading;
        private IntroBookRegularTextView tvMore;
        private RecyclerView contentView;
        private RelativeLayout moreRelative;
        private IntroBoldRegularTextView tvNoResult;

        public DataObjectHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.content_list);
            tvMore = view.findViewById(R.id.more_btn);
            moreRelative = view.findViewById(R.id.more_relative);
            tvHeading = view.findViewById(R.id.heading);
            tvNoResult = view.findViewById(R.id.tv_no_result);
        }
    }
}
