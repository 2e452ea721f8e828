/*
 * Shows search results as rows whose title, subtitle, thumbnail and more-button visibility depend
 * on a category code fixed for the whole list. onBindViewHolder fills each row through
 * renderContent. Clicks on the row, the more button and the download progress view go to the
 * shared OnListItemButtonsClickListener, each tagged with a different ListItemClickedButtonEnum.
 * Each click handler works out the row position again when the click happens rather than trusting
 * the position captured at bind time. getItemCount can cap the number of rows shown without
 * trimming the list.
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
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.PieProgressView;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.List;

public class SearchViewAdapter extends RecyclerView.Adapter<SearchViewAdapter.DataObjectHolder> {

	private Context mContext;
	private OnListItemButtonsClickListener mListener;
	private List<ContentBean> mContentList;
	/**
	 * Row limit: -1 shows the whole list, and any other value caps the count in getItemCount.
	 */
	private int mRenderingCount;
	private String categoryType;

	SearchViewAdapter(Context context, OnListItemButtonsClickListener listener, List<ContentBean> contentList,
					  String categoryType, int renderingCount){
		this.mContext = context;
		this.mListener = listener;
		this.mContentList = contentList;
		this.categoryType = categoryType;
		this.mRenderingCount = renderingCount;
	}

	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_search_content, parent, false);

		return new DataObjectHolder(view);
	}

	@Override
	public void onBindViewHolder( final DataObjectHolder holder, final int position1 ) {
		// Prefers the holder's current adapter position and falls back to the bind-time position
		// when it is -1. The same rule is repeated in every click handler.
		final int position = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() :  position1;
		if( position < 0 )
			return;

		// A missing or blank duration sets empty text, so a recycled row never keeps the duration
		// of the item it showed before.
		if( mContentList != null && mContentList.get(position) != null
				&& mContentList.get(position).getDuration() != null && !mContentList.get(position).getDuration().trim().isEmpty() )
			holder.tvDuration.setText(Utilities.timeSecsToString( mContentList.get(position).getDuration() ));
		else
			holder.tvDuration.setText("");

		// Passes the bind-time position only as a fallback, because contentClick resolves the real
		// position again when the click happens.
		holder.itemView.setOnClickListener( view -> contentClick(position1, holder));

		if (mContentList != null){
			// categoryType: "0"/"1" audio, "2" video, "3" playlist, "4" album, "5" artist, "6" radio
			switch (categoryType) {
				case "0":
				case "1":
					renderContent(holder, mContentList.get(position).getTitle()
							, mContentList.get(position).getArtistName(), View.VISIBLE, mContentList.get(position).getSmallImageUrl(), R.drawable.default_audio);
					// Only the audio categories refresh the download and cache indicators and let
					// a tap on the progress view cancel a download.
					Utilities.updateDownloadCacheStatus(mContentList.get(position).getPrimaryId(),
							holder.downloadStatusView, holder.progressView, holder.cacheStatusView, this);
					holder.progressView.setOnClickListener( view -> progressClick(position1, holder));
					break;
				case "2":
					renderContent(holder, mContentList.get(position).getTitle()
							, mContentList.get(position).getArtistName(), View.VISIBLE, mContentList.get(position).getSmallImageUrl(), R.drawable.default_video);
					break;
				case "3":
					// The playlist subtitle is built from a format resource that takes the song
					// count and the total playlist duration converted by timeSecsToString.
					renderContent(holder, mContentList.get(position).getPlaylistTitle()
							, mContext.getResources().getString(R.string.playlist_songs_count, mContentList.get(position).getSongCount(), Utilities.timeSecsToString( mContentList.get(position).getPlaylistDuration())), View.GONE, mContentList.get(position).getSmallImageUrl(), R.drawable.default_playlist);
					break;
				case "4":
					renderContent(holder, mContentList.get(position).getAlbumName()
							, Utilities.getArtistDetailData( Utilities.getArtistName(mContentList.get(position).getArtistName()), mContentList.get(position).getYearOfRelease()), View.GONE, mContentList.get(position).getSmallImageUrl(), R.drawable.default_album);
					break;
				case "5":
					// An album count of exactly "1" selects the singular resource. Any other
					// value, such as "3", uses album_count_more.
					if (mContentList.get(position).getAlbumCount().equals("1"))
						renderContent(holder, mContentList.get(position)
								.getArtistName(), mContext.getResources().getString(R.string.album_count, mContentList.get(position).getAlbumCount()), View.GONE, mContentList.get(position).getSmallImageUrl(), R.drawable.default_artist);
					else
						renderContent(holder, mContentList.get(position)
								.getArtistName(), mContext.getResources().getString(R.string.album_count_more, mContentList.get(position).getAlbumCount()), View.GONE, mContentList.get(position).getSmallImageUrl(), R.drawable.default_artist);
					break;
				case "6":
					// The favourite count string is parsed to a long before formatNumber formats
					// it into the radio_fav_text resource.
					renderContent(holder, mContentList.get(position).getRadioDesc(), mContext.getResources().getString(R.string.radio_fav_text, Utilities.formatNumber( Long.parseLong(mContentList.get(position).getFavCount()))), View.GONE, mContentList.get(position).getSmallImageUrl(), R.drawable.default_radio);
					break;
				default:
					break;
			}
		}

		holder.moreBtn.setOnClickListener(view -> {
			final int pos = ((holder.getAdapterPosition() != -1) ? holder.getAdapterPosition() : position1 );
			if( pos < 0 )
				return;
			// The more-button event carries the category code and this adapter along with the
			// item.
			mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.MORE_CONTENT_CLICK, mContentList.get(pos), categoryType, this);
		});

	}

	private void progressClick(int position, DataObjectHolder holder) {
		position = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() :  position;
		if( position < 0 )
			return;

		// Unlike the other handlers, the cancel-download event is sent without the category code.
		mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CANCEL_DOWNLOAD, mContentList.get(position), this);
	}

	private void contentClick(int position, DataObjectHolder holder) {
		position = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() :  position;
		if( position < 0 )
			return;

		mListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK, mContentList.get(position), categoryType, false);
	}

	/**
	 * The view parameter is the more button's visibility: VISIBLE for audio and video, GONE for
	 * every other category. Glide loads the image at a square size taken from dimen_30, shows the
	 * category's default icon until it arrives, and cross-fades it in over 200 ms.
	 */
	private void renderContent(DataObjectHolder holder, String title ,String desc,int view , String imageUrl, int defaultIcon){
		holder.moreBtn.setVisibility(view);
		holder.tvTitle.setText(title);
		holder.tvDesc.setText(desc);
		Glide.with(mContext)
				.load(imageUrl)
				.apply(RequestOptions.overrideOf(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30),
						mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30)))
				.apply(RequestOptions.placeholderOf(defaultIcon))
				.transition(DrawableTransitionOptions.withCrossFade(200))
				.into(holder.ivContentType);
	}


	@Override
	public int getItemCount() {
		// With a limit, the count is the smaller of the limit and the list size. A limit of 5 over
		// 3 items gives 3, and a limit of 2 gives 2.
		if ( mRenderingCount == -1)
			return mContentList.size();
		else
			return (mRenderingCount <= mContentList.size()) ? mRenderingCount : mContentList.size();
	}

	public class DataObjectHolder extends RecyclerView.ViewHolder  {
		private IntroBoldRegularTextView tvTitle;
		private IntroBookRegularTextView tvDesc, tvDuration;
		private ImageView ivContentType, moreBtn;
		private PieProgressView progressView;
		private View cacheStatusView, downloadStatusView;

		/**
		 * Looks up each child view once so that binding never has to search the row layout again.
		 */
		public DataObjectHolder(View itemView) {
			super(itemView);
			tvTitle = itemView.findViewById(R.id.tv_title);
			tvDesc = itemView.findViewById(R.id.tv_desc);
			tvDuration = itemView.findViewById(R.id.tv_duration);
			ivContentType = itemView.findViewById(R.id.iv_content_type);
			moreBtn = itemView.findViewById(R.id.more_btn);
			progressView = itemView.findViewById(R.id.download_progress);
			cacheStatusView = itemView.findViewById(R.id.cache_status_view);
			downloadStatusView = itemView.findViewById(R.id.download_status_view);
		}
	}
}
