/*
 * Shows album cards (thumbnail, album name, artist name) from a list of AlbumBean and reports a
 * tap on a card to the listener with that album's details. Thumbnails load through Glide at a
 * fixed square size. mRenderingCount limits how many leading items are shown: -1 means all of
 * them.
 */
package com.evlerio.elffpluss.adapters;

import android.annotation.SuppressLint;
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
import com.evlerio.elffpluss.models.AlbumBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class ArtistalbumContentAdapter extends RecyclerView.Adapter<ArtistalbumContentAdapter.DataObjectHolder> {

    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<AlbumBean> mContentList;
    /**
     * Maximum number of items to show, or -1 for no limit; see getItemCount.
     */
    private int mRenderingCount;


    public ArtistalbumContentAdapter(Context mContext, OnListItemButtonsClickListener callback, List<AlbumBean> contentList, RecyclerView recyclerView, int mRenderingCount) {
        this.mContext = mContext;
        this.mListener = callback;
        this.mContentList = contentList;
        this.mRenderingCount = mRenderingCount;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private ImageView contentImage;
        private IntroBoldRegularTextView albumName;
        private IntroBookRegularTextView artistName;

        DataObjectHolder(View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(R.id.content_img);
            albumName = itemView.findViewById(R.id.album_name);
            artistName = itemView.findViewById(R.id.artist_name);


        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content, parent, false);
        return new DataObjectHolder(view);
    }

    /**
     * Suppresses the lint warning about unused results from Glide's builder calls.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {


        // Decodes the thumbnail to a dimen_105-by-dimen_105 pixel square and shows default_album
        // until it arrives, then cross-fades in over 200 ms.
        Glide.with(mContext)
                .load(mContentList.get(holder.getAdapterPosition()).getImageUrlThumbnail())
                .apply(RequestOptions.overrideOf(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_105), mContext.getResources().getDimensionPixelSize(R.dimen.dimen_105)))
                .apply(RequestOptions.placeholderOf(R.drawable.default_album))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(holder.contentImage);

        holder.albumName.setText(mContentList.get(holder.getAdapterPosition()).getAlbumName());
        holder.artistName.setText(mContentList.get(holder.getAdapterPosition()).getArtistName());


        // The position captured at bind time is the fallback for when the holder has no adapter
        // position (NO_POSITION, -1), for example during a layout change.
        View.OnClickListener onClickListener = (v) -> {
            int pos = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                pos = holder.getAdapterPosition();
            }
            // Nothing is reported if the position is negative, so mContentList.get is never called
            // with a negative index.
            if (pos < 0)
                return;

            // Passes the album's id, names, thumbnail URL and description, along with the fixed
            // strings "1" and "0", under ALBUM_CLICK.
            mListener.onListItemButtonClick(pos,
                    ListItemClickedButtonEnum.ALBUM_CLICK,
                    mContentList.get(pos).getAlbumId(),
                    "1",
                    mContentList.get(pos).getAlbumName(),
                    mContentList.get(pos).getArtistName(),
                    mContentList.get(pos).getImageUrlThumbnail(),
                    mContentList.get(pos).getAlbumDescription(),
                    "0");

        };

        holder.itemView.setOnClickListener(onClickListener);

    }

    @Override
    public int getItemCount() {

        // With a limit, the count is the smaller of the limit and the list size: a limit of 6
        // gives 6 for a 10-item list and 4 for a 4-item list.
        if (mRenderingCount == -1) {
            return mContentList.size();
        } else {
            return ((mRenderingCount <= mContentList.size()) ? mRenderingCount : mContentList.size());
        }
    }


}
