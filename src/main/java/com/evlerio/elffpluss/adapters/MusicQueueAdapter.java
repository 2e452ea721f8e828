/*
 * Shows the player's play queue, read straight from the MusicUtilities singleton's song list, and
 * lets the user reorder it by dragging or remove entries by swipe. The adapter keeps no list of
 * its own: binding, counting and moves all go through getSongList(). onItemMove also adjusts
 * getSongPos() so that it keeps pointing at the playing song after a reorder. Row taps, the more
 * button and the download progress view are forwarded to the OnListItemButtonsClickListener.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ItemTouchHelperAdapter;
import com.evlerio.elffpluss.interfaces.ItemTouchHelperViewHolder;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnStartDragListener;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.PieProgressView;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.Collections;

public class MusicQueueAdapter extends RecyclerView.Adapter<MusicQueueAdapter.VHItem> implements ItemTouchHelperAdapter {

    private final LayoutInflater mInflater;
    private final OnStartDragListener mDragStartListener;
    private Context mContext;
    /**
     * Supplied by the caller; this adapter only adds one target to it and never starts it.
     */
    private TapTargetSequence tapTargetSequence;
    /**
     * Keeps the drag target from being added again when row 0 is rebound.
     */
    private boolean isDragTargetAdded;
    private OnListItemButtonsClickListener mOnListItemButtonsClickListener;

    public MusicQueueAdapter(Context context, OnStartDragListener dragListener, TapTargetSequence tapTargetSequence, OnListItemButtonsClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mDragStartListener = dragListener;
        mOnListItemButtonsClickListener = listener;
        mContext = context;
        this.tapTargetSequence = tapTargetSequence;
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_queue, parent, false);
        return new VHItem(convertView);
    }

    @Override
    public void onBindViewHolder(final VHItem holder, final int position) {
        // The first bind of row 0 adds one drag tutorial target on that row's sort handle to the
        // shared sequence; later binds add none.
        if (position == 0 && !isDragTargetAdded) {
            isDragTargetAdded = true;
            tapTargetSequence.target(TapTarget.forView(holder.sortIcon, mContext.getString(R.string.drag_tutorial_text)).outerCircleColor(R.color.colorPrimary).outerCircleAlpha(0.90f).textColor(R.color.text_color).transparentTarget(true));
        }
        // Each field reads the shared song list at the holder's current adapter position.
        holder.songName.setText(MusicUtilities.getInstance().getSongList().get(holder.getAdapterPosition()).getTitle());
        holder.artistName.setText(MusicUtilities.getInstance().getSongList().get(holder.getAdapterPosition()).getArtistName());
        holder.timeText.setText(Utilities.timeSecsToString(MusicUtilities.getInstance().getSongList().get(holder.getAdapterPosition()).getDuration()));
        Glide.with(mContext)
                .load(MusicUtilities.getInstance().getSongList().get(holder.getAdapterPosition()).getSmallImageUrl())
                .apply(RequestOptions.overrideOf
                        (mContext.getResources().getDimensionPixelSize(R.dimen.dimen_40), mContext.getResources().getDimensionPixelSize(R.dimen.dimen_40)))
                .apply(RequestOptions
                        .placeholderOf(R.drawable.default_audio))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(holder.thumbImage);
        // Highlights the title of the row at songPos while isMusicBound() is true. The bind-time
        // position is used, so a row changes color only when it is rebound.
        if (MusicUtilities.getInstance().isMusicBound() && position == MusicUtilities.getInstance().getSongPos()) {
            holder.songName.setTextColor(Utilities.getColor(mContext, R.color.colorPrimary));
        } else {
            holder.songName.setTextColor(Utilities.getColor(mContext, R.color.text_color));
        }
        Utilities.updateDownloadCacheStatus(MusicUtilities.getInstance().getSongList().get(holder.getAdapterPosition()).getPrimaryId(), holder.downloadStatusView, holder.progressView, holder.cacheStatusView, this);
        // Like the more button below, this prefers the holder's current position over the captured
        // one and ignores a tap on a row whose position is negative.
        holder.progressView.setOnClickListener(view -> {
            int currentPosition = position;
            if (holder.getAdapterPosition() != AdapterView.INVALID_POSITION)
                currentPosition =
                        holder.getAdapterPosition();
            if (currentPosition < 0) return;
            mOnListItemButtonsClickListener.onListItemButtonClick(currentPosition, ListItemClickedButtonEnum.CANCEL_DOWNLOAD, MusicUtilities.getInstance().getSongList().get(currentPosition));
        });
        // Pressing the handle starts a drag through the owner. Returning false leaves the touch
        // unconsumed.
        holder.sortIcon.setOnTouchListener((view, motionEvent) -> {
            if (MotionEvent.ACTION_DOWN ==
                    motionEvent.getAction()) {
                mDragStartListener.onStartDrag(holder);
            }
            return false;
        });
        holder.moreBtn.setOnClickListener((view) -> {
            int currentPosition = position;
            if (holder.getAdapterPosition() != AdapterView.INVALID_POSITION)
                currentPosition =
                        holder.getAdapterPosition();
            if (currentPosition < 0) return;
            mOnListItemButtonsClickListener.onListItemButtonClick(currentPosition, ListItemClickedButtonEnum.MORE_CLICK, MusicUtilities.getInstance().getSongList().get(currentPosition));
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero while the singleton has no song list.
        if (MusicUtilities.getInstance().getSongList() != null && MusicUtilities.getInstance() != null) {
            return MusicUtilities.getInstance().getSongList().size();
        }
        return 0;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the swiped song from the shared queue; songPos is not adjusted here.
        MusicUtilities.getInstance().getSongList().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A position at or beyond the end of the list refuses the move with false.
        if (fromPosition < MusicUtilities.getInstance().getSongList().size() && toPosition < MusicUtilities.getInstance().getSongList().size()) {
            if (fromPosition < toPosition) {
                swapItems(fromPosition, toPosition);
                // A forward move that passes over the playing song pulls that song one place up.
                // Example: moving 1 to 4 while song 3 plays makes it 2.
                if (fromPosition < MusicUtilities.getInstance().getSongPos() && MusicUtilities.getInstance().getSongPos() <= toPosition) {
                    MusicUtilities.getInstance().setSongPos(MusicUtilities.getInstance()
                            .getSongPos() - 1);
                    notifyItemMoved(fromPosition, toPosition);
                    return true;
                }
            } else {
                swapItemsReverse(fromPosition, toPosition);
                // A backward move that passes over the playing song pushes that song one place
                // down. Example: moving 4 to 1 while song 2 plays makes it 3.
                if (fromPosition > MusicUtilities.getInstance().getSongPos() && MusicUtilities.getInstance().getSongPos() >= toPosition) {
                    MusicUtilities.getInstance().setSongPos(MusicUtilities.getInstance()
                            .getSongPos() + 1);
                    notifyItemMoved(fromPosition, toPosition);
                    return true;
                }
            }
            // Reached by moves that don't pass over the playing song. Only a move of the playing
            // song itself changes songPos.
            shuffleItems(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }
    }

    /**
     * If the moved song is the playing one, songPos follows it to toPosition. Example: moving 2 to
     * 5 while song 2 plays fails the forward check because 2 is not less than 2, so it ends here
     * and songPos becomes 5.
     */
    private void shuffleItems(int fromPosition, int toPosition) {
        if (MusicUtilities.getInstance().getSongPos() == fromPosition) {
            MusicUtilities.getInstance().setSongPos(toPosition);
            // With shuffle on, when the shuffle list lacks fromPosition but holds toPosition, the
            // toPosition entry is dropped. indexOf finds the entry by value, and remove(int) then
            // deletes it by index.
            if (MusicUtilities.getInstance().isShuffleOn() && !MusicUtilities.getInstance().getShuffleList().contains(fromPosition)) {
                if (MusicUtilities.getInstance().getShuffleList().contains(toPosition)) {
                    int indexOfSelectShufflePos = MusicUtilities.getInstance().getShuffleList().indexOf(toPosition);
                    MusicUtilities.getInstance().getShuffleList().remove(indexOfSelectShufflePos);
                }
            }
        }
    }

    /**
     * Carries the item from fromPosition back to toPosition by adjacent swaps, which shifts the
     * items in between one place toward the end.
     */
    private void swapItemsReverse(int fromPosition, int toPosition) {
        for (int i = fromPosition; i > toPosition; i--) {
            Collections.swap(MusicUtilities.getInstance().getSongList(), i, i - 1);
        }
    }

    /**
     * Carries the item forward from fromPosition to toPosition by adjacent swaps, which shifts the
     * items in between one place toward the start.
     */
    private void swapItems(int fromPosition, int toPosition) {
        for (int i = fromPosition; i < toPosition; i++) {
            Collections.swap(MusicUtilities.getInstance().getSongList(), i, i + 1);
        }
    }

    /**
     * Holder for one queued song. The whole row handles taps, and the row is tinted light gray
     * between onItemSelected and onItemClear.
     */
    public class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener,
            ItemTouchHelperViewHolder {

        private ImageView moreBtn;
        private ImageView thumbImage;
        private ImageView sortIcon;
        private IntroBoldRegularTextView songName;
        private IntroBookRegularTextView artistName;
        private IntroBookRegularTextView timeText;
        private PieProgressView progressView;
        private View cacheStatusView;
        private View downloadStatusView;

		/**
         * Instantiates a new vh item.
         *
		 * @param itemView the itemView
		 */
        VHItem(View itemView) {
            super(itemView);
            moreBtn = itemView.findViewById(R.id.more_btn);
            thumbImage = itemView.findViewById(R.id.content_thumb);
            sortIcon = itemView.findViewById(R.id.sort_queue);
            songName = itemView.findViewById(R.id.song_name);
            artistName = itemView.findViewById(R.id.artist_name);
            timeText = itemView.findViewById(R.id.time_text);
            progressView = itemView.findViewById(R.id.download_progress);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the two-argument callback, so no song is passed. The position can be -1 if the
            // row currently has none.
            mOnListItemButtonsClickListener.onListItemButtonClick(getAdapterPosition(), ListItemClickedButtonEnum.MUSIC_CONTENT_CLICK);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // The color value 0 is fully transparent, which removes the drag highlight.
            itemView.setBackgroundColor(0);
        }
    }
}
