/*
 * Runs the search screen. Typing at least the configured minimum number of characters (default 2)
 * cancels any pending suggestion call and asks for new suggestions. Pressing the keyboard search
 * action, or tapping a suggestion, asks for full results instead. Both requests share one
 * callback, which tells responses apart by the "header_tag" request header and shows suggestions,
 * result categories or a no-result label. Clicks from the adapters and the option dialog all go
 * through one listener, which opens a category's full list, shows options, cancels a download, or
 * returns the chosen content to the caller and finishes the activity. Several paths cast the host
 * to SearchActivity, so this fragment must be hosted there.
 */
package com.evlerio.elffpluss.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.SearchActivity;
import com.evlerio.elffpluss.adapters.SearchAdapter;
import com.evlerio.elffpluss.adapters.SearchSuggestionAdapter;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CategoryBean;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.DashboardBean;
import com.evlerio.elffpluss.models.SearchBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.EditText.IntroBookRegularEditText;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SearchFragment extends PushPopBaseFragment {

    /**
     * Key under which the raw type string from the click arguments is placed in the result intent.
     */
    private static final String ACTION_INTENT = "player.action.intent";
    private RecyclerView rvSearchResults, rvSuggestions;
    private IntroBookRegularEditText editTextSearch;
    private IntroBoldRegularTextView tvNoResult;
    /**
     * Minimum trimmed query length before suggestions or results are requested, read in initUI
     * from the "search_limit" preference with a default of 2.
     */
    private int searchChars;
    /**
     * Body of the last results response; renderSearchResultUI reads it, so it must be assigned
     * before rendering.
     */
    private DashboardBean dashboardData;
    private RelativeLayout relativeLayout;
    /**
     * pos, categoryType and mAdapter are saved by MORE_CONTENT_CLICK and reused later by
     * showDialog, by the favourite-status response and by CANCEL_DOWNLOAD.
     */
    private int pos;
    private String categoryType;
    private RecyclerView.Adapter mAdapter;
    /**
     * In-flight suggestion call, kept so that a newer keystroke or a full search can cancel it;
     * the results call is not stored, so it cannot be cancelled from here.
     */
    private Call suggestionApi;
    /**
     * btnClick and beanObj are replayed through mListener, with position 0, when the subscription
     * request returns RESULT_OK.
     */
    private ListItemClickedButtonEnum btnClick;
    private Object[] beanObj;

    @Override
    public void setFragmentChangeListenerInterface(OnFragmentChangeListenerInterface mFragmentChangeListenerInterface) {
        this.mFragmentChangeListenerInterface = mFragmentChangeListenerInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_search, null);
        // initUI must run before the view is returned, because the listeners it attaches reference
        // the views it looks up.
        initUI(view);
        return view;
    }


    private void initUI(View view) {
        rvSearchResults = view.findViewById(R.id.rv_search);
        rvSuggestions = view.findViewById(R.id.rv_search_suggestions);
        tvNoResult = view.findViewById(R.id.tv_no_result);
        editTextSearch = view.findViewById(R.id.edit_text_search);
        relativeLayout = view.findViewById(R.id.search_result_relative);
        // The results container stays hidden until a search returns at least one category with a
        // nonzero count.
        relativeLayout.setVisibility(View.GONE);
        editTextSearch.requestFocus();
        searchChars = AppPreference.getInstance(AppController.getInstance()).getInt("search_limit", 2);
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type straight away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        editTextSearch.addTextChangedListener(textChangeListener);
        editTextSearch.setOnEditorActionListener(enterEditorActionListener);
    }

    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Hides the old results as soon as the text changes, so they never sit under a
            // different query.
            relativeLayout.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With searchChars 2, "a " trims to length 1 and takes the else branch, which cancels
            // any pending call and hides suggestions. "ab" cancels the earlier call and sends the
            // untrimmed text.
            if (!s.toString().trim().isEmpty() && s.toString().trim().length() >= searchChars) {
                if (suggestionApi != null)
                    suggestionApi.cancel();
                getSearchSuggestions(s.toString());
            } else {
                if (suggestionApi != null)
                    suggestionApi.cancel();
                rvSuggestions.setVisibility(View.GONE);
            }
        }
    };


    private TextView.OnEditorActionListener enterEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled. Returning false leaves the editor's default
            // handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
                // A query that is too short only shows a toast, with searchChars formatted into
                // the message.
                if (!editTextSearch.getText().toString().trim().isEmpty() && editTextSearch.getText().toString().trim().length() >= searchChars) {
                    if (suggestionApi != null)
                        suggestionApi.cancel();
                    getSearchResults(editTextSearch.getText().toString());
                } else
                    Toast.makeText(getBaseActivity(), getString(R.string.search_error_text, searchChars), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    };

    /**
     * Shared by the suggestion adapter, the result adapter and the option dialog; what args holds
     * depends on the button.
     */
    private OnListItemButtonsClickListener mListener = (position, clickedButton, args) -> {
        SearchMoreFragment fragment;
        Intent intent;
        ContentBean bean1;
        switch (clickedButton) {
            case SUGGESTION_CLICK:
                // The watcher is removed while the chosen suggestion is written in, so
                // afterTextChanged does not send a new suggestion request for it, and then
                // re-added.
                editTextSearch.removeTextChangedListener(textChangeListener);
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
                editTextSearch.setText((String) args[0]);
                editTextSearch.addTextChangedListener(textChangeListener);
                // Cancelling stops a late suggestion response from making the suggestion list
                // visible again over the results.
                if (suggestionApi != null)
                    suggestionApi.cancel();
                getSearchResults((String) args[0]);
                break;
            case MORE_CLICK:
                fragment = new SearchMoreFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("categoryBean", (CategoryBean) args[0]);
                // The current query is passed along, so SearchMoreFragment works with the same
                // text inside the chosen category.
                bundle.putString("searchString", editTextSearch.getText().toString());
                fragment.setArguments(bundle);
                ((SearchActivity) getBaseActivity()).pushFragments(fragment.getClass().getName(), fragment, true, true,
                        mFragmentChangeListenerInterface);
                break;
            case MORE_CONTENT_CLICK:
                ContentBean bean = (ContentBean) args[0];
                // args[1] is the type string; only "1" and "2" open the dialog, but categoryType
                // and pos are updated for any value.
                categoryType = (String) args[1];
                pos = position;
                // An adapter is stored only when one is supplied; otherwise the previous one is
                // kept.
                if (args[2] != null)
                    mAdapter = (RecyclerView.Adapter) args[2];
                boolean isFav;
                switch (categoryType) {
                    case "1":
                        // The favourite state is looked up through SongOperations by primary id
                        // and type before the dialog opens.
                        isFav = SongOperations.checkFav(bean.getPrimaryId(), "1");
                        showDialog(bean, categoryType, pos, isFav);
                        break;
                    case "2":
                        isFav = SongOperations.checkFav(bean.getPrimaryId(), "2");
                        showDialog(bean, categoryType, pos, isFav);
                        break;
                }
                break;
            case CANCEL_DOWNLOAD:
                ContentBean content = (ContentBean) args[0];
                // Uses the adapter saved by the last MORE_CONTENT_CLICK that supplied one.
                Utilities.cancelDownload(content.getPrimaryId(), content, position, mAdapter);
                break;
            case CONTENT_CLICK:
            case CONTENT_NEXT_CLICK:
                bean1 = (ContentBean) args[0];
                // For types "1" and "2", the subscription is checked. If it is not valid and the
                // status is neither "9" nor "5", content without a preview URL cannot play: a
                // toast is shown and the activity stays open. Other types skip this check.
                if (((String) args[1]).trim().equals("1") || ((String) args[1]).trim().equals("2")) {
                    if (!Utilities.isSubscriptionValid() && !AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") &&
                            !AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("5")) {
                        if ((bean1.getPreviewURL() == null || bean1.getPreviewURL().trim().isEmpty())) {
                            Toast.makeText(getBaseActivity(), getString(R.string.play_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                intent = new Intent();
                intent.putExtra("content", bean1);
                intent.putExtra(ACTION_INTENT, (String) args[1]);
                // args[2] must be a Boolean here, since unboxing a null through this cast throws.
                intent.putExtra("isAlbum", (boolean) args[2]);
                // The enum name lets the caller tell CONTENT_CLICK from CONTENT_NEXT_CLICK.
                intent.putExtra("action", clickedButton.name());
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
                break;
        }
    };

    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The switch depends on the request's "header_tag" header holding one of the
            // ApiConstants tags. If the header is missing, Integer.parseInt throws
            // NumberFormatException.
            int reqTag = Integer.parseInt(response.raw().request().header("header_tag"));
            SearchBean bean;
            switch (reqTag) {
                case ApiConstants.SEARCH_SUGGESTION_DATA:
                    //Search Suggestion Response
                    relativeLayout.setVisibility(View.GONE);
                    bean = (SearchBean) response.body();
                    // An empty or null suggestion list leaves the suggestion view and the
                    // no-result label as they were.
                    if (bean.getSuggestionList() != null && !bean.getSuggestionList().isEmpty()) {
                        tvNoResult.setVisibility(View.GONE);
                        rvSuggestions.setVisibility(View.VISIBLE);
                        renderSuggestionUI(bean.getSuggestionList());
                    }
                    break;
                case ApiConstants.SEARCH_RESULTS:
                    //Search Response
                    boolean isSearchResultAvail = false;
                    rvSuggestions.setVisibility(View.GONE);
                    dashboardData = (DashboardBean) response.body();
                    if (dashboardData.getCategory() != null && !dashboardData.getCategory().isEmpty()) {
                        // Results count as available once any category has a non-null currentCount
                        // other than "0". For example, counts "0" then "3" set the flag at i = 1
                        // and stop the loop.
                        for (int i = 0; i < dashboardData.getCategory().size(); i++) {
                            if (dashboardData.getCategory().get(i).getCurrentCount() != null && !dashboardData.getCategory().get(i).getCurrentCount().equals("0")) {
                                isSearchResultAvail = true;
                                break;
                            }
                        }
                    } else {
                        // An empty or null category list leaves isSearchResultAvail false, so the
                        // check below repeats the same hidden/no-result state.
                        relativeLayout.setVisibility(View.GONE);
                        tvNoResult.setVisibility(View.VISIBLE);
                    }
                    if (isSearchResultAvail) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        tvNoResult.setVisibility(View.GONE);
                        renderSearchResultUI();
                    } else {
                        relativeLayout.setVisibility(View.GONE);
                        tvNoResult.setVisibility(View.VISIBLE);
                    }
                    break;
                case ApiConstants.CHECK_FAV_STATUS:
                    CollectionDataBean collectionDataBean = (CollectionDataBean) response.body();
                    // Any value other than "0" counts as a favourite.
                    boolean fav = !collectionDataBean.getIsFav().equals("0");
                    // A null bean is passed; the dialog works from the categoryType and pos saved
                    // by the earlier MORE_CONTENT_CLICK.
                    showDialog(null, categoryType, pos, fav);
                    break;
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
        }
    };

    private void getSearchSuggestions(String search) {
        // Passes the SEARCH_SUGGESTION_DATA tag so the shared callback can route the response.
        // Unlike the results call, langId falls back to "1" here.
        suggestionApi = ApiClient.getRetrofitClient(getBaseActivity(), false, false, false).postSearchSuggestion(ApiConstants.SEARCH_SUGGESTION_DATA, "search_suggestion", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"), "1", AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId", "1"), search);
        suggestionApi.enqueue(responseCallBack);
    }

    //Search Result Render
    private void renderSearchResultUI() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchResults.setLayoutManager(linearLayoutManager);
        // A new adapter is built on every render and given mListener, so its clicks come back
        // through the shared listener.
        SearchAdapter adapter = new SearchAdapter(getBaseActivity(), mListener, dashboardData.getCategory(), false, "", 5);
        rvSearchResults.setAdapter(adapter);
    }

    //Suggestion Render
    private void renderSuggestionUI(ArrayList<String> result) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSuggestions.setLayoutManager(linearLayoutManager);
        SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(getBaseActivity(), mListener, result);
        rvSuggestions.setAdapter(adapter);
    }

    //get search results for particular string
    private void getSearchResults(String search_str) {
        // The call is enqueued without being stored, and its response reaches the same callback
        // under the SEARCH_RESULTS tag.
        ApiClient.getRetrofitClient(getBaseActivity(), false, false, true).postSearchData(ApiConstants.SEARCH_RESULTS, "search_all", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                AppPreference.getInstance(getBaseActivity()).getString("userId"), "1", AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                AppPreference.getInstance(getBaseActivity()).getString("langId"), search_str).enqueue(responseCallBack);
    }

    /**
     * Delegates to the hosting SearchActivity and passes mListener, so the dialog's buttons are
     * routed back through the same switch.
     */
    private void showDialog(ContentBean bean, String type, int position, boolean fav) {
        ((SearchActivity) getBaseActivity()).showOptionDialog(bean, position, mAdapter, fav, type, mListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful subscription, the saved click is replayed so the interrupted action
        // continues.
        if (requestCode == SUBSCRIPTION_REQUEST && resultCode == Activity.RESULT_OK) {
            mListener.onListItemButtonClick(0, btnClick, beanObj);
        }
    }
}
