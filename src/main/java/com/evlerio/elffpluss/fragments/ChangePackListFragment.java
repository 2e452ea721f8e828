/*
 * Shows the subscription packs in a vertical list and tracks which pack the user has picked. On
 * first view creation the pack data is fetched from the server, the returned current pack id is
 * saved in preferences under "packId", and the list is rendered. Later view creations reuse the
 * cached packListBean, currencyPlacement and currentPack without a new request. Tapping a row
 * stores it in selectedPack, highlights it through the adapter and notifies the fragment-change
 * listener, so a host can then read getSelectedPack and getCurrentPack.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.ChangePackListAdapter;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.PackBean;
import com.evlerio.elffpluss.models.PackDataListBean;
import com.evlerio.elffpluss.models.PackListBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.SimpleDividerItemDecoration;

import retrofit2.Response;

public class ChangePackListFragment extends BaseFragment {

    /**
     * Rebuilt on every renderUI call, so it always holds the packs of the current packListBean.
     */
    private ChangePackListAdapter mPackListAdapter;
    private RecyclerView packList;
    /**
     * Holds only the first entry of the response's pack_data; while it is null, each initUI sends
     * the request again.
     */
    private PackListBean packListBean;
    private String currentPack;
    private String currencyPlacement;
    private PackBean selectedPack;

    /**
     * Row listener handed to the adapter; position indexes the same packs list the adapter shows,
     * so both must come from one packListBean.
     */
    private OnListItemButtonsClickListener mListItemButtonsClickListener = new OnListItemButtonsClickListener() {
        @Override
        public void onListItemButtonClick(int position, ListItemClickedButtonEnum type, Object... values) {
            // Only PACK_SELECTED is handled; any other button type does nothing.
            switch (type) {
                case PACK_SELECTED:
                    selectedPack = packListBean.getPacks().get(position);
                    mPackListAdapter.setCurrentPackId(selectedPack.getPack_id());
                    // A full refresh redraws both the row that lost the highlight and the one that
                    // gained it.
                    mPackListAdapter.notifyDataSetChanged();
                    packList.scrollToPosition(position);
                    // Reports this class name to the inherited listener, which must be set before
                    // the first tap.
                    mFragmentChangeListenerInterface.onFragmentChanged(ChangePackListFragment.class.getName());
                    break;
            }
        }
    };
    /**
     * Set by renderUI and false until the data arrives.
     */
    private boolean isCurrencyPlacementLeft = false;

    public ChangePackListFragment() {
        // Required empty public constructor
    }

    public boolean isCurrencyPlacementLeft() {
        return isCurrencyPlacementLeft;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_pack_list, container, false);
        view.setBackgroundColor(Utilities.getColor(getBaseActivity(), R.color.transparent));
        initUI(view);
        return view;
    }

    public String getCurrentPack() {
        return currentPack;
    }

    public PackBean getSelectedPack() {
        return selectedPack;
    }

    private void initUI(View view) {
        packList = (RecyclerView) view.findViewById(R.id.pack_list);
        // The cached data lets a recreated view render at once without a network call.
        if (packListBean == null) {
            ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                    .postFreePack(4,
                            "get_subscription_pack_info",
                            AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            "1", "0",
                            AppPreference.getInstance(getBaseActivity()).getString("langId", "1"), "1")
                    .enqueue(new ApiResponseCallBack<PackDataListBean>() {
                        @Override
                        public void onSuccess(Response<PackDataListBean> response) {
                            super.onSuccess(response);
                            // Any further entries in pack_data are ignored.
                            packListBean = response.body().getPack_data().get(0);
                            currencyPlacement = response.body().getCurrency_placement();
                            currentPack = response.body().getCurrent_pack_id();
                            // The server's current pack id is saved under "packId" before
                            // rendering.
                            AppPreference.getInstance(getBaseActivity()).putString("packId",currentPack);
                            renderUI(packListBean, currencyPlacement, currentPack);
                        }
                    });
        } else {
            renderUI(packListBean, currencyPlacement, currentPack);
        }
    }

    private void renderUI(PackListBean packListBean, String currencyPlacement, String currentPack) {
        // The server value is trimmed first, e.g. " 0 " gives true, while "1" or a null placement
        // gives false.
        isCurrencyPlacementLeft = currencyPlacement != null && currencyPlacement.trim().equals("0") ? true : false;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // An earlier tap wins over the server's current pack, so a recreated view keeps the user's
        // highlight.
        mPackListAdapter = new ChangePackListAdapter(getBaseActivity(), packListBean.getPacks(), isCurrencyPlacementLeft, selectedPack != null ? selectedPack.getPack_id() : currentPack, mListItemButtonsClickListener, packList);
        packList.setLayoutManager(mLayoutManager);
        packList.setAdapter(mPackListAdapter);
        packList.addItemDecoration(new SimpleDividerItemDecoration(getBaseActivity()));
        // This sets the selection to the first pack when no pack is selected yet and throws if the
        // pack list is empty.
        if (selectedPack == null) {
            selectedPack = packListBean.getPacks().get(0);
        }
    }
}
