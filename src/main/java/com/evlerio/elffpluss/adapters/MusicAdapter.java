/*
 * Binds a list of music items into a RecyclerView, where a null entry stands for a loading row,
 * and handles paging, edit-mode selection and drag reordering of that list. The constructor adds a
 * scroll listener that asks onLoadMoreListener for the next page as the user nears the end of the
 * loaded items. The caller then adds rows, reports the new count through updateCurrentCount and
 * re-arms paging with setLoaded. In edit mode, checking a row adds its bean to deleteIds and
 * refreshes the button set through deleteBtn, and deleteSelectedData removes those beans from the
 * shared list.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.ItemTouchHelperAdapter;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.interfaces.OnStartDragListener;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.CustomCheckBox;
import com.evlerio.elffpluss.widgets.PieProgressView;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Recycler view adapter used to fill music content list data into custom layouts.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.DataObjectHolder>
        implements ItemTouchHelperAdapter {

    /**
     * View types
     */
    private final static int VIEW_ITEM = 1;
    /**
     * Value returned by getItemViewType for null entries in mContentList, which are shown with the
     * progress layout and bound with no data.
     */
    private final static int VIEW_PROG = 0;
    /**
     * Listener for loading the next page
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Receives the row actions; each call carries the row position, a ListItemClickedButtonEnum
     * value and the bean at that position.
     */
    private OnListItemButtonsClickListener mListener;

    /**
     * Variable to hold the content list
     */
    private List<ContentBean> mContentList;
    /**
     * isEditModeOn switches rows between the normal and the select-and-sort layout. loading is set
     * when the scroll listener requests a page, and it blocks further requests until setLoaded is
     * called.
     */
    private boolean isEditModeOn, loading;
    /**
     * Variable to hold Context
     */

    private Context mContext;

    /**
     * Number of items loaded so far
     */
    private int mCurrentCount;
    /**
     * Told when a sort handle is pressed, so the owner can start a drag on that holder.
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * Its look and label follow the selection count. It must be set through deleteBtn before any
     * row checkbox changes, because updateDeleteBtn uses it without a null check.
     */
    private IntroBookRegularTextView mDeleteBtn;
    /**
     * Maps primaryId to the adapter position the row had when it was last bound. Entries are only
     * overwritten on rebind and are never removed here, so a stored position can be out of date
     * after removals or moves.
     */
    private HashMap<String, Integer> idToPosMap = new HashMap<>();
    /**
     * Beans checked in edit mode; contains and remove on this ArrayList match by
     * ContentBean.equals.
     */
    private ArrayList<ContentBean> deleteIds;

    /**
     * totalItemCount is the number of items available in all and stays fixed for the adapter's
     * lifetime. The scroll listener is added only for a LinearLayoutManager, so with any other
     * layout manager no page is ever requested.
     */
    public MusicAdapter(Context context, OnStartDragListener dragListener, OnListItemButtonsClickListener listener, List<ContentBean> contentList, RecyclerView recyclerView, int totalItemCount) {
        super();
        isEditModeOn = false;
        deleteIds = new ArrayList<>();
        mContext = context;
        mListener = listener;
        mContentList = contentList;
        mDragStartListener = dragListener;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Returns -1 (RecyclerView.NO_POSITION) when no row is fully visible;
                            // the gap computed below is then large and no load is triggered.
                            int lastVisibleItem =
                                    linearLayoutManager
                                            .findLastCompletelyVisibleItemPosition();
                            // Requests a page only when none is pending and more items exist than
                            // are loaded. Example: with 20 loaded and row 16 the last fully
                            // visible, 20 - 16 = 4 triggers a load; at row 15 the gap is 5 and
                            // nothing happens.
                            if (!loading && totalItemCount > mCurrentCount) {
                                if ((mCurrentCount - lastVisibleItem)
                                        <= 4) {
                                    // Set before the callback so that further scroll events don't
                                    // request the same page again. It is set even when no listener
                                    // is registered.
                                    loading = true;
                                    if (onLoadMoreListener != null) {
                                        onLoadMoreListener.onLoadMore();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Gets the edits the mode on.
     *
     * @return the edits the mode on
     */
    public boolean isEditModeOn() {
        return isEditModeOn;
    }


    /**
     * Call this with the number of loaded items after each page arrives, so the scroll check
     * measures against the current end of the list.
     */
    public void updateCurrentCount(int count) {
        this.mCurrentCount = count;

    }

    /**
     * Returns the live list held by the adapter. After updateEditMode(false) the adapter holds a
     * new list, and a reference taken earlier no longer follows the selection.
     */
    public ArrayList<ContentBean> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(ArrayList<ContentBean> deleteIds) {
        this.deleteIds = deleteIds;
    }

    /**
     * Removes each checked bean from the shared content list by equality and redraws every row.
     * deleteIds itself is left as it is.
     */
    public void deleteSelectedData() {
        for (ContentBean bean1 : deleteIds) {
            mContentList.remove(bean1);
        }
        notifyDataSetChanged();
    }

    /**
     * Re-arms the scroll listener once a requested page has been handled.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Sets the edits the mode on.
     *
     * @param isEdit the new edits the mode on
     */
    public void updateEditMode(boolean isEdit) {
        // Leaving edit mode drops the selection by replacing the list, while entering it keeps any
        // existing selection. No rows are redrawn here, so the caller must notify the adapter for
        // the new mode to show.
        isEditModeOn = isEdit;
        if (!isEditModeOn) deleteIds = new ArrayList<>();
    }


    /**
     * Creates a content holder or a progress holder depending on the view type
     */
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // The progress layout gets a plain DataObjectHolder, so the cast below holds for both view
        // types.
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_music_content, parent,
                            false);

            vh = new ContentObjectHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progress, parent,
                            false);

            vh = new DataObjectHolder(v);
        }
        return (DataObjectHolder) vh;

    }


    public void deleteBtn(IntroBookRegularTextView deleteBtn) {
        mDeleteBtn = deleteBtn;
    }

    /**
     * Removes one row by position and animates the removal; the position must be valid in
     * mContentList.
     */
    public void contentDeleted(int position) {
        mContentList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemDismiss(int position) {
        mContentList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Moves the item with adjacent swaps, which shifts each item in between by one place. Example:
     * [A,B,C,D] moved from 1 to 3 swaps (1,2) and then (2,3), giving [A,C,D,B]. Moves that fall
     * out of range are ignored but still return true.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < mContentList.size() && toPosition < mContentList.size()) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mContentList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mContentList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder,
                                 final int position) {
        // Progress rows need no binding.
        if (holder.getItemViewType() == VIEW_ITEM) {
            final ContentObjectHolder contentHolder = (ContentObjectHolder) holder;
            // Reads data at getAdapterPosition rather than at the position parameter. The click
            // lambdas below capture that parameter only as a fallback.
            idToPosMap.put(mContentList.get(holder.getAdapterPosition()).getPrimaryId(), holder.getAdapterPosition());
            contentHolder.songName.setText(mContentList.get(holder.getAdapterPosition()).getTitle());
            contentHolder.songDuration.setText(Utilities.timeSecsToString(mContentList.get
                    (holder.getAdapterPosition()).getDuration()));
            contentHolder.tvDesc.setText(mContentList.get(contentHolder.getAdapterPosition()).getArtistName());
            // Loads through the application instance rather than the row's context. The image is
            // sized to dimen_40 in both axes, with a placeholder and a 200 ms cross-fade.
            Glide.with(AppController.getInstance())
                    .load(mContentList.get(contentHolder.getAdapterPosition()).getSmallImageUrl())
                    .apply(RequestOptions.overrideOf
                            (AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.dimen_40), AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.dimen_40)))
                    .apply(RequestOptions
                            .placeholderOf(R.drawable.default_audio))
                    .transition(
                            DrawableTransitionOptions.withCrossFade(200))
                    .into(contentHolder.ivContentType);
            // Sets the checkbox, sort handle and text colors to match the current mode and
            // selection.
            checkEditView(contentHolder, holder);
            Utilities.updateDownloadCacheStatus(mContentList.get(contentHolder.getAdapterPosition()).getPrimaryId(), contentHolder.downloadStatusView, contentHolder.progressView, contentHolder.cacheStatusView, this);
            contentHolder.progressView.setOnClickListener(view -> progressClick(position, contentHolder));
            // The more button shows only when a context and a preference instance exist and
            // Utilities.allSubPack() returns true.
            if (mContext != null && AppPreference.getInstance(mContext) != null && Utilities.allSubPack()) {
                contentHolder.moreBtn.setVisibility(View.VISIBLE);
            } else {
                contentHolder.moreBtn.setVisibility(View.GONE);
            }
            contentHolder.itemView.setOnClickListener(view ->
                    musicContentClick(position, holder,
                            contentHolder));
            contentHolder.moreBtn.setOnClickListener
                    (view -> moreClick(position, contentHolder));
            contentHolder.deleteCheckbox.setOnCheckedChangeListener((compoundButton, b) ->
                    deleteCheckedChange(b, contentHolder, holder));
            // Pressing the sort handle starts a drag. Returning false leaves the touch unconsumed.
            contentHolder.sortIcon.setOnTouchListener((view, motionEvent) -> {
                if (MotionEvent.ACTION_DOWN ==
                        motionEvent.getAction()) {
                    mDragStartListener.onStartDrag(contentHolder);
                }
                return false;
            });
        }


    }

    /**
     * In edit mode the checkbox and sort handle show, and the options area is hidden but keeps its
     * space; the checkbox state mirrors deleteIds. Outside edit mode the checkbox is unchecked and
     * hidden, and the handle takes no space.
     */
    private void checkEditView(ContentObjectHolder contentHolder, DataObjectHolder holder) {
        if (isEditModeOn) {
            contentHolder.deleteCheckbox.setVisibility
                    (View.VISIBLE);
            contentHolder.sortIcon.setVisibility(View.VISIBLE);
            contentHolder.optionsLinear.setVisibility(View.INVISIBLE);
            contentHolder.deleteCheckbox.setChecked(deleteIds.contains(mContentList.get(contentHolder.getAdapterPosition())), false);
        } else {
            contentHolder.deleteCheckbox.setChecked(false, false);
            contentHolder.deleteCheckbox.setVisibility(View.INVISIBLE);
            contentHolder.sortIcon.setVisibility(View.GONE);
            contentHolder.optionsLinear.setVisibility(View.VISIBLE);

        }
        // In edit mode a selected row colors both texts with the primary color. Otherwise the
        // description reverts to the normal color, and the title is highlighted only if the player
        // is bound, its song list is non-empty and its current song id equals this row's
        // primaryId.
        if (isEditModeOn && deleteIds.contains(mContentList.get(holder.getAdapterPosition()))) {
            contentHolder.songName.setTextColor((Utilities.getColor
                    (mContext, R.color.colorPrimary)));
            contentHolder.tvDesc.setTextColor((Utilities.getColor
                    (mContext, R.color.colorPrimary)));
        } else {
            contentHolder.tvDesc.setTextColor((Utilities.getColor
                    (mContext, R.color.text_color)));
            if (MusicUtilities.getInstance().getSongList() != null && !MusicUtilities.getInstance().getSongList().isEmpty()) {
                if (MusicUtilities.getInstance().isMusicBound()) {
                    if (MusicUtilities.getInstance().getCurrentSongId().equals(mContentList.get(contentHolder.getAdapterPosition()).getPrimaryId())) {
                        contentHolder.songName.setTextColor((Utilities.getColor
                                (mContext, R.color.colorPrimary)));
                    } else {
                        contentHolder.songName.setTextColor((Utilities.getColor
                                (mContext, R.color.text_color)));
                    }
                } else {
                    contentHolder.songName.setTextColor((Utilities.getColor
                            (mContext, R.color.text_color)));
                }
            } else {
                contentHolder.songName.setTextColor((Utilities.getColor
                        (mContext, R.color.text_color)));
            }
        }
    }

    /**
     * Keeps deleteIds and the row colors in step with the checkbox, then refreshes the count on
     * the delete button.
     */
    private void deleteCheckedChange(boolean b, ContentObjectHolder contentHolder, DataObjectHolder holder) {
        if (b) {
            deleteIds.add(mContentList.get(holder.getAdapterPosition()));
            contentHolder.songName.setTextColor((Utilities.getColor
                    (mContext, R.color.colorPrimary)));
            contentHolder.tvDesc.setTextColor((Utilities.getColor
                    (mContext, R.color.colorPrimary)));
        } else {
            deleteIds.remove(mContentList.get(holder.getAdapterPosition()));
            contentHolder.songName.setTextColor((Utilities.getColor
                    (mContext, R.color.text_color)));
            contentHolder.tvDesc.setTextColor((Utilities.getColor
                    (mContext, R.color.text_color)));
        }
        updateDeleteBtn();
    }

    /**
     * Prefers the holder's current adapter position over the one captured at bind time, since rows
     * may have moved since then. A negative result, -1 being both AdapterView.INVALID_POSITION and
     * RecyclerView.NO_POSITION, ends the click.
     */
    private void moreClick(int position, ContentObjectHolder holder) {
        if (holder.getAdapterPosition() != AdapterView.INVALID_POSITION)
            position =
                    holder.getAdapterPosition();
        if (position < 0) return;
        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.MORE_CLICK, mContentList.get(position));
    }

    /**
     * Outside edit mode this forwards a content click. In edit mode it toggles the row's checkbox,
     * whose change listener then updates the selection.
     */
    private void musicContentClick(int position, DataObjectHolder holder, final ContentObjectHolder contentHolder) {
        if (holder.getAdapterPosition() != AdapterView.
                INVALID_POSITION) {
            position = holder.getAdapterPosition();
        }
        if (position < 0) {
            return;
        }
        if (!isEditModeOn) {
            mListener.onListItemButtonClick(position,
                    ListItemClickedButtonEnum.MUSIC_CONTENT_CLICK, mContentList.get(position));
        } else {
            contentHolder.deleteCheckbox.performClick();
        }
    }

    /**
     * Forwards a tap on the download progress view as CANCEL_DOWNLOAD, using the same position
     * rule as moreClick.
     */
    private void progressClick(int position, ContentObjectHolder holder) {
        if (holder.getAdapterPosition() != AdapterView.INVALID_POSITION)
            position =
                    holder.getAdapterPosition();
        if (position < 0) return;
        mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CANCEL_DOWNLOAD, mContentList.get(position));
    }

    /**
     * Shows the gray button with the disabled text when nothing is selected; otherwise it shows
     * the primary-colored button with the selection count put into delete_text.
     */
    private void updateDeleteBtn() {
        if (deleteIds == null || deleteIds.isEmpty()) {
            mDeleteBtn.setBackground(Utilities.getDrawable(mContext,
                    R.drawable.rounded_corner_bg_button_gray));
            mDeleteBtn.setText(mContext.getString(R.string.delete_disabled_text));
        } else {
            mDeleteBtn.setBackground(Utilities.getDrawable(mContext,
                    R.drawable.rounded_corner_bg_button_primary_color));
            mDeleteBtn.setText(mContext.getString(R.string.delete_text, String.valueOf(deleteIds.size())));
        }
    }


    @Override
    public int getItemCount() {
        return mContentList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null bean marks a loading placeholder and gets the progress layout.
        return mContentList.get(position) != null ? VIEW_ITEM :
                VIEW_PROG;
    }

    /**
     * Returns the last bound position of the content with the given id, or -1 if unknown.
     */
    public int getItemPosition(String primaryId) {
        if (idToPosMap.containsKey(primaryId)) {
            return idToPosMap.get(primaryId).intValue();
        }
        return -1;
    }


    /**
     * The Class DataObjectHolder.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        /**
         * Instantiates a new data object holder.
         *
         * @param itemView the item view
         */
        DataObjectHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one content row, looked up once when the row is inflated from
     * item_music_content.
     */
    public class ContentObjectHolder extends DataObjectHolder {

        /**
         * Item views
         */
        private IntroBookRegularTextView tvDesc;
        private IntroBoldRegularTextView songName;
        private IntroBookRegularTextView songDuration;
        private ImageView ivContentType;
        private PieProgressView progressView;
        private ImageView moreBtn;
        private LinearLayout optionsLinear;
        private CustomCheckBox deleteCheckbox;
        private ImageView sortIcon;
        private View cacheStatusView;
        private View downloadStatusView;


        ContentObjectHolder(View itemView) {
            super(itemView);
            sortIcon = itemView.findViewById(R.id.sort_queue);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            songName = itemView.findViewById(R.id.tv_title);
            songDuration = itemView.findViewById(R.id.tv_duration);
            moreBtn = itemView.findViewById(R.id.more_btn);
            ivContentType = itemView.findViewById(R.id.iv_content_type);
            progressView = itemView.findViewById(R.id.download_progress);
            optionsLinear = itemView.findViewById(R.id.option_linear);
            deleteCheckbox = itemView.findViewById(R.id.delete_check);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);
        }
    }


}
