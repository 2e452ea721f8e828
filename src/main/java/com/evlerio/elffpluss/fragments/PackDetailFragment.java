/*
 * Shows one pack's benefits, confirmation text and free-pack message. If the "isFreePack" argument
 * is missing or true, the pack is fetched from the server and taken as the first pack of the first
 * data group. Otherwise the pack comes from the "pack" Parcelable argument and is rendered at
 * once. Any failed fetch sends the user back. renderPack notifies the optional fragment-change
 * listener and then sets isRendered; together with isCreated, this lets setUserVisibleHint show or
 * hide the root view.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.PackBenefitsAdapter;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.models.PackBean;
import com.evlerio.elffpluss.models.PackDataListBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class PackDetailFragment extends BaseFragment {

    private PackBean selectedPack;
    private RecyclerView packBenefits;
    private IntroBookRegularTextView descText;
    private IntroBoldRegularTextView messageText;
    private OnFragmentChangeListenerInterface mFragmentChangeListener;
    /**
     * Defaults to true, so a fragment created without arguments, or without the key, fetches its
     * pack from the server.
     */
    private boolean isFreePack = true;
    private View v;

    public PackBean getSelectedPack() {
        return selectedPack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setting isCreated alone is not enough to toggle visibility; isRendered must also be set,
        // and that happens only after v is assigned and the pack is rendered.
        isCreated = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("isFreePack")) {
                isFreePack = arguments.getBoolean("isFreePack");
                // The parcelled pack is read only when "isFreePack" is present and false; in every
                // other case selectedPack stays null until the fetch fills it.
                if(!isFreePack)
                    selectedPack = arguments.getParcelable("pack");
            }
        }

        v = inflater.inflate(R.layout.fragment_subs_pack_detail, container, false);
        v.setBackgroundColor(Utilities.getColor(getBaseActivity(), R.color.transparent));
        initUI(v);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints that arrive before the first render are ignored, and the view keeps its
        // inflated visibility. After the render, hidden pages become GONE.
        if(isCreated && isRendered){
            if (isVisibleToUser)
                v.setVisibility(View.VISIBLE);
            else
                v.setVisibility(View.GONE);
        }

    }

    private void initUI(View view) {


        packBenefits = view.findViewById(R.id.pack_benefits);
        descText = view.findViewById(R.id.desc_text);
        messageText = view.findViewById(R.id.message_text);

        if (isFreePack) {
            // Requests the pack info using the device id. The callback must set selectedPack
            // before renderPack reads it.
            ApiClient.getRetrofitClient(getBaseActivity(), false, false, true).postFreePack(4, "get_subscription_pack_info"
                    , Utilities.getDeviceId(getBaseActivity()),
                    AppPreference.getInstance(getBaseActivity()).getString("userId"),
                    AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                    "1",
                    "1",
                    AppPreference.getInstance(getBaseActivity()).getString("langId", "1"),
                    "0"
            ).enqueue(new ApiResponseCallBack<PackDataListBean>() {
                @Override
                public void onSuccess(Response<PackDataListBean> response) {
                    super.onSuccess(response);
                    // Takes the first pack of the first group; an empty list at either level
                    // throws IndexOutOfBoundsException.
                    selectedPack = response.body().getPack_data().get(0).getPacks().get(0);
                    renderPack();

                }

                @Override
                public void onFailure(Response<PackDataListBean> response) {
                    super.onFailure(response);
                    // An HTTP error response goes back rather than leaving an empty detail screen.
                    getBaseActivity().onBackPressed();
                }

                @Override
                public void onFailure(Call<PackDataListBean> call, Throwable e) {
                    super.onFailure(call, e);
                    // A transport failure, such as no connection, is handled the same way: the
                    // user is sent back.
                    getBaseActivity().onBackPressed();
                }
            });

        }else{
            renderPack();
        }

    }

    /**
     * Runs only after selectedPack is set, either from the arguments or from the fetch, because it
     * reads the pack's benefits and texts.
     */
    private void renderPack() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Splits on the literal "||". Pattern.quote is needed because the raw regex "||" matches
        // empty strings and would split between every character. For example, "Calls||5 GB" gives
        // ["Calls", "5 GB"].
        List<String> benefits = Arrays.asList(selectedPack.getBenefits().split(Pattern.quote("||")));
        PackBenefitsAdapter adapter = new PackBenefitsAdapter(benefits);
        packBenefits.setLayoutManager(linearLayoutManager);
        packBenefits.setAdapter(adapter);

        descText.setText(selectedPack.getConfirmation_text());
        messageText.setText(selectedPack.getFree_pack_msg());
        messageText.setVisibility(View.VISIBLE);

        // The listener is notified with this class's fully qualified name, and only if it was set
        // before rendering finished.
        if (mFragmentChangeListener != null)
            mFragmentChangeListener.onFragmentChanged("com.evlerio.elffpluss.fragments.PackDetailFragment");
        // Set last, so that visibility toggling begins only once the content is filled in.
        isRendered = true;
    }

    /**
     * Must be called before the render completes for the notification to be delivered.
     */
    public void setFragmentChangeListener(OnFragmentChangeListenerInterface fragmentChangeListener) {
        this.mFragmentChangeListener = fragmentChangeListener;
    }
}
