/*
 * Shows the categories passed in "categoryList" as swipeable tabs, with each page built by
 * CategoryTabAdapter using the shared click listener, and opens on "categoryPos". On opening and
 * on every page change, it gives HomeActivity the selected category's id and a share message made
 * from a stored template.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.adapters.CategoryTabAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.widgets.CustomTabLayout;
import com.evlerio.elffpluss.widgets.HorizontalTabWidget.CustomViewPager;

import java.util.ArrayList;

/**
 * Fragment to load category details in tabs
 */
public class CategoryTabFragment extends BaseFragment {
    // List that holds list of all category tabs
    private ArrayList<CategoryBean> contentList;
    /**
     * Index of the tab shown first, 0 by default. A negative value skips the initial selection and
     * the share setup.
     */
    private int selectedPos = 0;
    // adapter object
    private CategoryTabAdapter mAdapter;
    // UI reference objects
    private CustomTabLayout tabLayout;
    private CustomViewPager mViewPager;
    // click listener interface object
    private OnListItemButtonsClickListener mClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        // inflate the layout for this fragment
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category_tabs, container, false);
        // check for the any bundle value
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("categoryList"))
                contentList = b.getParcelableArrayList("categoryList");
            if (b.containsKey("categoryPos"))
                selectedPos = b.getInt("categoryPos", 0);
        }

        // hook up ui
        initUI(view);
        return view;
    }

    /**
     * Call before onCreateView, because the adapter receives the listener when setTabs creates it.
     */
    public void setClickListener(OnListItemButtonsClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Hook up the Ui and set data to it
     *
     * @param v refernece of the view
     */
    private void initUI(View v) {
        tabLayout = v.findViewById(R.id.indicator);
        mViewPager = v.findViewById(R.id.pager);
        setTabs();
    }

    /**
     * Set up the category tabs
     */
    private void setTabs() {
        isRendered = true;
        // Fewer than four categories pass their count as the factor, so 3 tabs give 3. Any other
        // count, or a null list, gives 2.8. The list must still be non-null, since later lines
        // call its size.
        if (contentList != null && contentList.size() < 4)
            tabLayout.setFactor(contentList.size());
        else
            tabLayout.setFactor(2.8f);
        tabLayout.initTabMinWidth();
        mAdapter = new CategoryTabAdapter(getChildFragmentManager(), contentList, mClickListener);
        mViewPager.setAdapter(mAdapter);
        // The off-screen limit equals the tab count, so every page's fragment stays alive once
        // created.
        mViewPager.setOffscreenPageLimit(contentList.size());
        tabLayout.setupWithViewPager(mViewPager);

        // The page-change listener is added only after setCurrentItem, so the initial tab's share
        // id and message must be set here. The "<category_name>" placeholder in the stored
        // template is replaced by the category's name.
        if (selectedPos > -1) {
            mViewPager.setCurrentItem(selectedPos);
            ((HomeActivity) getBaseActivity()).setShareContentId(contentList.get(selectedPos).getCategoryId());
            String msg = AppPreference.getInstance(getBaseActivity()).getString("share_category_message_text");
            msg = msg.replace("<category_name>", contentList.get(selectedPos).getCategoryName());
            ((HomeActivity) getBaseActivity()).setDynamicShareMsg(msg);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Repeats the share setup for the newly selected tab, but only when the host is a
                // HomeActivity.
                if (getBaseActivity() instanceof HomeActivity) {
                    ((HomeActivity) getBaseActivity()).setShareContentId(contentList.get(position).getCategoryId());
                    String msg = AppPreference.getInstance(getBaseActivity()).getString("share_category_message_text");
                    msg = msg.replace("<category_name>", contentList.get(position).getCategoryName());
                    ((HomeActivity) getBaseActivity()).setDynamicShareMsg(msg);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
