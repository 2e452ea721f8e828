/*
 * Shows a paged, linear list of radio stations in the item_video layout with a rounded thumbnail,
 * the station name and its favourite count, and reports a tap as CONTENT_CLICK with the station's
 * RadioDataBean. Null entries become progress rows. Paging always has its scroll listener
 * registered: the owner calls updateCurrentCount after adding a page and setLoaded when loading
 * ends. Every list entry is shown, with no render cap.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;

public class AllRadioAdapter extends RecyclerView.Adapter<AllRadioAdapter.DataObjectHolder> {
    private final static int VIEW_ITEM = 1;
    private final static int VIEW_PROG = 0;
    private Context mContext;
    private ArrayList<RadioDataBean> allRadioList;
    private OnListItemButtonsClickListener mListener;
    private OnLoadMoreListener onLoadMoreListener;
    private LinearLayoutManager linearLayoutManager;
    private boolean loading = false;
    private int mCurrentCount;
    private int mTotalCount;

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Worked example for the check below: 15 loaded of 40 with position 14 last visible
            // gives 15 - 14 = 1, so a page is requested; nothing more is asked until setLoaded
            // clears loading.
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

            // Ask for the next page once the last loaded item is about to become visible
            if (!loading && mTotalCount > mCurrentCount && (mCurrentCount - lastPosition) <= 1) {
                loading = true;

                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    };

    public AllRadioAdapter(Context mContext, ArrayList<RadioDataBean> allRadioList, RecyclerView mRecyclerView, OnListItemButtonsClickListener mListener, int mTotalCount) {
        this.mContext = mContext;
        this.allRadioList = allRadioList;
        this.mListener = mListener;
        this.mTotalCount = mTotalCount;
        // The RecyclerView must already have a LinearLayoutManager (GridLayoutManager also
        // qualifies as a subclass), otherwise this cast throws ClassCastException.
        linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DataObjectHolder recyclerViewItemViewHolder;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_video, parent, false);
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
            // Stations show no play icon or duration, so those views of item_video are hidden.
            holder.ivPlayIcon.setVisibility(View.GONE);
            holder.tvDuration.setVisibility(View.GONE);
            // The default radio bitmap is decoded on every bind and handed to
            // Utilities.setRoundedImage with the thumbnail URL and the value 10.
            Bitmap defaultImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_radio); // Default Image
            Utilities.setRoundedImage(holder.ivContent, defaultImage, allRadioList.get(position).getImageUrlThumbnail(), 10, mContext);
            holder.tvRadioName.setText(allRadioList.get(holder.getAdapterPosition()).getRadioName());
            // The favourite count arrives as a string; Long.parseLong throws NumberFormatException
            // if it is null or not a whole number, otherwise Utilities.formatNumber formats it for
            // radio_fav_text.
            holder.tvFavCount.setText(mContext.getResources().getString(R.string.radio_fav_text, Utilities.formatNumber(Long.parseLong(allRadioList.get(holder.getAdapterPosition()).getFavouriteCount()))));

            holder.itemView.setOnClickListener(view -> {
                // Falls back to the bind-time position only when the holder reports -1; a negative
                // result ignores the tap.
                int clickedPosition = position;
                if (holder.getAdapterPosition() != -1) {
                    clickedPosition = holder.getAdapterPosition();
                }
                if (clickedPosition < 0) {
                    return;
                }
                mListener.onListItemButtonClick(clickedPosition, ListItemClickedButtonEnum.CONTENT_CLICK, allRadioList.get(clickedPosition));
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null progress entries count too, since they occupy rows.
        return allRadioList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Call after each page is appended; while it stays 0, any scroll requests a page whenever the
     * total is above 0.
     */
    public void updateCurrentCount(int currentCount) {
        mCurrentCount = currentCount;
    }

    /**
     * Clears the in-flight flag; until it is called no further page is requested.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are drawn with item_progress and left unbound.
        return allRadioList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * song_name carries the station name and artist_name its favourite count; the same holder
     * wraps progress rows, whose fields are never read.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {

        private ImageView ivContent;
        private ImageView ivPlayIcon;
        private IntroBoldRegularTextView tvRadioName;
        private IntroBookRegularTextView tvFavCount;
        private IntroBookRegularTextView tvDuration;

        public DataObjectHolder(View view) {
            super(view);
            ivContent = view.findViewById(R.id.thumb_image);
            ivPlayIcon = view.findViewById(R.id.play_icon);
            tvRadioName = view.findViewById(R.id.song_name);
            tvFavCount = view.findViewById(R.id.artist_name);
            tvDuration = view.findViewById(R.id.song_duration);
        }
    }
}
