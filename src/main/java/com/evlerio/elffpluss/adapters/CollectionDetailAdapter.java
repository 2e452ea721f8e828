/*
 * Binds the items of one content category to rows and implements SectionIndexer for alphabetical
 * fast scrolling. The category type string decides the title, description, placeholder image,
 * more-button visibility and duration for each row. Row taps and download-progress taps are handed
 * to AdapterUtils, while the more button sends MORE_CONTENT_CLICK with the item itself to the
 * listener. Each row's download and cache state comes from Utilities.updateDownloadCacheStatus,
 * which also receives this adapter. getSections builds the per-letter first positions that
 * getPositionForSection reads, so it must run before any position lookup.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.PieProgressView;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailAdapter extends RecyclerView.Adapter<CollectionDetailAdapter.DataObjectHolder> implements SectionIndexer {

    private ArrayList<ContentBean> mContentList;
    /**
     * Runs parallel to the labels from getSections: entry k holds the index of the first item
     * filed under label k, or -1 when none is. It stays null until getSections runs.
     */
    private ArrayList<Integer> mSectionPositions;
    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private String categoryType;
    /**
     * Set in the constructor, before any holder exists, because each inner DataObjectHolder reads
     * it while being built to zero the option layout's margins.
     */
    private boolean isSearch;

    public CollectionDetailAdapter(Context context, ArrayList<ContentBean> contentList, String categoryType, OnListItemButtonsClickListener listener, boolean isSearch) {
        this.mContentList = contentList;
        this.mContext = context;
        this.mListener = listener;
        this.categoryType = categoryType;
        this.isSearch = isSearch;
    }

    public String getCategoryType() {
        return categoryType;
    }

    /**
     * Removes the item only from the backing list and sends no change notification to the
     * RecyclerView.
     */
    public void contentDeleted(int pos) {
        mContentList.remove(pos);
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it change what
     * the adapter shows.
     */
    public ArrayList<ContentBean> getmContentList() {
        return mContentList;
    }

    @Override
    public CollectionDetailAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_layout, parent, false);
        return new DataObjectHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int pos) {

        // set click listener to whole view
        holder.itemView.setOnClickListener(v -> {
           AdapterUtils.contentClick(pos, holder.getAdapterPosition(), mContentList, mListener, categoryType);
        });

        // Looks up download and cache state by the item's primary id and updates the two status
        // views and the progress view; the adapter is passed along as well.
        Utilities.updateDownloadCacheStatus(mContentList.get(holder.getAdapterPosition()).getPrimaryId(), holder.downloadStatusView, holder.progressView, holder.cacheStatusView, this);
        holder.progressView.setOnClickListener(view -> AdapterUtils.progressClick(pos,holder.getAdapterPosition(),mContentList,mListener));
        // set title desc and image according to content type

        switch (categoryType) {
            case "1":
                renderContent(holder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContentList.get(holder.getAdapterPosition()).getArtistName(),
                        mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_music, View.VISIBLE, mContentList.get(holder.getAdapterPosition()).getDuration());
                break;
            case "2":
                renderContent(holder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContentList.get(holder.getAdapterPosition()).getArtistName(),
                        mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_video, View.GONE, "");
                break;
            case "3":
                renderContent(holder, mContentList.get(holder.getAdapterPosition()).getAlbumName(), mContentList.get(holder.getAdapterPosition()).getArtistName(),
                        mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_album, View.GONE, "");
                break;
            // Artist types "4" and "9" show the artist name above a formatted album count.
            case "4":
            case "9":
                renderContent(holder, mContentList.get(holder.getAdapterPosition()).getArtistName(), mContext.getResources().getString(R.string.album_count,
                        mContentList.get(holder.getAdapterPosition()).getAlbumCount()), mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_artist, View.GONE, "");
                break;
            case "5":
                // Long.parseLong throws NumberFormatException when favCount is null or not a plain
                // integer, so radio items must carry a numeric count.
                String radioListeners = mContext.getResources().getString(R.string.radio_fav_text, Utilities.formatNumber(Long.parseLong(mContentList.get(holder.getAdapterPosition()).getFavCount())));
                renderContent(holder, mContentList.get(holder.getAdapterPosition()).getRadioDesc(), radioListeners,
                        mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_radio, View.GONE, "");
                break;

            case "6":
                String playlistType;
                // Only an isUserPlaylist value of "1" marks a user playlist; null or any other
                // value uses the curated wording. Both wordings show the song count and the total
                // duration.
                if (mContentList.get(holder.getAdapterPosition()).getIsUserPlaylist() != null && mContentList.get(holder.getAdapterPosition()).getIsUserPlaylist().equals("1")) {
                    playlistType = mContext.getResources().getString(R.string.playlist_songs_count,
                            mContentList.get(holder.getAdapterPosition()).getSongCount(), Utilities.timeSecsToString(mContentList.get(holder.getAdapterPosition()).getPlaylistDuration()));
                } else {
                    playlistType = mContext.getResources().getString(R.string.curated_songs_count,
                            mContentList.get(holder.getAdapterPosition()).getSongCount(), Utilities.timeSecsToString(mContentList.get(holder.getAdapterPosition()).getPlaylistDuration()));

                }
                renderContent(holder, mContentList.get(holder.getAdapterPosition()).getPlaylistTitle(), playlistType, mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_playlist, View.GONE, "");
                break;
            case "7":
                renderContent(holder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContentList.get(holder.getAdapterPosition()).getArtistName(),
                        mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_music, View.VISIBLE, mContentList.get(holder.getAdapterPosition()).getDuration());
                break;
            case "8":
                renderContent(holder, mContentList.get(holder.getAdapterPosition()).getPlaylistTitle(),
                        mContext.getResources().getString(R.string.songs_count, mContentList.get(holder.getAdapterPosition()).getSongCount()),
                        mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_playlist, View.GONE, "");
                break;

            // Unknown category types fall back to a song-style row that shows the more button but
            // no duration.
            default:
                renderContent(holder, mContentList.get(holder.getAdapterPosition()).getTitle(), mContentList.get(holder.getAdapterPosition()).getArtistName(),
                        mContentList.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_music, View.GONE, "");
                break;

        }


        holder.moreBtn.setOnClickListener(view -> {
            // Resolves the position the same way as the row click: the current adapter position,
            // or the bind-time position when the holder reports NO_POSITION.
            int adapterPosition = holder.getAdapterPosition() != RecyclerView.NO_POSITION? holder.getAdapterPosition():pos;
            if (adapterPosition>=0){
                mListener.onListItemButtonClick(adapterPosition, ListItemClickedButtonEnum.MORE_CONTENT_CLICK,
                        mContentList.get(adapterPosition), categoryType);
            }
        });

    }

    /**
     * Loads the image with Glide, centre-cropped to a square of dimen_30 pixels, with the category
     * placeholder and a 200 ms cross-fade, then fills in the texts. viewVisibility applies to the
     * more button only.
     */
    private void renderContent(DataObjectHolder holder, String title, String desc, String image, int viewVisibility, int placeholderDrawable, int durationVisibility, String duration) {
        // set content on view

        Glide.with(mContext).load(image)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.overrideOf(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30), mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30)))
                .apply(RequestOptions.placeholderOf(placeholderDrawable))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(holder.ivContentType);

        holder.moreBtn.setVisibility(viewVisibility);
        holder.tvTitle.setText(title);
        holder.tvDesc.setText(desc);
        // The duration text goes through Utilities.timeSecsToString for every row, including rows
        // where the view is then hidden with GONE.
        holder.tvDuration.setText(Utilities.timeSecsToString(duration));
        holder.tvDuration.setVisibility(durationVisibility);
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }

    @Override
    public Object[] getSections() {
        // A capacity of 27 covers "#" plus the 26 letters A to Z.
        List<String> sectionLetters = new ArrayList<>(27);
        mSectionPositions = new ArrayList<>(27);
        for (int i = 'A'; i <= 'Z'; i++) {
            sectionLetters.add(((Character) ((char) i)).toString());
            mSectionPositions.add(-1);
        }
        // "#" is inserted first in both lists, so they stay aligned: labels run "#", "A" ... "Z"
        // at indices 0 to 26.
        sectionLetters.add(0, "#");
        mSectionPositions.add(0, -1);

        // Fills mSectionPositions as a side effect; the labels returned are the same whatever the
        // list contains.
        getIndexSections(sectionLetters);

        return sectionLetters.toArray(new String[sectionLetters.size()]);
    }

    private void getIndexSections(List<String> sectionLetters) {

        int iterationSize = mContentList.size();

        // A single pass in list order, so each label keeps the index of the first item filed under
        // it.
        for (int i = 0; i < iterationSize; i++) {
            String selectionLetter = "";

            // The field whose first character decides the section follows the same category
            // mapping as the row title; category types not listed here keep the initial value.
            switch (categoryType) {
                case "1":
                case "7":
                case "2":
                    selectionLetter = String.valueOf(Utilities.getcharAtIndex(mContentList.get(i).getTitle(), 0, true));
                    break;
                case "5":
                    selectionLetter = String.valueOf(Utilities.getcharAtIndex(mContentList.get(i).getRadioDesc(), 0, true));
                    break;
                case "3":
                    selectionLetter = String.valueOf(Utilities.getcharAtIndex(mContentList.get(i).getAlbumName(), 0, true));
                    break;
                case "4":
                case "9":
                    selectionLetter = String.valueOf(Utilities.getcharAtIndex(mContentList.get(i).getArtistName(), 0, true));
                    break;
                case "6":
                case "8":
                    selectionLetter = String.valueOf(Utilities.getcharAtIndex(mContentList.get(i).getPlaylistTitle(), 0, true));
                    break;
            }

            // Anything Utilities.isAlphabet rejects is filed under "#".
            if (!Utilities.isAlphabet(selectionLetter)) {
                selectionLetter = "#";
            }
            // Only the first item for each label is recorded: a value other than -1 means an
            // earlier item already claimed that label, and a letter not among the 27 labels is
            // ignored. For example, if the first item yielding "B" is at index 3, entry 2 becomes
            // 3.
            if (sectionLetters.contains(selectionLetter) && mSectionPositions.get(sectionLetters.indexOf(selectionLetter)) == -1) {
                if (Utilities.isAlphabet(selectionLetter)) {
                    // Removing and then adding at the same index replaces the entry while keeping
                    // the list at 27 elements.
                    mSectionPositions.remove(sectionLetters.indexOf(selectionLetter));
                    mSectionPositions.add(sectionLetters.indexOf(selectionLetter), i);
                } else {
                    // The "#" entry always sits at index 0.
                    mSectionPositions.remove(0);
                    mSectionPositions.add(0, i);
                }

            }
        }

    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Index 0 is "#" and indices 1 to 26 are A to Z, and a result of -1 means no item falls in
        // that section. getSections must have run first, because that is where this list is built.
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    //--------------------------------Data object holder class ---------------------

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private IntroBookRegularTextView tvDesc;
        private IntroBoldRegularTextView tvTitle;
        private IntroBookRegularTextView tvDuration;
        private ImageView ivContentType;
        private ImageView moreBtn;
        private PieProgressView progressView;
        private View cacheStatusView;
        private View downloadStatusView;
        private LinearLayout optionLinear;

        DataObjectHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            ivContentType = itemView.findViewById(R.id.iv_content_type);
            moreBtn = itemView.findViewById(R.id.more_btn);
            progressView = itemView.findViewById(R.id.download_progress);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);
            optionLinear = itemView.findViewById(R.id.option_linear);
            if (isSearch) {
                // In search mode every margin of the option layout is set to zero. The cast
                // requires the layout's parent to be a RelativeLayout, and setMarginEnd exists
                // only from API 17, hence the version check.
                RelativeLayout.LayoutParams paramsLinearLayout = (RelativeLayout.LayoutParams) optionLinear.getLayoutParams();
                paramsLinearLayout.setMargins(0, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    paramsLinearLayout.setMarginEnd(0);
                }
                optionLinear.setLayoutParams(paramsLinearLayout);
            }
        }

    }

}
