/*
 * Builds a fragment pager with one tab per CategoryBean. Each page is a CategoryDetailFragment
 * made from that bean and the shared click listener, and the tab title is the category's name.
 */
package com.evlerio.elffpluss.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evlerio.elffpluss.fragments.CategoryDetailFragment;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;

import java.util.ArrayList;

public class CategoryTabAdapter extends FragmentPagerAdapter {
    private ArrayList<CategoryBean> mOptions;
    private OnListItemButtonsClickListener mListener;

    public CategoryTabAdapter(FragmentManager fm, ArrayList<CategoryBean> options, OnListItemButtonsClickListener callback) {
        super(fm);
        this.mOptions = options;
        this.mListener = callback;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this to create a page; the same listener instance goes to
        // every page.
        return CategoryDetailFragment.newInstance(mOptions.get(position), mListener);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mOptions.get(position).getCategoryName();
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

}
