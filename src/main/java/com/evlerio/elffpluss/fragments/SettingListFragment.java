/*
 * Shows the settings options passed in the "settingOptions" argument as a vertical list with
 * dividers, passing taps to a listener the caller supplies. setClickListener has to be called
 * before the view is created, because initUI hands the listener to the adapter at that point. Each
 * time the page becomes visible to the user, the soft keyboard is hidden.
 */
package com.evlerio.elffpluss.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.SettingAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.SettingOptionBean;
import com.evlerio.elffpluss.widgets.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class SettingListFragment extends BaseFragment {

    private ArrayList<SettingOptionBean> settingOptions;
    private OnListItemButtonsClickListener clickListener;

    /**
     * Has to be called before onCreateView: the adapter keeps the reference it was given, so a
     * later call does not reach an adapter already built.
     */
    public void setClickListener(OnListItemButtonsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the soft keyboard when this page is shown. Each nested null check skips the call
        // when there is no activity, no focused view or no window token.
        if (isVisibleToUser) {
            if (getBaseActivity() != null) {
                if (getBaseActivity().getCurrentFocus() != null) {
                    if (getBaseActivity().getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus()
                                .getWindowToken(), 0);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must exist, or this throws a NullPointerException; a missing
        // "settingOptions" key leaves the list null.
        settingOptions = getArguments().getParcelableArrayList("settingOptions");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_list,
                container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        RecyclerView settingList = view.findViewById(R.id.settings_menu);
        SettingAdapter mAdapter = new SettingAdapter(settingOptions, clickListener);
        LinearLayoutManager mLayoutManager
                = new LinearLayoutManager(getBaseActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingList.setLayoutManager(mLayoutManager);
        settingList.setAdapter(mAdapter);
        // Adds a divider between rows.
        settingList.addItemDecoration(new SimpleDividerItemDecoration(getBaseActivity()));
    }
}
