/*
 * Lists the categories of one category detail page, tagging each bound CategoryBean with catId.
 * Each row's category type picks a renderer: "3" for albums, "4" for artists, "6" for playlists.
 * The renderer fills a horizontal nested list and shows More only when the type's rendering limit
 * is below totalCount. Tapping More sends MORE_CLICK with the bean and a flag that is true unless
 * the type is "3".
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;

public class CategoryDetailAdapter extends RecyclerView.Adapter<CategoryDetailAdapter.DataObjectHolder> {

    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private ArrayList<CategoryBean> mContentList;
    /**
     * Written into each bound CategoryBean through setCategoryId, so listeners that receive the
     * bean see this id.
     */
    private String catId;

    public CategoryDetailAdapter(Context mContext, OnListItemButtonsClickListener callback, ArrayList<CategoryBean> contentList, String catId) {
        this.mContext = mContext;
        this.mListener = callback;
        this.mContentList = contentList;
        this.catId = catId;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private RecyclerView cDetailContentList;
        private IntroBoldRegularTextView cDetailHeadingText;
        private IntroBookRegularTextView cDetailMoreBtn;

        DataObjectHolder(View itemView) {
            super(itemView);


            cDetailContentList = itemView.findViewById(R.id.content_list);
            cDetailHeadingText = itemView.findViewById(R.id.heading);
            cDetailMoreBtn = itemView.findViewById(R.id.more_btn);

        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.cDetailHeadingText.setText(mContentList.get(holder.getAdapterPosition()).getCategoryName());
        // Changes the shared model object in place on every bind, not only the view.
        mContentList.get(holder.getAdapterPosition()).setCategoryId(catId);

        // A fresh horizontal layout manager per bind, since a layout manager cannot be attached to
        // two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        holder.cDetailContentList.setHasFixedSize(true);
        holder.cDetailContentList.setItemViewCacheSize(5);
        holder.cDetailContentList.setDrawingCacheEnabled(true);
        holder.cDetailContentList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        holder.cDetailContentList.setLayoutManager(linearLayoutManager);

        // This switch compares the type exactly, without trimming. Any other value skips all three
        // renderers, so neither the More button visibility nor the nested adapter is set in this
        // bind.
        switch (mContentList.get(holder.getAdapterPosition()).getCategoryType()) {

            case "3": //"3" refers to albums
                renderAlbumCategory(holder);
                break;

            case "4": //"4" refers to artists
                renderArtistCategory(holder);
                break;

            case "6": //"6" refers to playlists
                renderPlaylistCategory(holder);
                break;


        }


        holder.cDetailMoreBtn.setOnClickListener((v) -> {
            int pos = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                pos = holder.getAdapterPosition();
            }

            if (pos < 0)
                return;

            // The boolean uses the trimmed type, so " 3" still counts as an album category here
            // even though the switch above does not match it.
            mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.MORE_CLICK, mContentList.get(pos), !mContentList.get(pos).getCategoryType().trim().equals("3"));

        });

    }

    /* render artist category */
    private void renderArtistCategory(DataObjectHolder holder) {
        // Both the artist limit and the total are parsed from strings. Example: limit "10" and
        // total "10" hide More, and total "11" shows it.
        if (Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getArtist_rendering_limit()) >= Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount())) {
            holder.cDetailMoreBtn.setVisibility(View.GONE);

        } else {
            holder.cDetailMoreBtn.setVisibility(View.VISIBLE);

        }


        //Assigning artist adapter
        if (mContentList.get(holder.getAdapterPosition()).getArtists() != null) {
            ArtistAdapter categoriesContentAdapter = new ArtistAdapter(
                    mContext,
                    mContentList.get(holder.getAdapterPosition()).getContentType(),
                    mListener,
                    mContentList.get(holder.getAdapterPosition()).getArtists(),
                    holder.cDetailContentList,
                    Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount()),
                    Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getArtist_rendering_limit()),
                    R.layout.item_content);

            holder.cDetailContentList.setAdapter(categoriesContentAdapter);

        }
    }

    /* render playlist category */
    private void renderPlaylistCategory(DataObjectHolder holder) {
        // Marks the bean as a playlist category, the flag CategoryAdapter checks to choose
        // playlists over albums.
        mContentList.get(holder.getAdapterPosition()).setIsPlaylistCat("1");

        if (Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getPlaylist_rendering_limit()) >= Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount())) {
            holder.cDetailMoreBtn.setVisibility(View.GONE);

        } else {
            holder.cDetailMoreBtn.setVisibility(View.VISIBLE);

        }

        // Uses the playlist list with AlbumAdapter, the same card adapter as albums, limited by
        // the playlist rendering limit.
        if (mContentList.get(holder.getAdapterPosition()).getPlaylists() != null) {
            AlbumAdapter categoriesPlaylistAdapter = new AlbumAdapter(
                    mContext,
                    mContentList.get(holder.getAdapterPosition()).getContentType(),
                    mListener,
                    mContentList.get(holder.getAdapterPosition()).getPlaylists(),
                    holder.cDetailContentList,
                    Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount()),
                    Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getPlaylist_rendering_limit()),
                    R.layout.item_content);
            holder.cDetailContentList.setAdapter(categoriesPlaylistAdapter);
        }
    }

    /* render album category */
    private void renderAlbumCategory(DataObjectHolder holder) {
        // Marks the bean as an album category ("0"), so CategoryAdapter's flag check picks
        // getAlbums for it.
        mContentList.get(holder.getAdapterPosition()).setIsPlaylistCat("0");

        if (Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getAlbum_rendering_limit()) >= Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount())) {
            holder.cDetailMoreBtn.setVisibility(View.GONE);

        } else {
            holder.cDetailMoreBtn.setVisibility(View.VISIBLE);

        }

        if (mContentList.get(holder.getAdapterPosition()).getAlbums() != null) {
            AlbumAdapter categoriesContentAdapter = new AlbumAdapter(
                    mContext,
                    mContentList.get(holder.getAdapterPosition()).getContentType(),
                    mListener,
                    mContentList.get(holder.getAdapterPosition()).getAlbums(),
                    holder.cDetailContentList,
                    Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount()),
                    Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getAlbum_rendering_limit()),
                    R.layout.item_content);

            holder.cDetailContentList.setAdapter(categoriesContentAdapter);
        }

    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the RecyclerView shows nothing.
        return (mContentList != null) ? mContentList.size() : 0;
    }


}
