/*
 * Shows playlists as rows with a title, a formatted song count and a thumbnail that Glide loads
 * from the item's small image URL. Tapping a row sends only its position to the listener, with
 * PLAYLIST_CLICK. No item is passed, so the receiver must look the playlist up itself.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBookAltRegularTextView;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.DataObjectHolder> {

    private Context mContext;
    /**
     * Receives row taps. It must be non-null, or a tap throws.
     */
    private OnListItemButtonsClickListener mClickListener;
    private List<ContentBean> mPlaylistData;

    public PlaylistAdapter(Context mContext, List<ContentBean> mPlaylistData, OnListItemButtonsClickListener onListItemButtonsClickListener) {
        this.mContext = mContext;
        this.mClickListener = onListItemButtonsClickListener;
        this.mPlaylistData = mPlaylistData;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {
        private IntroBookAltRegularTextView playlistName, songCount;
        private ImageView playlistThumb;

        public DataObjectHolder(View itemView) {
            super(itemView);
            playlistName = itemView.findViewById(R.id.playlist_name);
            songCount = itemView.findViewById(R.id.playlist_song_count);
            playlistThumb = itemView.findViewById(R.id.playlist_thumb);
        }
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new PlaylistAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistAdapter.DataObjectHolder holder, final int position) {
        holder.playlistName.setText(mPlaylistData.get(position).getPlaylistTitle());
        holder.songCount.setText(mContext.getString(R.string.songs_count, mPlaylistData.get(position).getSongCount()));

        // Glide ties the load to mContext and replaces any earlier request on the same ImageView,
        // so a rebound row does not keep showing an older thumbnail.
        Glide.with(mContext).load(mPlaylistData.get(position).getSmallImageUrl()).into(holder.playlistThumb);

        // Sends the position captured at bind time, not the holder's current adapter position. The
        // value therefore reflects where the row was when it was last bound.
        holder.itemView.setOnClickListener(view -> mClickListener.onListItemButtonClick(position, ListItemClickedButtonEnum.PLAYLIST_CLICK));
    }

    @Override
    public int getItemCount() {
        return mPlaylistData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position.
        return position;
    }
}
