/*
 * Shows ArtistDetailBean entries with the layout passed as itemId (artist image, name and album
 * count) and reports a tap as ARTIST_CLICK with only the artist id. Null entries become progress
 * rows. Paging and the render cap follow the same rules as AlbumAdapter: the scroll listener
 * exists only under a GridLayoutManager, the owner calls updateCurrentCount after each page and
 * setLoaded when it finishes, and getItemCount shows at most mContentRenderCount rows.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.models.ArtistDetailBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.DataObjectHolder> {
    private static final int VIEW_PROGRESS = 0;
    private static final int VIEW_CONTENT = 1;
    private final String mContentType;
    private Context mContext;
    private List<ArtistDetailBean> mContentList;
    /**
     * Null unless the RecyclerView uses a GridLayoutManager; only then is paging wired up.
     */
    private GridLayoutManager gridLayoutManager;
    private int mCurrentCount;
    private int mTotalCount;
    /**
     * Raised when a page is requested, lowered only by setLoaded.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private OnListItemButtonsClickListener mListener;
    /**
     * Layout resource for content rows, inflated in onCreateViewHolder.
     */
    private final int itemId;
    private int mContentRenderCount = -1;

    public ArtistAdapter(Context context, String mContentType, OnListItemButtonsClickListener mListener, List<ArtistDetailBean> mContentList, RecyclerView mRecyclerView, int mTotalCount, int mContentRenderCount, int itemId) {
        this.mContext = context;
        this.mTotalCount = mTotalCount;
        this.mContentList = mContentList;
        this.mContentType = mContentType;
        this.mListener = mListener;
        this.itemId = itemId;
        this.mContentRenderCount = mContentRenderCount;

        if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // E.g. 30 loaded, 60 in total, last visible 29: 30 - 29 = 1 so onLoadMore runs
                    // once; at 26 the gap is 4 and nothing happens.
                    int mLastPosition = gridLayoutManager.findLastVisibleItemPosition();

                    // Ask for the next page once the last loaded item is about to become visible
                    if (!loading && mTotalCount > mCurrentCount && (mCurrentCount - mLastPosition) <= 1) {
                        // Set before calling out so later scroll events skip the request until
                        // setLoaded.
                        loading = true;

                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public int getmCurrentCount() {
        return mCurrentCount;
    }

    public int getmTotalCount() {
        return mTotalCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * The scroll check uses this value; left at 0 it requests a page on the first scroll whenever
     * the total is above 0.
     */
    public void updateCurrentCount(int currentCount) {
        mCurrentCount = currentCount;
    }

    /**
     * Must follow each finished load, successful or not, or paging stops for good.
     */
    public void setLoaded() {
        loading = false;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DataObjectHolder recyclerViewItemViewHolder;
        // Content rows inflate itemId; any other type gets item_progress.
        if (viewType == VIEW_CONTENT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(itemId, parent, false);
            recyclerViewItemViewHolder = new DataObjectHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent, false);
            recyclerViewItemViewHolder = new DataObjectHolder(view);
        }
        return recyclerViewItemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_CONTENT) {
            // Thumbnail loads with the artist placeholder and a 200 ms cross-fade, with no resize.
            Glide
                    .with(mContext)
                    .load(mContentList.get(holder.getAdapterPosition()).getImageUrlThumbnail())
                    .apply(RequestOptions.placeholderOf(R.drawable.default_artist))
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(holder.contentArtistImage);
            holder.albumArtistName.setText(mContentList.get(holder.getAdapterPosition()).getArtistName());
            // album_count is a string resource formatted with the artist's album count.
            holder.artistTitle.setText(mContext.getResources().getString(R.string.album_count, mContentList.get(holder.getAdapterPosition()).getAlbumCount()));

            holder.itemView.setOnClickListener(view -> {
                // Uses the holder's current position when it has one, else the bind-time position;
                // a negative position ignores the tap, and only the artist id reaches the
                // listener.
                int clickedPosition = position;
                if (holder.getAdapterPosition() != -1) {
                    clickedPosition = holder.getAdapterPosition();
                }
                if (clickedPosition < 0) {
                    return;
                }
                mListener.onListItemButtonClick(clickedPosition, ListItemClickedButtonEnum.ARTIST_CLICK, mContentList.get(clickedPosition).getArtistId());
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects VIEW_PROGRESS and is skipped by onBindViewHolder.
        return mContentList.get(position) != null ? VIEW_CONTENT : VIEW_PROGRESS;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull DataObjectHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // -1 means no render limit
        if (mContentRenderCount == -1)
            return mContentList.size();
        else if (mContentRenderCount <= mContentList.size()) {
            // E.g. 8 artists with a cap of 4 show 4 rows; with a cap of 10 all 8 show, since the
            // list is shorter.
            return mContentRenderCount;
        } else
            return mContentList.size();
    }

    /**
     * Shared by both row types; the views come from the content_img, album_name and artist_name
     * ids, so the itemId layout must provide them.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        private ImageView contentArtistImage;
        private IntroBoldRegularTextView albumArtistName;
        private IntroBookRegularTextView artistTitle;

        DataObjectHolder(View view) {
            super(view);
            contentArtistImage = view.findViewById(R.id.content_img);
            albumArtistName = view.findViewById(R.id.album_name);
            artistTitle = view.findViewById(R.id.artist_name);
        }
    }

}
