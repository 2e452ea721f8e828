/*
 * Shows an artist's agenda entries in a RecyclerView. Each row has a thumbnail, title, venue, day
 * of month and month-year, and any null entry in the list is drawn as a progress row. The adapter
 * adds its own scroll listener to the RecyclerView it is given. When the last visible row comes
 * within two rows of the loaded count and more entries remain, it calls the load-more listener and
 * stops further calls. The caller must report the loaded count through updateCurrentCount and call
 * setLoaded after appending a page, or no later page is requested.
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
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class ArtistAgendaAdapter extends RecyclerView.Adapter<ArtistAgendaAdapter.DataObjectHolder> {

    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<ContentBean> mContentList;
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;
    /**
     * True from the moment a load-more is triggered until setLoaded is called, so further
     * scrolling does not request the same page again.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Total number of entries the source can supply. Paging stops once mCurrentCount reaches it.
     */
    private int mTotalCount = 0;
    /**
     * Number of entries loaded so far. It starts at 0 and changes only through updateCurrentCount.
     */
    private int mCurrentCount = 0;
    private LinearLayoutManager linearLayoutManager;

    public ArtistAgendaAdapter(Context context, OnListItemButtonsClickListener listener, List<ContentBean> contentList, RecyclerView recyclerView, int totalCount) {
        mContext = context;
        mListener = listener;
        mContentList = contentList;
        mTotalCount = totalCount;
        // The RecyclerView must already have a LinearLayoutManager (or a subclass) set, because
        // onScrolled reads the last visible position from it on every scroll.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public ArtistAgendaAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ArtistAgendaAdapter.DataObjectHolder dataObjectHolder;
        // Non-null entries get the agenda layout and null entries get the progress layout,
        // matching the view types from getItemViewType.
        if (viewType == VIEW_ITEM) {
            View ratioView = LayoutInflater.from(mContext).inflate(R.layout.item_agenda, parent, false);
            dataObjectHolder = new ArtistAgendaAdapter.DataObjectHolder(ratioView);
        } else {
            View ratioView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            dataObjectHolder = new ArtistAgendaAdapter.DataObjectHolder(ratioView);
        }
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final ArtistAgendaAdapter.DataObjectHolder dataObjectHolder, final int position) {
        // Progress rows have nothing to bind.
        if (dataObjectHolder.getItemViewType() == VIEW_ITEM) {
            // The thumbnail is requested at a fixed square size from dimen_70 on both sides, with
            // a placeholder while loading and a 200 ms cross-fade.
            Glide.with(mContext).load(mContentList.get(position).getImageUrlThumbnail())
                    .apply(new RequestOptions().override(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_70), mContext.getResources().getDimensionPixelSize(R.dimen.dimen_70)))
                    .apply(new RequestOptions().placeholder(R.drawable.default_agenda))
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(dataObjectHolder.ivContent);  //imageView to set thumbnail to

            dataObjectHolder.tvEventName.setText(mContentList.get(position).getTitle());
            dataObjectHolder.tvVenue.setText(mContentList.get(position).getVenueDetail());

            // The event time is parsed as "yyyy-MM-dd HH:mm:ss" and reformatted as a month
            // abbreviation, comma and two-digit year. The comma is then swapped for an apostrophe,
            // giving a MMM'yy label.
            String monthVal = Utilities.dateFormatChange(mContentList.get(position).getEventTime(), "yyyy-MM-dd HH:mm:ss", "MMM,yy").replace(",", "'");
            // Upper-cases only the first character of the label. substring(0, 1) needs the
            // formatted string to hold at least one character.
            String finalMonth = monthVal.substring(0, 1).toUpperCase() + monthVal.substring(1);

            dataObjectHolder.tvDate.setText(Utilities.dateFormatChange(mContentList.get(position).getEventTime(), "yyyy-MM-dd HH:mm:ss", "dd"));
            dataObjectHolder.tvMonthYear.setText(finalMonth);

            // The position is read when the tap happens, not when the row was bound, so taps still
            // map to the right entry after inserts or removals. The bound position is used only
            // when the holder has no current position.
            dataObjectHolder.itemView.setOnClickListener(v -> {
                int adapterPosition = position;
                if (dataObjectHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    adapterPosition = dataObjectHolder.getAdapterPosition();
                }
                if (adapterPosition < 0) return;
                // The thumbnail view is passed along with the tapped entry.
                mListener.onListItemButtonClick(adapterPosition, ListItemClickedButtonEnum.AGENDA_CLICK, mContentList.get(adapterPosition), dataObjectHolder.ivContent);
            });
        }
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: with 20 loaded, 50 in total and row 18 as the last visible, 20 - 18 = 2 ≤
            // 2, so a load is triggered. With row 17 as the last visible, the difference is 3 and
            // nothing happens.
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            if (!loading && mTotalCount > mCurrentCount) {
                if (mCurrentCount - lastVisibleItem <= 2) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered. Either way, nothing
                    // more is triggered until setLoaded is called.
                    loading = true;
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
        // A null entry stands for the progress row shown while a page loads.
        if (mContentList.get(position) != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    /**
     * Used for both layouts. On the progress layout the lookups find no matching views and return
     * null, which is harmless because progress rows are never bound.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {

        private ImageView ivContent;
        private IntroBoldRegularTextView tvEventName;
        private IntroBookRegularTextView tvVenue;
        private IntroBoldRegularTextView tvDate;
        private IntroBookRegularTextView tvMonthYear;


        public DataObjectHolder(View itemView) {
            super(itemView);
            ivContent = itemView.findViewById(R.id.iv_content);
            tvEventName = itemView.findViewById(R.id.tv_event_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvVenue = itemView.findViewById(R.id.tv_venue);
            tvMonthYear = itemView.findViewById(R.id.tv_month_year);
        }

    }


}
