/*
 * Builds the collection dashboard rows from two string arrays in the app resources, with no
 * network request. Titles from categories and ids from categoryIds are paired by index into
 * CollectionBean rows, shown in a vertical list whose clicks go to the listener set through
 * setClickListener. The list is built on view creation and rebuilt each later time the fragment
 * becomes visible.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.CollectionAdapter;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CollectionBean;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import java.util.ArrayList;

public class CollectionDashboardFragment extends BaseFragment {

    private RecyclerView rvCollections;
    private IntroBoldRegularTextView tvNoCollections;
    private CollectionAdapter mAdapter;
    private CollectionDataBean collectionDataBean;
    /**
     * Passed to each new adapter, so it must be set before the view is created.
     */
    private OnListItemButtonsClickListener mClickListener;
    private View categoryView;

    public CollectionDashboardFragment() {
        // Required empty public constructor
    }

    public void setClickListener(OnListItemButtonsClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_collections, null);
        initUI(categoryView);
        isCreated = true;
        return categoryView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCreated keeps a visibility hint that arrives before the view exists from touching
        // views that are still null.
        if (isVisibleToUser && isCreated) {
            getCollectionList();
        }
    }

    private void initUI(View view) {
        rvCollections = view.findViewById(R.id.rv_collection_cat);
        tvNoCollections = view.findViewById(R.id.tv_no_collections);
        getCollectionList();
    }

    private void getCollectionList() {

        String[] categories = AppController.getInstance().getResources().getStringArray(R.array.categories);
        String[] categoriesId = AppController.getInstance().getResources().getStringArray(R.array.categoryIds);

        ArrayList<CollectionBean> collectionBeans = new ArrayList<>(categories.length);

        // Pairs by index: categoryIds needs at least as many entries as categories or this throws
        // ArrayIndexOutOfBoundsException, and extra ids are ignored; e.g. three titles and three
        // ids give three rows.
        for (int i = 0; i < categories.length; i++) {
            CollectionBean collectionBean = new CollectionBean();
            collectionBean.setTitle(categories[i]);
            collectionBean.setCatType(categoriesId[i]);
            collectionBeans.add(collectionBean);
        }

        collectionDataBean = new CollectionDataBean();
        collectionDataBean.setCollectionCategories(collectionBeans);

        // The list is shown and the message hidden whatever the row count, even when the arrays
        // are empty.
        rvCollections.setVisibility(View.VISIBLE);
        tvNoCollections.setVisibility(View.GONE);
        renderUI();
    }

    private void renderUI() {
        isRendered = true;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCollections.setLayoutManager(mLayoutManager);
        // A new adapter on each call, built from the freshly made list and the current listener.
        mAdapter = new CollectionAdapter(getBaseActivity(), collectionDataBean.getCollectionCategories(), mClickListener);
        rvCollections.setAdapter(mAdapter);
    }
}
