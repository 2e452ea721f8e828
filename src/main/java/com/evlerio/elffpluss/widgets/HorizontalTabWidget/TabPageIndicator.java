package com.evlerio.elffpluss.widgets.HorizontalTabWidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.interfaces.OnRadioTabClickListener;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * Tab strip of the home screen. setViewPager builds one tab per page of the pager's adapter (an
 * IconPagerAdapter): the icon over the page title, the active icon and primary colour on the
 * selected tab. A tap selects the tab's page; a tap that moves to the radio tab
 * (AppConstants.RADIO_TAB_ID) first asks the OnRadioTabClickListener, which decides about the
 * subscription prompt. Page changes of the pager are followed and passed on to the listener given
 * to setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private GestureDetector gestureDetector;
    private OnRadioTabClickListener radioTabClickListener;
    private TapTargetSequence showcaseSequence;
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The tab views are added to this tutorial sequence, with each page's tutorial text, when the
     * tabs are built; so it has to be given before setViewPager.
     */
    public void setShowcaseSequence(TapTargetSequence sequence) {
        this.showcaseSequence = sequence;
    }

    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
        if (showcaseSequence != null) {
            IconPagerAdapter iconAdapter = (IconPagerAdapter) viewPager.getAdapter();
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                showcaseSequence.target(TapTarget.forView(tabLayout.getChildAt(i), iconAdapter.getTabTutorial(i))
                        .outerCircleColor(R.color.colorPrimary).outerCircleAlpha(0.9F)
                        .textColor(R.color.text_color).transparentTarget(true));
            }
        }
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            tabLayout.addView(createTab(i, adapter.getPageTitle(i)),
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        selectedIndex = viewPager.getCurrentItem();
        updateTabs();
        requestLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createTab(final int index, CharSequence title) {
        Context context = getContext();
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tab.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        IntroBookRegularTextView text = new IntroBookRegularTextView(context);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        tab.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tab.setOnClickListener(v -> onTabClick(index));
        // Touches go to the detector too (a double tap scrolls the current tab to its top); the
        // tab's own click handling still runs because the touch is not consumed here.
        tab.setOnTouchListener((v, event) -> {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            return false;
        });
        return tab;
    }

    private void onTabClick(int index) {
        if (index == AppConstants.RADIO_TAB_ID && index != selectedIndex && radioTabClickListener != null) {
            radioTabClickListener.onRadioTabClick();
        }
        viewPager.setCurrentItem(index);
    }

    private void updateTabs() {
        IconPagerAdapter iconAdapter = (IconPagerAdapter) viewPager.getAdapter();
        int activeColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        int inactiveColor = ContextCompat.getColor(getContext(), R.color.text_color);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabLayout.getChildAt(i);
            boolean isSelected = i == selectedIndex;
            tab.setSelected(isSelected);
            ((ImageView) tab.getChildAt(0)).setImageResource(isSelected ? iconAdapter.getIconActive(i) : iconAdapter.getIconInactive(i));
            ((IntroBookRegularTextView) tab.getChildAt(1)).setTextColor(isSelected ? activeColor : inactiveColor);
        }
        if (selectedIndex < tabLayout.getChildCount()) {
            final View selectedTab = tabLayout.getChildAt(selectedIndex);
            post(() -> smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0));
        }
    }

    /**
     * Tab id of the selected page (IconPagerAdapter.getTabId), or null before setViewPager.
     */
    public String getCurrentTabId() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return null;
        }
        return ((IconPagerAdapter) viewPager.getAdapter()).getTabId(selectedIndex);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    public void setOnRadioTabClickListener(OnRadioTabClickListener listener) {
        this.radioTabClickListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selection is updated before the listener runs, because it asks getCurrentTabId.
        selectedIndex = position;
        updateTabs();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
