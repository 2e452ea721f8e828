/*
 * Lists videos for a scrolling RecyclerView, with null list entries shown as progress rows and
 * further pages requested when the user nears the end. The constructor installs the scroll
 * trigger. The caller then drives paging by calling updateCurrentCount with the loaded size and
 * setLoaded after each page arrives. Binding also records each video's position by primary id and
 * highlights the video that VideoUtilities reports as currently playing.
 */
package com.evlerio.elffpluss.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.interfaces.OnLoadMoreListener;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.HashMap;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.DataObjectHolder> {

	private Context mContext;
	private OnListItemButtonsClickListener mListener;
	private List<ContentBean> mContentList;

	/**
	 * Primary id to adapter position, filled only as rows are bound. Entries are overwritten by
	 * later bindings but never removed.
	 */
	private  HashMap<String, Integer> idToPosMap = new HashMap<>();

	private final static int VIEW_PROG = 0;
	private final static int VIEW_ITEM = 1;
	private OnLoadMoreListener onLoadMoreListener;

	/**
	 * Number of items loaded so far. It stays 0 until updateCurrentCount is called.
	 */
	private int mCurrentCount;
	private boolean loading;

	public VideoAdapter(Context context, OnListItemButtonsClickListener listener, List<ContentBean> contentList, RecyclerView recyclerView, int totalCount){
		this.mContext = context;
		this.mListener = listener;
		this.mContentList = contentList;

		// The load-more trigger is installed only when the layout manager is a
		// LinearLayoutManager.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager ){
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			recyclerView
					.addOnScrollListener(new RecyclerView.OnScrollListener() {
						@Override
						public void onScrolled(RecyclerView recyclerView,
											   int dx, int dy) {
							super.onScrolled(recyclerView, dx, dy);

							int currentLastItem = linearLayoutManager
									.findLastVisibleItemPosition();

							// Fires when no load is pending, more items exist than are loaded, and
							// the last visible position is within one of the loaded count. With 20
							// loaded and position 19 visible, 20 - 19 = 1 triggers a load.
							if (!loading
									&& (totalCount > mCurrentCount)
									&& (mCurrentCount - currentLastItem) <= 1
							) {
								// Set before the callback and even with no listener, so no further
								// loads fire until setLoaded is called.
								loading = true;

								if (onLoadMoreListener != null) {
									onLoadMoreListener.onLoadMore();
								}
							}
						}
					});
		}
	}

	public void updateCurrentCount( int totalCount){
		mCurrentCount  = totalCount;
	}

	public void setLoaded() {
		loading = false;
	}

	public void setOnLoadMoreListener(
			OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder vh;
		// Content rows use ContentObjectHolder, a subclass of DataObjectHolder, which lets both
		// branches return through the same cast.
		if (viewType == VIEW_ITEM) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_video, parent, false);
			vh = new ContentObjectHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_progress, parent, false);
			vh = new DataObjectHolder(view);
		}

		return (DataObjectHolder) vh;
	}

	@Override
	public void onBindViewHolder( final DataObjectHolder holder, final int position1 ) {

		// Progress rows have nothing to bind.
		if( holder.getItemViewType() == VIEW_ITEM ){
			final ContentObjectHolder viewHolder = (ContentObjectHolder) holder;
			// Data is read at the holder's current adapter position, which is also the value
			// recorded for getItemPosition.
			idToPosMap.put( mContentList.get(holder.getAdapterPosition()).getPrimaryId(), holder.getAdapterPosition() );
			viewHolder.songName.setText(mContentList.get(holder.getAdapterPosition()).getTitle());
			viewHolder.songDuration.setText(Utilities.timeSecsToString( mContentList.get(holder.getAdapterPosition()).getDuration() ));
			viewHolder.artistName.setText( mContentList.get(holder.getAdapterPosition()).getArtistName());

			// The row is highlighted only when a video list exists, a current video id is set, the
			// video is bound and the ids match. Otherwise the normal colour and play icon are
			// restored for recycled rows.
			if( VideoUtilities.getInstance().getVideoList() != null && !VideoUtilities.getInstance().getVideoList().isEmpty()
					&& VideoUtilities.getInstance().getCurrentVideoId() != null && VideoUtilities.getInstance().isVideoBound()
					&& VideoUtilities.getInstance().getCurrentVideoId().equals( mContentList.get(holder.getAdapterPosition()).getPrimaryId() )) {
				viewHolder.songName.setTextColor(Utilities.getColor(mContext, R.color.colorPrimary ) );
				viewHolder.playIcon.setVisibility(View.GONE);
			}else{
				viewHolder.songName.setTextColor(Utilities.getColor(mContext, R.color.text_color ) );
				viewHolder.playIcon.setVisibility(View.VISIBLE);
			}

			// If decoding the default video bitmap throws, the error is logged and null is passed
			// to setRoundedImage in its place.
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.default_video);

			} catch (Exception exception){
				Utilities.logError(exception, AppController.getInstance());
			}
			Utilities.setRoundedImage(viewHolder.videoThumb, bitmap, mContentList.get(holder.getAdapterPosition()).getImageUrlThumbnail(), 10, mContext );

			viewHolder.itemView.setOnClickListener(view -> {
				// The click resolves the position again at click time, falling back to the
				// bind-time position when it is -1.
				final int pos = ((holder.getAdapterPosition() != -1) ? holder.getAdapterPosition() : position1 );
				if( pos < 0 )
					return;

				mListener.onListItemButtonClick(pos, ListItemClickedButtonEnum.VIDEO_CONTENT_CLICK, mContentList.get(pos) );
			});

		}
	}

	@Override
	public int getItemCount() {
		return mContentList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry is what marks a progress row.
		return mContentList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
	}

	public int getItemPosition( String primaryId ){
		// Returns -1 for an id that has not been bound yet.
		if( idToPosMap.containsKey( primaryId ))
			return idToPosMap.get(primaryId);
		else
			return -1;
	}

	class DataObjectHolder extends RecyclerView.ViewHolder  {

		DataObjectHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Holds the views of a video row. Progress rows use the bare DataObjectHolder.
	 */
	class ContentObjectHolder extends DataObjectHolder {

		private IntroBoldRegularTextView songName;
		private IntroBookRegularTextView songDuration, artistName;
		private ImageView videoThumb, playIcon;

		ContentObjectHolder(View itemView) {
			super(itemView);

			songName = itemView.findViewById(R.id.song_name);
			songDuration = itemView.findViewById(R.id.song_duration);
			artistName = itemView.findViewById(R.id.artist_name);
			videoThumb = itemView.findViewById(R.id.thumb_image);
			playIcon = itemView.findViewById(R.id.play_icon);

		}
	}
}
