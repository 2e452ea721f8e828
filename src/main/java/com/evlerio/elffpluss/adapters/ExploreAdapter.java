/*
 * Displays the explore screen as a vertical list of category rows, each holding a heading, a
 * horizontal nested RecyclerView and a "more" button. Each row's kind comes from its cat_id
 * string: "1" and "4" show contents through ContentAdapter, "2" shows playlists through
 * AlbumAdapter, "3" shows subcategories through FixedCategoryAdapter, and any other id hides the
 * whole row. For ids 1, 2 and 4 a CategoryBean is built on the first bind and cached on the
 * ExploreCatBean. The "more" button later hands that bean to the shared listener.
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
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.ExploreCatBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;
import java.util.List;

public class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.DataObjectHolder> {
    private Context mContext;
    private OnListItemButtonsClickListener mListener;
    private List<ExploreCatBean> mContentList;
    /**
     * Reassigned on every bind of a category "1" or "4" row, so it always holds the ContentAdapter
     * of the most recently bound such row.
     */
    private ContentAdapter contentAdapter;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private RecyclerView exploreContentList;
        private IntroBoldRegularTextView exploreHeadingText;
        private IntroBookRegularTextView exploreMoreBtn;

        DataObjectHolder(View itemView) {
            super(itemView);
            exploreContentList = itemView.findViewById(R.id.content_list);
            exploreHeadingText = itemView.findViewById(R.id.heading);
            exploreMoreBtn = itemView.findViewById(R.id.more_btn);
        }
    }

    public ExploreAdapter(Context mContext, OnListItemButtonsClickListener mListener, List<ExploreCatBean> mContentList) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mContentList = mContentList;
    }

    /**
     * Returns null until a category "1" or "4" row has been bound; after that it returns the
     * adapter from the latest such bind, not one for any specific row.
     */
    public ContentAdapter getContentAdapter() {
        return contentAdapter;
    }

    @Override
    public ExploreAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ExploreAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExploreAdapter.DataObjectHolder holder, final int position) {

        holder.exploreHeadingText.setText(mContentList.get(holder.getAdapterPosition()).getCat_name());
        holder.exploreHeadingText.setVisibility(View.VISIBLE);
        holder.exploreContentList.setVisibility(View.VISIBLE);

        // A fresh horizontal manager is made on each bind, so every nested list scrolls sideways
        // inside the vertical outer list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.exploreContentList.setHasFixedSize(true);

        // Keeps up to five off-screen child views of the nested list ready before they go back to
        // the shared recycling pool.
        holder.exploreContentList.setItemViewCacheSize(5);
        holder.exploreContentList.setDrawingCacheEnabled(true);
        holder.exploreContentList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        holder.exploreContentList.setLayoutManager(linearLayoutManager);

        // cat_id is compared as a string, so "1" and "01" are different cases and an unknown id
        // falls through to default.
        switch (mContentList.get(holder.getAdapterPosition()).getCat_id()){
            case "1":
            case "4":
                // Both counts are numeric strings; parseInt throws if either is not a plain
                // integer. With rendering count 10 and total 25 the button shows; with 25 and 25
                // it is hidden.
                if (Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getRenderingCount()) >= Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount())) {
                    holder.exploreMoreBtn.setVisibility(View.GONE);
                } else {
                    holder.exploreMoreBtn.setVisibility(View.VISIBLE);
                }
                ArrayList<ContentBean> albumList = mContentList.get(holder.getAdapterPosition()).getContents();
                // The rendering count is passed as a number, so the nested list can be told how
                // many items to show.
                contentAdapter = new ContentAdapter(mContext, albumList, Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getRenderingCount()), mListener);
                holder.exploreContentList.setAdapter(contentAdapter);
                // The bean is built only once per ExploreCatBean; later binds of the same row
                // reuse it, so the counts and list it holds are those from the first bind.
                if(mContentList.get(holder.getAdapterPosition()).getCategoryBean() == null){
                        CategoryBean categoryBean = new CategoryBean();
                        categoryBean.setCurrentCount(mContentList.get(holder.getAdapterPosition()).getCurrentCount());
                        categoryBean.setTotalCount(mContentList.get(holder.getAdapterPosition()).getTotalCount());
                        categoryBean.setCategoryName(mContentList.get(holder.getAdapterPosition()).getCat_name());
                        categoryBean.setCategoryId(mContentList.get(holder.getAdapterPosition()).getCat_id());
                        // "0" marks a non-playlist category; the more-click handler and
                        // FixedCategoryAdapter both read this flag.
                        categoryBean.setIsPlaylistCat("0");
                        categoryBean.setSearchDataList(albumList);
                        // Category "1" maps to content type "1" and category "4" maps to "2".
                        categoryBean.setContentType(mContentList.get(holder.getAdapterPosition()).getCat_id().equalsIgnoreCase("1")? "1" : "2");
                        mContentList.get(holder.getAdapterPosition()).setCategoryBean(categoryBean);
                }
                break;
            case "2":
                if (Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getRenderingCount()) >= Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getTotalCount())) {
                    holder.exploreMoreBtn.setVisibility(View.GONE);
                } else {
                    holder.exploreMoreBtn.setVisibility(View.VISIBLE);
                }
                holder.exploreHeadingText.setText(mContentList.get(holder.getAdapterPosition()).getCat_name());
                // Same lazy caching as the content case, but the bean is flagged as a playlist
                // category and carries playlists instead of a search data list.
                if (mContentList.get(holder.getAdapterPosition()).getCategoryBean() == null){
                    CategoryBean categoryBean = new CategoryBean();
                    categoryBean.setCurrentCount(mContentList.get(holder.getAdapterPosition()).getCurrentCount());
                    categoryBean.setTotalCount(mContentList.get(holder.getAdapterPosition()).getTotalCount());
                    categoryBean.setCategoryName(mContentList.get(holder.getAdapterPosition()).getCat_name());
                    categoryBean.setCategoryId(mContentList.get(holder.getAdapterPosition()).getCat_id());
                    categoryBean.setIsPlaylistCat("1");
                    categoryBean.setPlaylists(mContentList.get(holder.getAdapterPosition()).getPlaylists());
                    categoryBean.setContentType("1");
                    mContentList.get(holder.getAdapterPosition()).setCategoryBean(categoryBean);
                }
                // The playlists and their count come from the cached CategoryBean rather than from
                // the ExploreCatBean, so after the first bind this row keeps showing the list
                // captured then.
                AlbumAdapter albumAdapter = new AlbumAdapter(mContext, mContentList.get(holder.getAdapterPosition()).getCategoryBean().getContentType(), mListener, mContentList.get(holder.getAdapterPosition()).getCategoryBean().getPlaylists(), holder.exploreContentList, mContentList.get(holder.getAdapterPosition()).getCategoryBean().getPlaylists().size(), Integer.parseInt(mContentList.get(holder.getAdapterPosition()).getRenderingCount()), R.layout.item_content);
                holder.exploreContentList.setAdapter(albumAdapter);
                break;
            case "3":
                // Subcategory rows never show the "more" button, and no CategoryBean is built for
                // them.
                FixedCategoryAdapter fixedCategoryAdapter = new FixedCategoryAdapter(mContext, mContentList.get(holder.getAdapterPosition()).getCategories(), mListener);
                holder.exploreContentList.setAdapter(fixedCategoryAdapter);
                holder.exploreMoreBtn.setVisibility(View.GONE);
                break;
                // Unknown category ids collapse the heading, list and button, which leaves the row
                // with nothing visible.
                default:
                    holder.exploreMoreBtn.setVisibility(View.GONE);
                    holder.exploreHeadingText.setVisibility(View.GONE);
                    holder.exploreContentList.setVisibility(View.GONE);
        }

        holder.exploreMoreBtn.setOnClickListener(view -> {
            // The bound position is only a fallback. The live adapter position is preferred
            // because items may have moved since this bind, and NO_POSITION (-1) is rejected by
            // the check below.
            int pos = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                pos = holder.getAdapterPosition();
            }
            if (pos < 0) return;
            // The last argument is true for a non-playlist category (flag "0") and false for a
            // playlist category (flag "1").
            mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.MORE_CLICK, mContentList.get(pos).getCategoryBean(), false, !mContentList.get(pos).getCategoryBean().getIsPlaylistCat().equalsIgnoreCase("1"));

        });
    }

    @Override
    public int getItemCount() {
        return mContentList.size();
    }
}
