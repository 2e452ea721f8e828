/*
 * Builds banner pages for a ViewPager from a list of ContentBean items, one page per item. Each
 * page is an item_banner view whose image Glide loads from the item's image URL, with a
 * placeholder chosen by content type. Tapping the image turns the item's content type code into a
 * listener call. Codes 1, 2, 4, 5 and 6 pass the bean with a matching click kind, code 3 passes
 * album fields, and a null or any other code does nothing.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ContentBean;

import java.util.List;

public class ScreenSlidePagerAdapter extends PagerAdapter {
    private AppBarLayout appBar;
    private Context context;
    private List<ContentBean> mContentList;
    private OnListItemButtonsClickListener mListener;

    public ScreenSlidePagerAdapter(Context context, OnListItemButtonsClickListener listener, List<ContentBean> contentList, AppBarLayout appBar) {
        this.context = context;
        this.appBar = appBar;
        this.mListener = listener;
        this.mContentList = contentList;
    }

    @Override
    public int getCount() {
        return mContentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.item_banner, container, false);

        ImageView bannerImage = itemView.findViewById(R.id.banner_image);

        // Content type "3" gets default_album as its placeholder; null or any other type gets
        // default_music. The null check comes first, so equals is never called on null.
        RequestOptions requestOptionsSinger = RequestOptions.placeholderOf(mContentList.get(position).getContentType() != null && mContentList.get(position).getContentType().equals("3") ? R.drawable.default_album : R.drawable.default_music);

        Glide.with(context)
                .load(mContentList.get(position).getImageUrl())
                .apply(requestOptionsSinger)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(bannerImage);

        // PagerAdapter expects instantiateItem to add the page to the container itself. The
        // returned view then serves as the page's key.
        container.addView(itemView);

        // The position is fixed when this page is built and is used for every tap on it.
        bannerImage.setOnClickListener(view -> {

            // Switching on a null String throws, so a tap on an item with no type is dropped here.
            if (mContentList.get(position).getContentType() == null) {
                return;
            }

            switch (mContentList.get(position).getContentType()) {

                case "1":
                    mListener.onListItemButtonClick(position,
                            ListItemClickedButtonEnum.MUSIC_CONTENT_CLICK, mContentList.get(position));
                    break;

                case "2":
                    mListener.onListItemButtonClick(position,
                            ListItemClickedButtonEnum.VIDEO_CONTENT_CLICK, mContentList.get(position));
                    break;

                case "3":
                    // Album taps pass separate fields instead of the bean. These are the album id
                    // and a level flag, then the title, artist name, thumbnail URL, the title
                    // again and a literal "0". The flag is "2" only when the next-level type trims
                    // to "2", and "1" otherwise, so null, blank or " 3 " all give "1".
                    mListener.onListItemButtonClick(position,
                            ListItemClickedButtonEnum.ALBUM_CLICK, mContentList.get(position).getAlbumId(),
                            mContentList.get(position).getNextLevelType() != null &&
                            !mContentList.get(position).getNextLevelType().trim().isEmpty() &&
                            mContentList.get(position).getNextLevelType().trim().equals("2") ? "2" : "1",
                            mContentList.get(position).getTitle(), mContentList.get(position).getArtistName(),
                            mContentList.get(position).getImageUrlThumbnail(),
                            mContentList.get(position).getTitle(), "0");
                    break;

                case "4":
                    mListener.onListItemButtonClick(position,
                            ListItemClickedButtonEnum.ARTIST_CLICK, mContentList.get(position));
                    break;

                case "5":
                    mListener.onListItemButtonClick(position,
                            ListItemClickedButtonEnum.RADIO_CLICK, mContentList.get(position));
                    break;

                case "6":
                    mListener.onListItemButtonClick(position,
                            ListItemClickedButtonEnum.PLAYLIST_CLICK, mContentList.get(position));
                    break;
            }

        });

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, as returned by instantiateItem, so an identity
        // comparison matches a page to its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
