/*
 * Lists an artist's tracks with duration, thumbnail, title, artist name and download or cache
 * state, drawing a progress row for each null entry. It adds its own scroll listener to the given
 * RecyclerView. When the last visible row is within one row of the loaded count and more tracks
 * remain, it sets the loading flag and calls the load-more listener. The caller reports the loaded
 * count through updateCurrentCount and clears the flag with setLoaded. Taps on the row, the more
 * button and the download progress go to the shared listener, carrying the category type or this
 * adapter as extra data.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.PieProgressView;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class ArtistMoreMusicAdapter extends RecyclerView.Adapter<ArtistMoreMusicAdapter.DataObjectHolder> {

    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<ContentBean> mContentList;
    /**
     * Sent to the listener on row and more taps.
     */
    private String categoryType;
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;
    /**
     * Set just before the load-more callback and cleared only by setLoaded.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private int mTotalCount = 0;
    private int mCurrentCount = 0;
    private LinearLayoutManager linearLayoutManager;


    public ArtistMoreMusicAdapter(Context context, RecyclerView recyclerView, OnListItemButtonsClickListener listener, List<ContentBean> contentList, String type, int totalCount) {
        mContext = context;
        mListener = listener;
        mContentList = contentList;
        categoryType = type;
        mTotalCount = totalCount;
        // The RecyclerView must already have a LinearLayoutManager set, because the scroll
        // listener reads it on every scroll.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataObjectHolder dataObjectHolder;
        if (viewType == VIEW_ITEM) {
            View ratioView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_content, parent, false);
            dataObjectHolder = new ArtistMoreMusicAdapter.DataObjectHolder(ratioView);
        } else {
            View ratioView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            dataObjectHolder = new ArtistMoreMusicAdapter.DataObjectHolder(ratioView);
        }
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_ITEM) {
            // Entries are read at the holder's current adapter position, while click handlers also
            // capture the bound position as a fallback.
            holder.tvDuration.setText(Utilities.timeSecsToString(mContentList.get(holder.getAdapterPosition()).getDuration()));
            Glide.with(mContext).load(mContentList.get(holder.getAdapterPosition()).getImageUrlThumbnail()).into(holder.ivContentType);
            // AdapterUtils.contentClick gets both the bound position and the holder's position at
            // tap time, along with the list, listener and category type.
            holder.itemView.setOnClickListener(v -> AdapterUtils.contentClick(position, holder.getAdapterPosition(), mContentList, mListener, categoryType));
            // The subscription status is read from preferences on every bind, so a change shows on
            // the next bind without reloading the adapter.
            String subscriptionStatus = AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus");
            // "9" marks a trial subscription; more options are hidden once the trial has expired
            if (subscriptionStatus.equals("9") && Utilities.isTrialExpired()) {
                holder.moreBtn.setVisibility(View.GONE);
            } else {
                holder.moreBtn.setVisibility(View.VISIBLE);
            }
            holder.tvTitle.setText(mContentList.get(holder.getAdapterPosition()).getTitle());
            holder.tvDesc.setText(mContentList.get(holder.getAdapterPosition()).getArtistName());
            // Hands the track's primary id, the three status views and this adapter to Utilities,
            // which sets the download and cache indicators for the row.
            Utilities.updateDownloadCacheStatus(mContentList.get(holder.getAdapterPosition()).getPrimaryId(), holder.downloadStatusView, holder.progressView, holder.cacheStatusView, this);
            holder.progressView.setOnClickListener(v -> progressClick(position, holder));
            holder.moreBtn.setOnClickListener(view -> moreClick(position, holder));
        }
    }

    /**
     * Uses the holder's position at tap time when it has one, otherwise the bound position, and
     * ignores negative values. It reports MORE_CONTENT_CLICK with the category type and this
     * adapter as extras.
     */
    private void moreClick(int position, DataObjectHolder holder) {
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            position = holder.getAdapterPosition();
        }
        if (position < 0) return;
        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.MORE_CONTENT_CLICK, mContentList.get(position), categoryType, this);
    }

    /**
     * Same position rule as moreClick. Reports CANCEL_DOWNLOAD with the adapter as the second
     * extra, which the listener uses to redraw the row.
     */
    private void progressClick(int position, DataObjectHolder holder) {
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            position = holder.getAdapterPosition();
        }
        if (position < 0) return;
        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CANCEL_DOWNLOAD, mContentList.get(position), this);
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            if (!loading && mTotalCount > mCurrentCount) {
                // Example: with 20 loaded and row 19 as the last visible, 20 - 19 = 1 ≤ 1 and a
                // load starts. With row 18 as the last visible, the difference is 2 and nothing
                // happens.
                if (mCurrentCount - lastVisibleItem <= 1) {
                    // Set before the callback, so a listener that calls setLoaded synchronously
                    // inside onLoadMore leaves the flag cleared.
                    loading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        // The count includes null progress entries.
        return mContentList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.onLoadMoreListener = loadMoreListener;
    }

    public void updateCurrentCount(int currentCount) {
        mCurrentCount = currentCount;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the progress row.
        if (mContentList.get(position) != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    /**
     * Serves both layouts. On the progress layout the lookups return null, which is harmless
     * because progress rows are not bound.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {

        private IntroBoldRegularTextView tvTitle;
        private IntroBookRegularTextView tvDesc, tvDuration;
        private ImageView moreBtn, ivContentType;
        private PieProgressView progressView;
        private View cacheStatusView, downloadStatusView;

        public DataObjectHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            ivContentType = itemView.findViewById(R.id.iv_content_type);
            moreBtn = itemView.findViewById(R.id.more_btn);
            progressView = itemView.findViewById(R.id.download_progress);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);

        }

    }
}
