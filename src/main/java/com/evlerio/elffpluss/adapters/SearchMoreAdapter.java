/*
 * Lists all results of one search category with endless scrolling. The constructor adds a scroll
 * listener that calls onLoadMore when the user nears the end of the loaded rows. Loading stays
 * blocked until setLoaded is called, and updateCurrentCount should report the new loaded count
 * first, since the trigger compares against it. A null entry in the list renders as a progress
 * row. Item rows are rendered according to categoryType "0" to "6", which sets the title,
 * description, placeholder image and whether the more button shows. Row, progress and more-button
 * taps go to the listener, directly or through AdapterUtils.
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
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class SearchMoreAdapter extends RecyclerView.Adapter<SearchMoreAdapter.DataObjectHolder> {
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;
    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<ContentBean> mContentList;
    private String categoryType;
    private int mCurrentCount;
    private int mTotalCount;
    /**
     * The RecyclerView must already have a LinearLayoutManager. Otherwise the cast throws, or
     * onScrolled fails on a null manager.
     */
    private LinearLayoutManager linearLayoutManager;

    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public SearchMoreAdapter(Context context, OnListItemButtonsClickListener listener, List<ContentBean> contentList, RecyclerView recyclerView, String categoryType, int totalCount) {
        mContext = context;
        mListener = listener;
        mContentList = contentList;
        this.categoryType = categoryType;
        mTotalCount = totalCount;
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: current 20, total 50 and last visible 19 gives 20 - 19 = 1, so a load
                // starts; with last visible 15 the gap is 5 and nothing happens. mCurrentCount is
                // 0 until updateCurrentCount runs, so any scroll fires once the total is positive.
                if (!loading && mTotalCount > mCurrentCount && (mCurrentCount - lastVisibleItem) <= 1) {
                    // The flag is set before the callback so that repeated scroll events cannot
                    // start duplicate loads. It is set even when no listener is registered, which
                    // leaves paging blocked until setLoaded.
                    loading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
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
        // Both layouts use the same holder class. Lookups for ids the progress layout lacks yield
        // null, which is why binding touches the fields only for VIEW_ITEM.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_content, parent, false);
            dataObjectHolder = new DataObjectHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_search, parent, false);
            dataObjectHolder = new DataObjectHolder(view);
        }
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        if (holder.getItemViewType() == VIEW_ITEM) {
            holder.tvDuration.setText(Utilities.timeSecsToString(mContentList.get(holder.getAdapterPosition()).getDuration()));

            // This plain load is the only image request for unknown types; every listed type
            // reloads the image through renderContent with a resize and a placeholder.
            Glide.with(mContext).load(mContentList.get(holder.getAdapterPosition()).getSmallImageUrl()).into(holder.ivContentType);

            // The click captures both the bind-time position and the live adapter position, and
            // AdapterUtils decides which one to use.
            holder.itemView.setOnClickListener(v -> AdapterUtils.contentClick(position, holder.getAdapterPosition(), mContentList, mListener, categoryType));

            // Switching on a null categoryType throws NullPointerException; a type outside "0" to
            // "6" renders only duration and image, leaving the text views as the recycled holder
            // had them.
            switch (categoryType) {
                case "1":
                    // The 0 passed as visibility equals View.VISIBLE, so songs, videos and type
                    // "0" keep the more button; playlists, albums, artists and radio hide it.
                    renderContent(holder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContentList.get(holder.getAdapterPosition()).getArtistName(), mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), 0, R.drawable.default_music);
                    // Only type "1" shows download and cache status and handles taps on the
                    // progress view.
                    Utilities.updateDownloadCacheStatus(mContentList.get(holder.getAdapterPosition()).getPrimaryId(), holder.downloadStatusView, holder.progressView, holder.cacheStatusView, this);
                    holder.progressView.setOnClickListener(v -> AdapterUtils.progressClick(position, holder.getAdapterPosition(), mContentList, mListener));
                    break;

                case "2":
                    renderContent(holder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContentList.get(holder.getAdapterPosition()).getArtistName(), mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), 0, R.drawable.default_video);
                    break;

                case "3":
                    renderContent(holder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContentList.get(holder.getAdapterPosition()).getArtistName(), mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_playlist);
                    break;

                case "4":
                    renderContent(holder, mContentList.get(holder.getAdapterPosition()).getAlbumName(), Utilities.getArtistDetailData(
                                    Utilities.getArtistName(mContentList.get(holder.getAdapterPosition()).getArtistName()),
                                    mContentList.get(holder.getAdapterPosition()).getYearOfRelease()),
                            mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(),
                            View.GONE, R.drawable.default_album);
                    break;

                case "5":
                    artistSearchClick(holder);
                    break;

                case "6":
                    // Long.parseLong throws if the favourite count is not numeric.
                    renderContent(holder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContext.getResources().getString(R.string.radio_fav_text, Utilities.formatNumber(Long.parseLong(mContentList.get(holder.getAdapterPosition()).getFavCount()))), mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_radio);
                    break;

                case "0":
                    renderContent(holder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContentList.get(holder.getAdapterPosition()).getArtistName(), mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), 0, R.drawable.default_artist);
                    break;
            }

            // The listener is attached for every type, but it has no effect where renderContent
            // hid the button.
            holder.moreBtn.setOnClickListener(v -> moreBtnClick(position, holder));
        }
    }

    private void moreBtnClick(int position, DataObjectHolder holder) {
        // -1 means the holder is detached; the bind-time position is used then, and a still
        // negative value ignores the tap.
        position = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() : position;
        if (position < 0) return;
        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.MORE_CONTENT_CLICK, mContentList.get(position), categoryType);
    }

    private void artistSearchClick(DataObjectHolder holder) {
        // A count of exactly "1" picks the singular string, and anything else picks the plural. A
        // null count throws here.
        if (mContentList.get(holder.getAdapterPosition()).getAlbumCount().equals("1"))
            renderContent(holder, mContentList.get(holder.getAdapterPosition()).getArtistName(), mContext.getResources().getString(R.string.album_count, mContentList.get(holder.getAdapterPosition()).getAlbumCount()), mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_artist);
        else
            renderContent(holder, mContentList.get(holder.getAdapterPosition()).getArtistName(), mContext.getResources().getString(R.string.album_count_more, mContentList.get(holder.getAdapterPosition()).getAlbumCount()), mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_artist);
    }

    private void renderContent(DataObjectHolder holder, String title, String desc, String imageUrl, int moreBtnVisibility, int defaultImage) {
        // The image is downsampled to a square of the dimen_30 pixel size, shows the type's
        // placeholder while loading and cross-fades in over 200 ms.
        RequestOptions options = RequestOptions.overrideOf(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30), mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30));
        Glide.with(mContext).load(imageUrl).apply(options).apply(RequestOptions.placeholderOf(defaultImage)).transition(DrawableTransitionOptions.withCrossFade(200)).into(holder.ivContentType);
        holder.moreBtn.setVisibility(moreBtnVisibility);
        holder.tvTitle.setText(title);
        holder.tvDesc.setText(desc);
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be kept equal to the number of loaded rows, because the scroll trigger measures the
     * distance to the end against it.
     */
    public void updateCurrentCount(int currentCount) {
        mCurrentCount = currentCount;
    }

    /**
     * Re-arms the scroll trigger after a page has been added.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Appending null to the list is how a loading spinner row gets shown.
        return mContentList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Removes the entry without notifying the RecyclerView.
     */
    public void contentDeleted(int position) {
        mContentList.remove(position);
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private IntroBoldRegularTextView tvTitle;
        private IntroBookRegularTextView tvDesc;
        private IntroBookRegularTextView tvDuration;
        private ImageView ivContentType, moreBtn;
        private PieProgressView progressView;
        private View cacheStatusView, downloadStatusView;

        public DataObjectHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDesc = view.findViewById(R.id.tv_desc);
            tvDuration = view.findViewById(R.id.tv_duration);
            ivContentType = view.findViewById(R.id.iv_content_type);
            moreBtn = view.findViewById(R.id.more_btn);
            progressView = view.findViewById(R.id.download_progress);
            cacheStatusView = view.findViewById(R.id.cache_status_view);
            downloadStatusView = view.findViewById(R.id.download_status_view);
        }
    }
}
