/*
 * Shows AlbumBean rows, drawing each as an album when its playlist flag is "0" and as a playlist
 * otherwise, and turns taps into ALBUM_CLICK callbacks with the row's id, titles, image and
 * description. Null entries become progress rows. Under a GridLayoutManager a scroll listener
 * requests the next page through OnLoadMoreListener; the owner must then call updateCurrentCount
 * with the new count and setLoaded once the page is in, or no further page is requested. An
 * optional render count caps the rows shown.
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
import com.evlerio.elffpluss.models.AlbumBean;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.DataObjectHolder> {

    /**
     * View types from getItemViewType: a null list entry maps to VIEW_PROG, any other entry to
     * VIEW_ITEM.
     */
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;
    private final String mContentType;
    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<AlbumBean> mContentList;
    /**
     * Stays null when the RecyclerView has no GridLayoutManager; then no scroll listener is added
     * and paging never triggers.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Loaded item count as reported by the owner; starts at 0 and changes only through
     * updateCurrentCount.
     */
    private int mCurrentCount;
    private int mTotalCount;
    /**
     * True from the moment a page is requested until setLoaded is called; while true the scroll
     * listener requests nothing more.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private int itemId;
    /**
     * Upper bound on the rows getItemCount reports, set by the constructor.
     */
    private int mContentRenderCount = -1;

    public AlbumAdapter(Context mContext, String mContentType, OnListItemButtonsClickListener mListener, List<AlbumBean> mContentList, RecyclerView mRecyclerView, int mTotalCount, int mContentRenderCount, int itemId) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mContentList = mContentList;
        this.mTotalCount = mTotalCount;
        this.itemId = itemId;
        this.mContentType = mContentType;
        this.mContentRenderCount = mContentRenderCount;

        if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Worked example: with 20 loaded, 50 in total and last visible position 19, 20
                    // - 19 = 1 so a page is requested; at position 17 the gap is 3 and nothing
                    // happens. If updateCurrentCount is never called the count stays 0, and any
                    // scroll fires once the total is above 0.
                    int mLastPosition = gridLayoutManager.findLastVisibleItemPosition();

                    // Ask for the next page once the last loaded item is about to become visible
                    if (!loading && mTotalCount > mCurrentCount && (mCurrentCount - mLastPosition) <= 1) {
                        // Set before the callback so the many onScrolled events that follow cannot
                        // request the same page again.
                        loading = true;

                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Call after appending each page; the scroll check compares this value with the last visible
     * position and the total.
     */
    public void updateCurrentCount(int currentCount) {
        mCurrentCount = currentCount;
    }

    public void setLoaded() {
        loading = false;
    }

    public int getmTotalCount() {
        return mTotalCount;
    }

    public int getmCurrentCount() {
        return mCurrentCount;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DataObjectHolder recyclerViewItemViewHolder;
        // Content rows use the layout resource passed as itemId; progress rows use item_progress.
        if (viewType == VIEW_ITEM) {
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
        if (holder.getItemViewType() == VIEW_ITEM) {
            if (mContentList.get(holder.getAdapterPosition()).getIsPlaylist() != null && mContentList.get(holder.getAdapterPosition()).getIsPlaylist().equals("0")) {
                // Album thumbnails are resized to a dimen_105 square with the album placeholder;
                // playlist thumbnails below load at natural size with the playlist placeholder,
                // both cross-fading over 200 ms.
                Glide
                        .with(mContext)
                        .load(mContentList.get(holder.getAdapterPosition()).getImageUrlThumbnail())
                        .apply(RequestOptions.overrideOf(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_105), mContext.getResources().getDimensionPixelSize(R.dimen.dimen_105)))
                        .apply(RequestOptions.placeholderOf(R.drawable.default_album))
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(holder.contentImage);
                holder.albumName.setText(mContentList.get(holder.getAdapterPosition()).getAlbumName());
                holder.artistName.setText(mContentList.get(holder.getAdapterPosition()).getArtistName());
            } else {
                Glide
                        .with(mContext)
                        .load(mContentList.get(holder.getAdapterPosition()).getImageUrlThumbnail())
                        .apply(RequestOptions.placeholderOf(R.drawable.default_playlist))
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(holder.contentImage);
                holder.albumName.setText(mContentList.get(holder.getAdapterPosition()).getPlaylistName());
                // Subtitle built from the song count and the text Utilities.timeSecsToString makes
                // from the playlist duration; albumClick builds the same text for the callback.
                holder.artistName.setText(mContext.getResources().getString(R.string.playlist_songs_count, mContentList.get(holder.getAdapterPosition()).getSongCount(), Utilities.timeSecsToString(mContentList.get(holder.getAdapterPosition()).getPlaylistDuration())));
            }
            // The bind-time position is kept only as a fallback; albumClick prefers the holder's
            // current adapter position.
            holder.itemView.setOnClickListener(view -> albumClick(position, holder));
        }
    }

    private void albumClick(int position, DataObjectHolder holder) {
        // -1 is RecyclerView.NO_POSITION, returned while the holder has no position; then the
        // bind-time position is used, and a negative one drops the click.
        if (holder.getAdapterPosition() != -1) {
            position = holder.getAdapterPosition();
        }
        if (position < 0) {
            return;
        }

        // Same album/playlist split as onBindViewHolder. The last argument is the flag itself, or
        // "1" when it is null, so in the album branch it is always "0" and a missing flag reaches
        // the listener as "1".
        if (mContentList.get(position).getIsPlaylist() != null && mContentList.get(position).getIsPlaylist().equals("0")) {
            mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.ALBUM_CLICK,
                    mContentList.get(position).getAlbumId(),
                    mContentType,
                    mContentList.get(position).getAlbumName(),
                    mContentList.get(position).getArtistName(),
                    mContentList.get(position).getImageUrlThumbnail(),
                    mContentList.get(position).getAlbumDescription(),
                    mContentList.get(position).getIsPlaylist() != null ? mContentList.get(position).getIsPlaylist() : "1");
        } else {
            mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.ALBUM_CLICK,
                    mContentList.get(position).getPlaylistId(),
                    mContentType,
                    mContentList.get(position).getPlaylistName(),
                    mContext.getResources().getString(R.string.playlist_songs_count, mContentList.get(position).getSongCount(), Utilities.timeSecsToString(mContentList.get(position).getPlaylistDuration())),
                    mContentList.get(position).getImageUrlThumbnail(),
                    mContentList.get(position).getPlaylistDescription(),
                    mContentList.get(position).getIsPlaylist() != null ? mContentList.get(position).getIsPlaylist() : "1");
        }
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
            return mContentRenderCount;
        } else
            return mContentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is drawn with item_progress and skipped by onBindViewHolder.
        return mContentList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * One holder type serves both layouts; its fields are read only for VIEW_ITEM rows.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        private ImageView contentImage;
        private IntroBoldRegularTextView albumName;
        private IntroBookRegularTextView artistName;

        DataObjectHolder(View view) {
            super(view);
            contentImage = view.findViewById(R.id.content_img);
            albumName = view.findViewById(R.id.album_name);
            artistName = view.findViewById(R.id.artist_name);
        }
    }
}
