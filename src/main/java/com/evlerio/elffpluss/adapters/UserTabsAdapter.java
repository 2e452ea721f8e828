/*
 * Supplies the main tab pager with one root fragment per tab, together with each tab's title,
 * active and inactive icons, tutorial text and id for the icon tab widget. The fragments are
 * cached in mStacks under the tab id, so later getItem calls for that tab return the same
 * instance. Each new fragment receives the shared fragment-change listener before it is cached.
 */
package com.evlerio.elffpluss.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evlerio.elffpluss.fragments.CollectionBaseFragment;
import com.evlerio.elffpluss.fragments.ExploreBaseFragment;
import com.evlerio.elffpluss.fragments.MusicBaseFragment;
import com.evlerio.elffpluss.fragments.PushPopBaseFragment;
import com.evlerio.elffpluss.fragments.RadioBaseFragment;
import com.evlerio.elffpluss.fragments.VideoBaseFragment;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.models.TabBean;
import com.evlerio.elffpluss.widgets.HorizontalTabWidget.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class UserTabsAdapter extends FragmentPagerAdapter implements IconPagerAdapter{

	private ArrayList<TabBean> mOptions;
	private OnFragmentChangeListenerInterface mFragmentChangeListenerInterface;

	/**
	 * Maps tab id to that tab's root fragment. Entries are added in getItem, or the whole map can
	 * be replaced through setmStacks.
	 */
	private HashMap<String, PushPopBaseFragment> mStacks = new HashMap<>();

	public UserTabsAdapter(
			FragmentManager fm, ArrayList<TabBean> list,
			OnFragmentChangeListenerInterface iFragmentTransactionListener) {
		super(fm);
		mOptions = list;
		mFragmentChangeListenerInterface = iFragmentTransactionListener;
		// Clears the map that has just been created, so the cache always starts empty.
		mStacks.clear();
	}

	public HashMap<String, PushPopBaseFragment> getmStacks() {
		return mStacks;
	}

	/**
	 * Swaps in another cache, so getItem returns that map's fragments for any tab id it contains
	 * instead of creating new ones.
	 */
	public void setmStacks(HashMap<String, PushPopBaseFragment> mStacks) {
		this.mStacks = mStacks;
	}

	@Override
	public Fragment getItem(int i) {
		// The tab id serves only as the cache key. The fragment class is chosen from the position
		// alone.
		if( mStacks.containsKey( mOptions.get(i).getTabId() ))
			return mStacks.get( mOptions.get(i).getTabId() );
		else{
			// Positions 0 to 3 map to music, video, explore and radio. Any higher position, for
			// example 4, gets a collection fragment.
			switch (i) {
				case 0:
					MusicBaseFragment fragmentMusic = new MusicBaseFragment();
					fragmentMusic.setFragmentChangeListenerInterface( mFragmentChangeListenerInterface );
					mStacks.put( mOptions.get(i).getTabId() , fragmentMusic );
					return fragmentMusic;
				case 1:
					VideoBaseFragment fragmentVideo = new VideoBaseFragment();
					fragmentVideo.setFragmentChangeListenerInterface( mFragmentChangeListenerInterface );
					mStacks.put( mOptions.get(i).getTabId() , fragmentVideo );
					return fragmentVideo;
				case 2:
					ExploreBaseFragment fragmentExplore = new ExploreBaseFragment();
					fragmentExplore.setFragmentChangeListenerInterface( mFragmentChangeListenerInterface );
					mStacks.put( mOptions.get(i).getTabId() , fragmentExplore );
					return fragmentExplore;
				case 3:
					RadioBaseFragment fragmentRadio = new RadioBaseFragment();
					fragmentRadio.setFragmentChangeListenerInterface( mFragmentChangeListenerInterface );
					mStacks.put( mOptions.get(i).getTabId() , fragmentRadio );
					return fragmentRadio;
				default:
					// My Collection by default
					CollectionBaseFragment fragmentCollection = new CollectionBaseFragment();
					fragmentCollection.setFragmentChangeListenerInterface( mFragmentChangeListenerInterface );
					mStacks.put( mOptions.get(i).getTabId() , fragmentCollection);
					return fragmentCollection;
			}

		}
	}  

	@Override  
	public CharSequence getPageTitle(int position) {
		return mOptions.get(position).getTabName();
	}

 	@Override
	public int getIconInactive(int index) {
		return mOptions.get(index).getInactiveTabIcon();
	}

	@Override
	public int getIconActive(int index) {
		return mOptions.get(index).getActiveTabIcon();
	}

	@Override
	public String getTabTutorial(int index) {
		return mOptions.get(index).getTabTutorial();
	}

	@Override
	public String getTabId(int index) {
		return mOptions.get(index).getTabId();
	}

	@Override
	public int getCount() {
		// The page count follows the tab list, so each getter indexes the same list by position.
		return this.mOptions.size();
	}

}
