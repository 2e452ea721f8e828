/*
 * Feeds a RecyclerView with rows built from the video list held by the VideoUtilities singleton,
 * and reads that shared list on every count, type and bind call rather than keeping its own copy.
 * A non-null entry becomes a video row showing title, duration, artist and a rounded thumbnail,
 * and a null entry becomes a progress row with nothing bound to it. The row at the player's
 * current video position is highlighted and hides its play icon. Clicks go to the listener given
 * at construction, along with the clicked position and its list entry.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

public class VideoQueueAdapter extends RecyclerView.Adapter<VideoQueueAdapter.DataObjectHolder> {

    /**
     * These are the view type codes that getItemViewType returns and onCreateViewHolder checks:
     * null list entries map to VIEW_PROG and all others to VIEW_ITEM.
     */
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;
    private Context mContext;
    private OnListItemButtonsClickListener mListener;

    public VideoQueueAdapter(Context context, OnListItemButtonsClickListener mListener) {
        this.mContext = context;
        this.mListener = mListener;
    }

    /**
     * Holder for video rows; it looks up the child views of item_video once, so later binds reuse
     * them instead of searching the layout again.
     */
    class ContentObjectHolder extends DataObjectHolder {
        private IntroBoldRegularTextView songName;
        private IntroBookRegularTextView songDuration, artistName;
        private ImageView videoThumb, playIcon;

        ContentObjectHolder(View v) {
            super(v);
            songName = v.findViewById(R.id.song_name);
            songDuration = v.findViewById(R.id.song_duration);
            artistName = v.findViewById(R.id.artist_name);
            videoThumb = v.findViewById(R.id.thumb_image);
            playIcon = v.findViewById(R.id.play_icon);
        }
    }

    /**
     * Base holder, used as it is for progress rows, which bind nothing, and extended by
     * ContentObjectHolder so one adapter type parameter covers both row kinds.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        DataObjectHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DataObjectHolder dataObjectHolder;
        // Any type other than VIEW_ITEM falls through to the progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            dataObjectHolder = new ContentObjectHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            dataObjectHolder = new DataObjectHolder(v);
        }
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // Progress rows skip all binding. The cast below holds because onCreateViewHolder creates
        // ContentObjectHolder exactly for VIEW_ITEM.
        if (holder.getItemViewType() == VIEW_ITEM) {
            ContentObjectHolder contentObjectHolder = (ContentObjectHolder) holder;
            contentObjectHolder.songName.setText(VideoUtilities.getInstance().getVideoList().get(holder.getAdapterPosition()).getTitle());
            contentObjectHolder.songDuration.setText(Utilities.timeSecsToString(VideoUtilities.getInstance().getVideoList().get(holder.getAdapterPosition()).getDuration()));
            contentObjectHolder.artistName.setText(VideoUtilities.getInstance().getVideoList().get(holder.getAdapterPosition()).getArtistName());

            // A row is highlighted only when the list is non-empty, a current video id exists, the
            // video service is bound and its position equals this row. For example, with
            // getVideoPos 2 only the row at position 2 turns colorPrimary and loses its play icon.
            // Both branches set colour and visibility because a recycled holder keeps the values
            // from its previous row.
            if (VideoUtilities.getInstance().getVideoList() != null && !VideoUtilities.getInstance().getVideoList().isEmpty() &&
                    VideoUtilities.getInstance().getCurrentVideoId() != null && VideoUtilities.getInstance().isVideoBound() &&
                    VideoUtilities.getInstance().getVideoPos() == position) {
                contentObjectHolder.songName.setTextColor(Utilities.getColor(mContext, R.color.colorPrimary));
                contentObjectHolder.playIcon.setVisibility(View.GONE);
            } else {
                contentObjectHolder.songName.setTextColor(Utilities.getColor(mContext, R.color.text_color));
                contentObjectHolder.playIcon.setVisibility(View.VISIBLE);
            }

            // The default_video bitmap is decoded again on each bind and passed to
            // Utilities.setRoundedImage together with the entry's thumbnail URL.
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_video);
            Utilities.setRoundedImage(contentObjectHolder.videoThumb, bm, VideoUtilities.getInstance().getVideoList().get(holder.getAdapterPosition()).getImageUrlThumbnail(),10, mContext);

            // The position is read again inside the listener rather than taken from the bind
            // parameter, so a click after inserts or removals reports the row's current index.
            contentObjectHolder.itemView.setOnClickListener(v -> {
                // getAdapterPosition returns -1 while the row is being removed or a layout is
                // pending. A click that gives a negative index is dropped.
                int pos = holder.getAdapterPosition();
                if(pos < 0){
                    return;
                }

                mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.VIDEO_CONTENT_CLICK, VideoUtilities.getInstance().getVideoList().get(pos));
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is zero when the shared list is null or empty, so the view shows no rows.
        if (VideoUtilities.getInstance().getVideoList() != null && !VideoUtilities.getInstance().getVideoList().isEmpty()) {
            return VideoUtilities.getInstance().getVideoList().size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return VideoUtilities.getInstance().getVideoList().get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }
}
