/*
 * Shows song-like content items as tiles with a thumbnail, title and artist, and reports a tap to
 * the listener together with the whole list. On each bind the play icon is hidden on the row whose
 * primary id matches the song currently reported by MusicUtilities. getItemCount can cap how many
 * items are shown.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.DataObjectHolder> {
    private Context mContext;
    private List<ContentBean> mContentList;
    private OnListItemButtonsClickListener mListener;
    /**
     * Maximum number of items to show; -1 means no limit.
     */
    private int mContentRenderCount;

    public ContentAdapter(Context context, List<ContentBean> mContentList, int contentRenderCount, OnListItemButtonsClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mContentList = mContentList;
        this.mContentRenderCount = contentRenderCount;
    }

    @Override
    public ContentAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
        return new DataObjectHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int pos) {

        // The play icon is hidden only when the player has a non-empty song list and a current
        // song id, is bound, and that id equals this item's primary id. In every other case it is
        // shown again, which also resets rows that were recycled.
        if (MusicUtilities.getInstance().getSongList() != null && !MusicUtilities.getInstance().getSongList().isEmpty() &&
                MusicUtilities.getInstance().getCurrentSongId() != null && MusicUtilities.getInstance().isMusicBound() &&
                MusicUtilities.getInstance().getCurrentSongId().equals(mContentList.get(holder.getAdapterPosition()).getPrimaryId())) {
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        // set image using Glide
        Glide.with(mContext).load(mContentList.get(holder.getAdapterPosition()).getImageUrlThumbnail())
                .apply(RequestOptions.overrideOf(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_105), mContext.getResources().getDimensionPixelSize(R.dimen.dimen_105)))
                .apply(RequestOptions.placeholderOf(R.drawable.default_music))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(holder.contentImage);

        holder.albumName.setText(mContentList.get(holder.getAdapterPosition()).getTitle());
        holder.artistName.setText(mContentList.get(holder.getAdapterPosition()).getArtistName());

        holder.itemView.setOnClickListener(v -> {
            // Falls back to the bind-time position when the holder reports NO_POSITION.
            int adapterPosition = holder.getAdapterPosition() != RecyclerView.NO_POSITION? holder.getAdapterPosition():pos;
            if (adapterPosition>=0){
                // Sends the full list rather than a single item, together with the tapped item's
                // content type.
                mListener.onListItemButtonClick(adapterPosition, ListItemClickedButtonEnum.TOP_CONTENT_CLICK, mContentList, mContentList.get(adapterPosition).getContentType());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Example: a cap of 10 with 25 items shows 10 and with 4 items shows 4, while a cap of -1
        // shows all 25.
        if (mContentRenderCount == -1) return mContentList.size();
        return mContentRenderCount <= mContentList.size() ? mContentRenderCount : mContentList.size();
    }

    @Override
    public void onViewDetachedFromWindow(DataObjectHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }
    //--------------------------------Data object holder class ---------------------

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private IntroBoldRegularTextView albumName;
        private IntroBookRegularTextView artistName;
        private ImageView contentImage;
        private ImageView playIcon;

        DataObjectHolder(View itemView) {
            super(itemView);
            playIcon = itemView.findViewById(R.id.play_icon);
            contentImage = itemView.findViewById(R.id.content_img);
            albumName = itemView.findViewById(R.id.album_name);
            artistName = itemView.findViewById(R.id.artist_name);
        }
    }

}
