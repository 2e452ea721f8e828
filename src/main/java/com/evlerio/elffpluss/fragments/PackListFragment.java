/*
 * Lets the user pick a subscription pack from a horizontal list and shows the picked pack's name,
 * description and benefits. The pack list is fetched once, kept in packListBean, and passed to
 * renderUI. renderUI finds the voucher pack's index, builds the list adapter with the currency
 * placement and selects the first pack. List taps go through mListItemButtonsClickListener, which
 * swaps selectedPack and redraws the details; picking any pack other than the voucher pack clears
 * a saved promo code. The promo dialog saves or removes a code, and saving also selects the
 * voucher pack. Getters expose the selected pack, the promo code and the currency placement.
 */
package com.evlerio.elffpluss.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.PackBenefitsAdapter;
import com.evlerio.elffpluss.adapters.PackListAdapter;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.PackBean;
import com.evlerio.elffpluss.models.PackDataListBean;
import com.evlerio.elffpluss.models.PackListBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.Button.IntroBookRegularButton;
import com.evlerio.elffpluss.widgets.EditText.IntroBookRegularEditText;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Response;

public class PackListFragment extends BaseFragment {

    private PackBean selectedPack;
    private RecyclerView packList;
    private RecyclerView packBenefits;
    private PackListBean packListBean;
    private IntroBookRegularTextView descText;
    private IntroBoldRegularTextView packText;
    private IntroBoldRegularTextView promoCode;
    private String appliedPromoCode;
    /**
     * Index of the first pack whose has_voucher_pack trims to "1". Until renderUI finds one, it is
     * 0, so the first pack is treated as the voucher pack.
     */
    private int promoPack = 0;

    /**
     * Only PACK_SELECTED is handled; other button types fall through the switch and do nothing.
     */
    private OnListItemButtonsClickListener mListItemButtonsClickListener = (position, clickedButton, pack) -> {
        switch (clickedButton) {
            case PACK_SELECTED:
                // Leaving the voucher pack drops the code. For example, with promoPack 2, tapping
                // item 0 clears the code and restores the label, while tapping item 2 keeps it.
                if (position != promoPack) {
                    appliedPromoCode = "";
                    promoCode.setText(getString(R.string.promo_code_text));
                }
                selectedPack = packListBean.getPacks().get(position);
                packList.scrollToPosition(position);
                renderPack();
                break;
        }
    };
    /**
     * True only when the server's currency_placement trims to "0"; it is passed to the list
     * adapter.
     */
    private boolean isCurrencyPlacementLeft = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subs_pack_list, container, false);
        v.setBackgroundColor(Utilities.getColor(getBaseActivity(), R.color.transparent));
        initUI(v);
        return v;
    }


    public PackBean getSelectedPack() {
        return selectedPack;
    }

    private void initUI(View view) {

        packList = view.findViewById(R.id.pack_list);
        packBenefits = view.findViewById(R.id.pack_benefits);
        descText = view.findViewById(R.id.desc_text);
        packText = view.findViewById(R.id.pack_text);
        promoCode = view.findViewById(R.id.promo_code);

        // A new dialog is built on every tap, so its views always start fresh and are refilled
        // from appliedPromoCode.
        promoCode.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(getBaseActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_promo);
            CardView statusActionCard = dialog.findViewById(R.id.status_action_card);
            IntroBookRegularEditText voucherCodeEdit = dialog.findViewById(R.id.voucher_code_edit);
            IntroBookRegularButton statusActionBtn = dialog.findViewById(R.id.status_action_btn);
            statusActionBtn.setText(getString(R.string.save_text));

            // When the "freeSubscription" preference trims to "1", the dialog's instructions are
            // replaced by a single free_pack_not_avail message. The null checks skip this when the
            // preference is missing.
            if (getBaseActivity() != null && AppPreference.getInstance(getBaseActivity()) != null && AppPreference.getInstance(getBaseActivity()).getString("freeSubscription")!=null && AppPreference.getInstance(getBaseActivity()).getString("freeSubscription").trim().equals("1")) {
                LinearLayout layout=dialog.findViewById(R.id.instructions);
                layout.removeAllViews();
                IntroBoldRegularTextView customView=new IntroBoldRegularTextView(getBaseActivity());
                customView.setText(getString(R.string.free_pack_not_avail));
                customView.setPadding(0,getResources().getDimensionPixelSize(R.dimen.dimen_5),0,0);
                layout.addView(customView);


            }
            // Prefills the previously saved code, if there is one, so the user can edit or remove
            // it.
            if (appliedPromoCode!=null && !appliedPromoCode.trim().isEmpty())
                voucherCodeEdit.setText(appliedPromoCode);
            // Removing clears both the stored code and the label, then closes the dialog without
            // changing the selected pack.
            dialog.findViewById(R.id.remove_action_card).setOnClickListener(v1 -> {
                appliedPromoCode = "";
                promoCode.setText(getString(R.string.promo_code_text));
                dialog.dismiss();
            });
            statusActionCard.setOnClickListener(v1 -> {
                // Whitespace-only input is rejected with a toast and stored as an empty code, and
                // the dialog stays open.
                appliedPromoCode = voucherCodeEdit.getText().toString();
                if (appliedPromoCode.trim().isEmpty()) {
                    Toast.makeText(getBaseActivity(), getString(R.string.empty_voucher_text), Toast.LENGTH_SHORT).show();
                    appliedPromoCode = "";
                } else {
                    promoCode.setText(getString(R.string.voucher_edit_text));
                    // Saving a code selects the voucher pack by clicking its list item, once the
                    // list has scrolled to it and laid it out. That routes through the same
                    // listener, so selection and detail rendering stay consistent. If the item is
                    // not laid out yet, the voucher pack is selected and rendered directly.
                    packList.scrollToPosition(promoPack);
                    packList.post(() -> {
                        RecyclerView.ViewHolder holder = packList.findViewHolderForAdapterPosition(promoPack);
                        if (holder != null) {
                            holder.itemView.performClick();
                        } else {
                            selectedPack = packListBean.getPacks().get(promoPack);
                            renderPack();
                        }
                    });
                    // Dismissed at once; the voucher pack is selected later, when the posted
                    // runnable runs.
                    dialog.dismiss();
                }
            });
            dialog.show();

        });


        // packListBean survives view recreation, so the list is fetched once. Re-renders keep the
        // currency placement the server sent earlier.
        if (packListBean == null) {

            // Only success is handled here; on failure, packListBean stays null and nothing is
            // rendered.
            ApiClient.getRetrofitClient(getBaseActivity(), false, false, false).postFreePack(4, "get_subscription_pack_info"
                    , AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                    AppPreference.getInstance(getBaseActivity()).getString("userId"),
                    AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                    "1",
                    "0",
                    AppPreference.getInstance(getBaseActivity()).getString("langId", "1"),
                    "0"
            ).enqueue(new ApiResponseCallBack<PackDataListBean>() {
                @Override
                public void onSuccess(Response<PackDataListBean> response) {
                    super.onSuccess(response);
                    // Keeps the first group so that later view recreations render without a new
                    // request.
                    packListBean = response.body().getPack_data().get(0);
                    renderUI(packListBean, response.body().getCurrency_placement());

                }
            });
        } else {
            // Rebuilds the placement string from the flag: true gives "0", which renderUI turns
            // back into true, and false gives "1", which stays false.
            renderUI(packListBean, isCurrencyPlacementLeft ? "0" : "1");
        }

    }

    public boolean isCurrencyPlacementLeft() {
        return isCurrencyPlacementLeft;
    }

    private void renderUI(PackListBean packListBean, String currency_placement) {

        // Stops at the first flagged pack. With flags ["0", " 1 ", "1"], promoPack becomes 1.
        // promoPack is not reset first, so if no pack is flagged it keeps its earlier value.
        for (int i = 0; i < packListBean.getPacks().size(); i++) {
            if (packListBean.getPacks().get(i).getHas_voucher_pack() != null && !packListBean.getPacks().get(i).getHas_voucher_pack().trim().isEmpty() && packListBean.getPacks().get(i).getHas_voucher_pack().trim().equals("1")) {
                promoPack = i;
                break;
            }
        }
        // A null value, or anything other than "0", places the currency on the right.
        isCurrencyPlacementLeft = currency_placement != null && currency_placement.trim().equals("0");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        PackListAdapter adapter = new PackListAdapter(getBaseActivity(), packListBean.getPacks(), isCurrencyPlacementLeft, mListItemButtonsClickListener);
        packList.setLayoutManager(linearLayoutManager);
        packList.setAdapter(adapter);
        // Each render resets the selection to the first pack, including after view recreation, but
        // leaves appliedPromoCode as it was.
        selectedPack = packListBean.getPacks().get(0);
        renderPack();

    }

    public String getAppliedPromoCode() {
        return appliedPromoCode;
    }

    private void renderPack() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Uses the same literal "||" split as the benefits list, for example "SMS||Data" gives
        // ["SMS", "Data"]. It rebuilds the adapter on every selection.
        List<String> benefits = Arrays.asList(selectedPack.getBenefits().split(Pattern.quote("||")));
        PackBenefitsAdapter adapter = new PackBenefitsAdapter(benefits);
        packBenefits.setLayoutManager(linearLayoutManager);
        packBenefits.setAdapter(adapter);
        packText.setText(selectedPack.getPack_name());
        descText.setText(selectedPack.getConfirmation_text());
    }
}
