/*
 * Builds an artist's album section with one row per category. Each row has a heading, a "more"
 * button and its own horizontal nested RecyclerView of that category's albums, backed by a fresh
 * ArtistalbumContentAdapter. The first row lays its albums out in one horizontal line and never
 * shows the more button. Later rows use two horizontal lines and show the more button only while
 * renderingCount is below the category's total. Tapping more reports the category together with
 * the artist id.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;

public class ArtistAlbumAdapter extends RecyclerView.Adapter<ArtistAlbumAdapter.DataObjectHolder> {

    private ArrayList<CategoryBean> mContentList;
    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    /**
     * Stays -1 when the list is null or empty. Otherwise it holds the count passed to the
     * constructor, which is also handed to every nested adapter.
     */
    private int renderingCount = -1;
    private String artistId;

    public ArtistAlbumAdapter(Context context, OnListItemButtonsClickListener listener, ArrayList<CategoryBean> contentList, String artistId, int renderingCount) {
        this.mContext = context;
        this.mListener = listener;
        this.artistId = artistId;
        this.mContentList = contentList;
        if (mContentList != null && !mContentList.isEmpty()) {
            this.renderingCount = renderingCount;
        }
    }

    @Override
    public ArtistAlbumAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View ratioView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ArtistAlbumAdapter.DataObjectHolder(ratioView);
    }

    @Override
    public void onBindViewHolder(final ArtistAlbumAdapter.DataObjectHolder dataObjectHolder, final int position) {

        GridLayoutManager gridLayoutManager;
        // The first category always gets a single horizontal line and no more button.
        if (position == 0) {
            gridLayoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
            dataObjectHolder.moreBtn.setVisibility(View.GONE);
        } else {
            gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false);
            // The category total is a string parsed with Integer.parseInt, so a non-numeric value
            // throws NumberFormatException. Example: with renderingCount 10, a total of "8" hides
            // the button and "25" shows it.
            if (mContentList != null && mContentList.get(dataObjectHolder.getAdapterPosition()) != null && renderingCount >= Integer.parseInt(mContentList.get(dataObjectHolder.getAdapterPosition()).getTotalCount())) {
                dataObjectHolder.moreBtn.setVisibility(View.GONE);
            } else {
                dataObjectHolder.moreBtn.setVisibility(View.VISIBLE);
            }
        }
        // A new layout manager is built on every bind because a recycled holder can move between
        // position 0 and later positions, which need different span counts.
        dataObjectHolder.rvCategory.setLayoutManager(gridLayoutManager);

        // Must run after the layout manager is set, because it may attach a new adapter to the
        // same nested list.
        nullDataCheck(dataObjectHolder);

        if (mContentList != null) {
            dataObjectHolder.headingText.setText(mContentList.get(dataObjectHolder.getAdapterPosition()).getCategoryName());
            dataObjectHolder.moreBtn.setOnClickListener(v -> {
                int adapterPosition = position;
                if (dataObjectHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    adapterPosition = dataObjectHolder.getAdapterPosition();
                }
                if (adapterPosition < 0) return;
                // The artist id from the constructor is sent as the extra value.
                mListener.onListItemButtonClick(adapterPosition, ListItemClickedButtonEnum.MORE_ALBUM_CLICK, mContentList.get(adapterPosition), artistId);
            });
        }
    }

    /**
     * Shows the "no result" text and hides the nested list when the category's album list is null
     * or empty. Otherwise it shows the list and attaches a new ArtistalbumContentAdapter built
     * from those albums, so each bind replaces the nested adapter.
     */
    private void nullDataCheck(DataObjectHolder dataObjectHolder) {
        if (mContentList != null && mContentList.get(dataObjectHolder.getAdapterPosition()).getAlbums() != null && !mContentList.get(dataObjectHolder.getAdapterPosition()).getAlbums().isEmpty()) {
            dataObjectHolder.tvNoResult.setVisibility(View.GONE);
            dataObjectHolder.rvCategory.setVisibility(View.VISIBLE);

            ArtistalbumContentAdapter albumContentAdapter = new ArtistalbumContentAdapter(mContext, mListener, mContentList.get(dataObjectHolder.getAdapterPosition()).getAlbums(), dataObjectHolder.rvCategory, renderingCount);
            dataObjectHolder.rvCategory.setAdapter(albumContentAdapter);
        } else {
            dataObjectHolder.tvNoResult.setVisibility(View.VISIBLE);
            dataObjectHolder.rvCategory.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        private IntroBoldRegularTextView headingText, tvNoResult;
        private RecyclerView rvCategory;
        private IntroBookRegularTextView moreBtn;

        DataObjectHolder(View itemView) {
            super(itemView);
            rvCategory = itemView.findViewById(R.id.content_list);
            headingText = itemView.findViewById(R.id.heading);
            tvNoResult = itemView.findViewById(R.id.tv_no_result);
            moreBtn = itemView.findViewById(R.id.more_btn);
        }

    }
}
