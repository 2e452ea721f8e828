/*
 * Shows a vertical, paged list of audio or video content items, with an index number, duration,
 * thumbnail and a "more" button on each row. A null entry in the list is drawn as a progress row.
 * A scroll listener installed by the constructor asks OnLoadMoreListener for the next page when
 * the user nears the last loaded item. Paging depends on call order: the host calls
 * updateCurrentCount with the loaded size, and calls setLoaded when a page arrives so that another
 * request can fire. Row clicks and more-button clicks report the live position to the shared
 * listener.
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.PieProgressView;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldItalicTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class ExploreMoreAdapter extends RecyclerView.Adapter<ExploreMoreAdapter.DataObjectHolder> {
    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<ContentBean> mContentList;
    private String contentType;
    private int mTotalCount;
    private int mCurrentCount;
    private LinearLayoutManager linearLayoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The view-type constants separate real rows (1) from the null placeholder shown as a progress
     * row (0).
     */
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_PROG = 0;
    /**
     * While true, the scroll listener sends no further load requests; it becomes true when a load
     * is requested and false again only through setLoaded.
     */
    private boolean loading;

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private IntroBoldRegularTextView tvTitle;
        private IntroBookRegularTextView tvDesc;
        private IntroBookRegularTextView tvDuration;
        private ImageView ivContentType;
        private ImageView moreBtn;
        private PieProgressView progressView;
        private View cacheStatusView;
        private View downloadStatusView;
        private IntroBoldItalicTextView contentIndex;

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
            contentIndex = itemView.findViewById(R.id.content_index);
        }
    }

    public ExploreMoreAdapter(Context context, OnListItemButtonsClickListener mListener, List<ContentBean> mContentList, RecyclerView mRecyclerView, String contentType, int mTotalCount) {
        this.mContext = context;
        this.mListener = mListener;
        this.mContentList = mContentList;
        this.contentType = contentType;
        this.mTotalCount = mTotalCount;

        // The RecyclerView must already have a LinearLayoutManager (or a subclass) attached before
        // construction. The cast is done once and the reference is kept for every scroll event.
        this.linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Until updateCurrentCount is called, mCurrentCount is 0, so any scroll triggers a
                // load whenever mTotalCount is positive.
                if (!loading && ExploreMoreAdapter.this.mTotalCount > mCurrentCount) {
                    // A load fires when the last visible index is within one item of the loaded
                    // count. With 20 items loaded, a last visible index of 19 gives 20 - 19 = 1
                    // and triggers it, while an index of 17 gives 3 and does not.
                    if ((mCurrentCount - lastVisibleItem) <= 1) {
                        loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }

            }
        });
    }

    public int getmTotalCount() {
        return mTotalCount;
    }

    public int getmCurrentCount() {
        return mCurrentCount;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataObjectHolder dataObjectHolder;
        // Progress rows reuse DataObjectHolder with a different layout, so their fields may not
        // point to views; onBindViewHolder leaves them untouched.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_content, parent, false);
            dataObjectHolder = new DataObjectHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_search, parent, false);
            dataObjectHolder = new DataObjectHolder(v);
        }
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        if (holder.getItemViewType() == VIEW_ITEM) {
            DataObjectHolder dataObjectHolder = holder;
            // The displayed index is one-based: position 0 shows "1".
            dataObjectHolder.contentIndex.setText(String.valueOf(position + 1));
            dataObjectHolder.tvDuration.setText(Utilities.timeSecsToString(mContentList.get(holder.getAdapterPosition()).getDuration()));

            // A tap on the row reports the whole list plus the tapped item's own content type, so
            // the handler can start playback from that item.
            dataObjectHolder.itemView.setOnClickListener(view -> {
                int pos = position;
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    pos = holder.getAdapterPosition();
                }
                if (pos < 0) return;
                mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.TOP_CONTENT_CLICK, mContentList, mContentList.get(pos).getContentType());
            });
            // Only "1" (audio) and "2" (video) are handled; any other type skips renderContent and
            // leaves the title, description and image as they are.
            switch (contentType) {
                case "1":
                    renderContent(dataObjectHolder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContentList.get(holder.getAdapterPosition()).getArtistName(), mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_audio);
                    // Download and cache indicators are shown only for audio rows.
                    Utilities.updateDownloadCacheStatus(mContentList.get(holder.getAdapterPosition()).getPrimaryId(), dataObjectHolder.downloadStatusView, dataObjectHolder.progressView, dataObjectHolder.cacheStatusView, this);
                    // The progress-view click receives both the bound and live positions;
                    // resolving which one to use is left to AdapterUtils.
                    dataObjectHolder.progressView.setOnClickListener(view -> AdapterUtils.progressClick(position, holder.getAdapterPosition(), mContentList, mListener));
                    break;
                case "2":
                    renderContent(dataObjectHolder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContentList.get(holder.getAdapterPosition()).getArtistName(), mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_video);
                    break;
            }
            // The row position is resolved at click time, not at bind time, because items can
            // shift, for example after contentDeleted.
            dataObjectHolder.moreBtn.setOnClickListener(view -> moreBtnClick(position, dataObjectHolder));
        }
    }

    /**
     * Same position fallback as the row click: the live adapter position wins, the bound one is
     * used only when the holder is detached, and a negative result is ignored.
     */
    private void moreBtnClick(int position, DataObjectHolder dataObjectHolder) {
        int pos = position;
        if (dataObjectHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            pos = dataObjectHolder.getAdapterPosition();
        }
        if (pos < 0) return;
        mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.MORE_CONTENT_CLICK, mContentList.get(pos), contentType);
    }

    private void renderContent(DataObjectHolder dataObjectHolder, String tvTitle, String artistName, String url, int visibility, int riForDefImage) {
        // The image is loaded at a square size of dimen_30 pixels, with the type-specific
        // placeholder and a 200 ms cross-fade.
        Glide.with(mContext).load(url)
                .apply(RequestOptions.overrideOf(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30)))
                .apply(RequestOptions.placeholderOf(riForDefImage))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(dataObjectHolder.ivContentType);
        dataObjectHolder.moreBtn.setVisibility(visibility);
        dataObjectHolder.tvTitle.setText(tvTitle);
        dataObjectHolder.tvDesc.setText(artistName);
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Expected to be given the number of loaded entries; the scroll check compares it against both
     * mTotalCount and the last visible index.
     */
    public void updateCurrentCount(int totalItemCount) {
        mCurrentCount = totalItemCount;
    }

    /**
     * Must be called after each page finishes loading, otherwise no further load requests are
     * made.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is how the host requests a loading indicator at that position.
        return mContentList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void contentDeleted(int pos) {
        // Removes the item from the shared list only; this method issues no change notification to
        // the adapter.
        mContentList.remove(pos);
    }
}
