/*
 * Hosts the video section as a container that lazily pushes a media dashboard child once its view
 * exists and it is visible, then sends every list-item click from that dashboard, and from
 * category pages it opens, through one shared listener. The listener switches on the clicked
 * button. Content clicks start playback on the hosting mini-player activity. Category, album,
 * artist, radio and playlist clicks build argument bundles and push a detail fragment onto the
 * same stack, each push passing the fragment-change listener held here.
 */
package com.evlerio.elffpluss.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.MiniPlayerBaseActivity;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.utils.Utilities;

public class VideoBaseFragment extends PushPopBaseFragment {


	private ListItemClickedButtonEnum btnClick;
	private Object[] beanObj;
	/**
	 * Shared by the dashboard and every category fragment opened from it; what Obj holds depends
	 * on btn, and a missing or wrongly typed element throws when cast.
	 */
	private OnListItemButtonsClickListener mClickListener = new OnListItemButtonsClickListener() {

		@Override
		public void onListItemButtonClick(int position,
				ListItemClickedButtonEnum btn, Object... Obj) {
			switch (btn) {

			case MORE_CLICK:
				CategoryFragment mCategoryFragment = new CategoryFragment();
				// Handing the same listener on means clicks inside the category page are handled
				// by this switch too, so nested pages keep stacking through here.
				mCategoryFragment.setClickListener(mClickListener);
				Bundle args = new Bundle();
				args.putParcelable("categoryBean", (CategoryBean) Obj[0]);
				args.putBoolean("isFromArtist", false);
				args.putBoolean("isFixed", false);
				mCategoryFragment.setArguments(args);
				pushFragments(mCategoryFragment.getClass().getName(), mCategoryFragment, true,
						true, mFragmentChangeListenerInterface, null, null,
						false);
				break;
			// Both playback cases cast the host activity, so this fragment must sit in a
			// MiniPlayerBaseActivity or these clicks throw ClassCastException.
			case MUSIC_CONTENT_CLICK:
				((MiniPlayerBaseActivity)getBaseActivity()).playSingleSong((ContentBean) Obj[0]);
				break;
			case VIDEO_CONTENT_CLICK:
				((MiniPlayerBaseActivity)getBaseActivity()).playSingleVideo((ContentBean) Obj[0]);
				break;
			case ALBUM_CLICK:
				VideoAlbumFragment mAlbumFragment = new VideoAlbumFragment();
				final Bundle mBundle = new Bundle();
				// Album clicks must carry six Strings in this order: id, content type, album name,
				// artist name, icon, description; fewer than six throws
				// ArrayIndexOutOfBoundsException.
				mBundle.putString("albumId", (String) Obj[0]);
				mBundle.putString("contentType", (String) Obj[1]);
				mBundle.putString("albumName", (String) Obj[2]);
				mBundle.putString("artistName", (String) Obj[3]);
				mBundle.putString("albumIcon",
						(String) Obj[4]);
				mBundle.putString("albumDesc",
						(String) Obj[5]);
				mAlbumFragment.setArguments(mBundle);
				mAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
				pushFragments(mAlbumFragment.getClass().getName(), mAlbumFragment,
						true, true, mFragmentChangeListenerInterface, null,
						null, false);
				break;

			case ARTIST_CLICK:
				ContentBean artistBean = (ContentBean)Obj[0];
				ArtistBaseFragment mArtistFragment = new ArtistBaseFragment();
				Bundle artistBundle = new Bundle();
				artistBundle.putString("artistId", artistBean.getArtistId());
				mArtistFragment.setArguments(artistBundle);
				mArtistFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
				pushFragments(mArtistFragment.getClass().getName(), mArtistFragment,
						true, true, mFragmentChangeListenerInterface, null,
						null, false);
				break;

			case RADIO_CLICK:
				// Hands the radio item to Utilities before the detail page is pushed; the detail
				// fragment gets no arguments of its own.
				Utilities.handleSearchRadio((ContentBean) Obj[0]);
				RadioDetailFragment radioDetailFragment=new RadioDetailFragment();
				pushFragments(radioDetailFragment.getClass().getName(), radioDetailFragment, true,
						true, mFragmentChangeListenerInterface, null, null,
						false);
				break;

			case PLAYLIST_CLICK:
				ContentBean albumClickBean = (ContentBean) Obj[0];
				MusicAlbumFragment mPlaylistFragment = new MusicAlbumFragment();
				final Bundle mPlaylistBundle = new Bundle();
				mPlaylistBundle.putString("albumId", albumClickBean.getPlaylistId());
				mPlaylistBundle.putString("contentType", "1");
				mPlaylistBundle.putString("albumName", albumClickBean.getPlaylistTitle());
				mPlaylistBundle.putString("artistName", albumClickBean.getArtistName());
				mPlaylistBundle.putString("albumIcon", albumClickBean.getImageUrlThumbnail());
				mPlaylistBundle.putString("albumDesc",	albumClickBean.getAlbumDesc());
				mPlaylistBundle.putString("categoryType", "6");
				// A null flag from the bean is stored as "0".
				mPlaylistBundle.putString("isUserPlaylist",	(albumClickBean.getIsUserPlaylist()!=null)?albumClickBean.getIsUserPlaylist():"0");

				mPlaylistFragment.setArguments(mPlaylistBundle);
				mPlaylistFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
				pushFragments(mPlaylistFragment.getClass().getName(), mPlaylistFragment,
						true, true, mFragmentChangeListenerInterface, null,
						null, true);
				break;

				// Button types not listed above are ignored.
				default:
					break;
			}
		}

	};


	@Override
	public void setFragmentChangeListenerInterface(
			OnFragmentChangeListenerInterface mFragmentChangeListenerInterface) {
		// The listener field is read at each click, so setting it after creation still affects
		// later pushes.
		this.mFragmentChangeListenerInterface = mFragmentChangeListenerInterface;

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_music, container, false);
		// Rendering waits for both a created view and user visibility; this check covers a
		// fragment already visible when its view is built, while setUserVisibleHint covers
		// visibility that arrives later, and isRendered keeps the dashboard from being pushed
		// twice.
		isCreated = true;
		if (getUserVisibleHint() && isCreated && !isRendered) {
			renderUI();
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isCreated && !isRendered) {
			renderUI();

		}
	}

	private void renderUI() {
		Bundle bundle=new Bundle();
		bundle.putString("content","2");
		MediaDashboardFragment mMediaDashboardFragment = new MediaDashboardFragment();
		mMediaDashboardFragment.setArguments(bundle);
		mMediaDashboardFragment.setClickListener(mClickListener);
		pushFragments(mMediaDashboardFragment.getClass().getName(), mMediaDashboardFragment, false,
				true, mFragmentChangeListenerInterface, null, null, false);
		// Set after the push so later visibility changes skip renderUI.
		isRendered = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		//returning from a successful subscription request, replay the pending click
		if (requestCode == SUBSCRIPTION_REQUEST)
		{
			// A cancelled or failed result drops the pending click.
			if ( resultCode == Activity.RESULT_OK)
				mClickListener.onListItemButtonClick(0, btnClick, beanObj);
		}

	}

}
