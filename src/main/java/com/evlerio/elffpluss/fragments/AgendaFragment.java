/*
 * Loads the festival agenda over the network once, keeps only the first entry per agenda id, and
 * shows it in a vertical list that two spinners filter by agenda type and by month. The fetched
 * response is cached in eventData. Later visibility changes or reconnects re-render from that
 * cache instead of fetching again, and the isCreated and isRendered flags gate when a load starts.
 * Both spinners hold an "All" entry at position 0, and filterList picks one of four filters from
 * the two positions. Tapping a row pushes AgendaDetailFragment with the tapped ContentBean and a
 * shared "image" view.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.adapters.ArtistAgendaAdapter;
import com.evlerio.elffpluss.adapters.CustomSpinnerAdapter;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.AgendaBean;
import com.evlerio.elffpluss.models.ArtistSubBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class AgendaFragment extends BaseFragment {

    /**
     * Root view, kept so that the network callbacks and request callbacks can switch between the
     * no-network panel and the content panel.
     */
    private View view;
    /**
     * Rows currently shown; filterList replaces it with a fresh list on every run, and renderUI
     * builds the adapter from it.
     */
    private ArrayList<ContentBean> agendaList = new ArrayList<>();
    /**
     * Spinner positions map directly to indices here: index 0 is the "All" placeholder, and the
     * response's categories are appended after it once.
     */
    private ArrayList<AgendaBean> agendaCategory = new ArrayList<>();
    private RecyclerView rvEvents;
    private ArtistSubBean eventData;
    private Handler handler;
    private ArtistAgendaAdapter mAdapter;
    private CustomSpinnerAdapter agendaTypeAdapter;
    private CustomSpinnerAdapter monthAdapter;
    private Spinner agendaTypeSpinner, monthSpinner;
    /**
     * Same layout as agendaCategory: the same "All" bean object sits at index 0 of both lists, and
     * getNextMonths appends the formatted month labels after it.
     */
    private ArrayList<AgendaBean> monthList = new ArrayList<>();
    private IntroBoldRegularTextView tvNoResult;
    /**
     * Last non-"All" selection. It is not cleared when position 0 is chosen, but filterList checks
     * spinner positions first, so a stale value is never used.
     */
    private String selectedType;
    private String selectedMonth;
    private IntroBookRegularTextView tvagendaType, tvMonth;


    /**
     * The spinners' dropdowns are opened from the text labels instead of the spinners themselves.
     * Each dropdown is sized to its label's measured width and offset by the label's measured
     * height so it opens directly under the label.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_agenda_type:
                    agendaTypeSpinner.setDropDownWidth(tvagendaType.getMeasuredWidth());
                    agendaTypeSpinner.setDropDownVerticalOffset(tvagendaType.getMeasuredHeight());
                    agendaTypeSpinner.performClick();
                    break;
                case R.id.tv_month:
                    monthSpinner.setDropDownWidth(tvMonth.getMeasuredWidth());
                    monthSpinner.setDropDownVerticalOffset(tvMonth.getMeasuredHeight());
                    monthSpinner.performClick();
                    break;
            }
        }
    };


    /**
     * Agenda type spinner: stores the chosen category id and shows its name, or shows "All" for
     * position 0.
     */
    private AdapterView.OnItemSelectedListener mSpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                selectedType = agendaCategory.get(position).getId();
                tvagendaType.setText(agendaCategory.get(position).getAgendaName());
            } else {
                tvagendaType.setText(getString(R.string.all_text));
            }

            // Selection callbacks can arrive before any data is loaded, and filterList
            // dereferences eventData, so filtering waits until there is a non-empty list.
            if (eventData != null && eventData.getAgendaList() != null && !eventData.getAgendaList().isEmpty()) {
                filterList();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Month spinner: selectedMonth is the label built in getNextMonths, and it is later compared
     * case-insensitively with each event's formatted month.
     */
    private AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                selectedMonth = monthList.get(position).getAgendaName();
                tvMonth.setText(selectedMonth);
            } else {
                tvMonth.setText(getString(R.string.all_text));
            }
            if (eventData != null && eventData.getAgendaList() != null && !eventData.getAgendaList().isEmpty()) {
                filterList();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * objects[0] is the tapped ContentBean and objects[1] the view used as the shared element
     * named "image"; only AGENDA_CLICK is handled.
     */
    private OnListItemButtonsClickListener mListener = (index, buttonType, objects) -> {
        switch (buttonType) {
            case AGENDA_CLICK:
                AgendaDetailFragment agendaDetailFragment = new AgendaDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("content", (ContentBean)objects[0]);
                agendaDetailFragment.setArguments(bundle);
                getBaseActivity().getCurrentBaseFragment().pushFragments(agendaDetailFragment.getClass().getName(), agendaDetailFragment, true, true, getFragmentChangeListenerInterface(), (View) objects[1], "image", false);
                break;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initUI so that setSpinnerData's check can start a load if the fragment is
        // already visible.
        isCreated = true;
        view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_agenda, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void networkConnected() {
        // Restores the content panel and reloads; if data is already cached, getEventList only
        // re-renders it.
        super.networkConnected();
        view.findViewById(R.id.no_network_view).setVisibility(View.GONE);
        view.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        view.findViewById(R.id.parent_relative).setVisibility(View.VISIBLE);
        getEventList();
    }

    @Override
    public void networkDisconnected() {
        super.networkDisconnected();
        view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
        view.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        view.findViewById(R.id.parent_relative).setVisibility(View.GONE);
    }

    private void initUI(View view) {
        rvEvents = view.findViewById(R.id.agenda_list);
        tvNoResult = view.findViewById(R.id.tv_no_data);
        agendaTypeSpinner = view.findViewById(R.id.agenda_spinner);
        monthSpinner = view.findViewById(R.id.month_spinner);
        tvagendaType = view.findViewById(R.id.tv_agenda_type);
        tvMonth = view.findViewById(R.id.tv_month);
        setSpinnerData();
        tvagendaType.setTag("0");
        tvagendaType.setOnClickListener(mClickListener);
        tvMonth.setOnClickListener(mClickListener);
        // Retry reuses the visibility path, which only reloads while nothing has been rendered
        // yet.
        view.findViewById(R.id.try_again_btn).setOnClickListener(v -> setUserVisibleHint(true));
    }

    /**
     * Adds the shared "All" entry to both spinners and attaches the adapters. The listeners are
     * attached after the initial selection is set. Any callback that still fires before data
     * exists is ignored by the listeners' eventData check.
     */
    private void setSpinnerData() {
        AgendaBean agendaBean = new AgendaBean();
        agendaBean.setAgendaName(getString(R.string.all_text));
        monthList.add(agendaBean);
        agendaCategory.add(agendaBean);
        agendaTypeAdapter = new CustomSpinnerAdapter(getBaseActivity(), agendaCategory);
        agendaTypeSpinner.setAdapter(agendaTypeAdapter);
        agendaTypeSpinner.setSelection(0, false);
        agendaTypeSpinner.setOnItemSelectedListener(mSpinnerListener);
        monthAdapter = new CustomSpinnerAdapter(getBaseActivity(), monthList);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setSelection(0, false);
        monthSpinner.setOnItemSelectedListener(listener);
        // Covers the case where the fragment became visible before its view existed, so
        // setUserVisibleHint could not load at that time.
        if (getUserVisibleHint() && isCreated && !isRendered) {
            getEventList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCreated guards the view lookups, and !isRendered keeps an already rendered list from
        // being reloaded.
        if (isVisibleToUser && isCreated && !isRendered) {
            view.findViewById(R.id.no_network_view).setVisibility(View.GONE);
            view.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
            view.findViewById(R.id.parent_relative).setVisibility(View.VISIBLE);
            getEventList();
        }
    }

    private void getEventList() {
        // eventData acts as a cache: only the first successful load makes a request, and later
        // calls just schedule another render.
        if (eventData == null) {
            if (Utilities.checkConnection(getBaseActivity())) {
                // The session values (appKey, userId, sessionId, langId) are read from
                // AppPreference at call time.
                ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                        .postAgendaData(ApiConstants.EVENT_DATA, "get_agendas", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                                AppPreference.getInstance(getBaseActivity()).getString("userId"), "1",
                                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                                AppPreference.getInstance(getBaseActivity()).getString("langId"), "", "0", "1")
                        .enqueue(new ApiResponseCallBack<ArtistSubBean>() {
                            @Override
                            public void onFailure(Call<ArtistSubBean> call, Throwable e) {
                                super.onFailure(call, e);
                                // A failed request only replaces the screen with the retry panel
                                // when nothing has been rendered yet; an already shown list stays
                                // in place.
                                if (!isRendered) {
                                    view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.parent_relative).setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onSuccess(Response<ArtistSubBean> response) {
                                super.onSuccess(response);
                                eventData = response.body();
                                ArrayList<String> arrayList = new ArrayList<>();

                                ArrayList<ContentBean> filteredList = new ArrayList<>();
                                // arrayList is scratch storage for ids already seen. Replacing the
                                // response's list with the de-duplicated one means every later
                                // render and filter works on unique agenda ids only.
                                getFilteredList(eventData, arrayList, filteredList);
                                eventData.setAgendaList(filteredList);
                                renderEventsData();
                            }

                            @Override
                            public void onFailure(Response<ArtistSubBean> response) {
                                super.onFailure(response);
                                if (!isRendered) {
                                    view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.parent_relative).setVisibility(View.GONE);
                                }
                            }
                        });
            } else {
                // Offline with nothing cached: shows the no-network panel without a retry button,
                // plus a toast.
                view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                view.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
                view.findViewById(R.id.parent_relative).setVisibility(View.GONE);
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            }
        } else {
            renderEventsData();
        }
    }

    // Keeps only the first entry for each agenda id
    private void getFilteredList(ArtistSubBean eventData, ArrayList<String> arrayList, ArrayList<ContentBean> filteredList) {
        // A null list returns early, so the caller stores an empty list and the render shows the
        // no-result text.
        if (eventData.getAgendaList() == null) {
            return;
        }
        // First occurrence wins and order is kept, e.g. ids A, B, A, C become A, B, C. contains is
        // a linear scan, so the cost grows quadratically with list size.
        for (ContentBean contentBean : eventData.getAgendaList()) {
            if (!arrayList.contains(contentBean.getAgendaId())) {
                arrayList.add(contentBean.getAgendaId());
                filteredList.add(contentBean);
            }
        }
    }

    private void renderEventsData() {
        // The handler is created lazily on the calling thread and reused. Every render is posted
        // 200 ms later rather than run immediately.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> {
            // Skips the render if the fragment has lost its activity during the delay.
            if (getBaseActivity() == null) {
                return;
            }
            // Marked only inside the delayed runnable. Until it runs, another visibility or retry
            // trigger can call getEventList again, and with data cached that just posts a second
            // render.
            isRendered = true;
            if (eventData != null && eventData.getAgendaList() != null && !eventData.getAgendaList().isEmpty()) {
                agendaList = eventData.getAgendaList();
                // Month labels must exist before filterList reads the month spinner's position.
                getNextMonths();
                rvEvents.setVisibility(View.VISIBLE);
                tvNoResult.setVisibility(View.GONE);
                filterList();
            } else {
                rvEvents.setVisibility(View.GONE);
                tvNoResult.setVisibility(View.VISIBLE);
            }
            if (eventData != null && eventData.getAgendaCategory() != null && !eventData.getAgendaCategory().isEmpty() && agendaCategory != null) {
                // Categories are appended only while the list holds just the "All" placeholder, so
                // repeated renders do not duplicate them.
                if (agendaCategory.size() <= 1) {
                    agendaCategory.addAll(eventData.getAgendaCategory());
                    agendaTypeAdapter.notifyDataSetChanged();
                }
            }
        }, 200);
    }

    private void renderUI() {
        // Called on every filter run, each time with a new layout manager and a new adapter over
        // the current agendaList.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvents.setLayoutManager(layoutManager);
        mAdapter = new ArtistAgendaAdapter(getBaseActivity(), mListener, agendaList, rvEvents, 0);
        rvEvents.setAdapter(mAdapter);
    }

    // Fills the month spinner once, skipping a month equal to the previously added one
    private void getNextMonths() {
        // More than one entry means the months were already added after the "All" placeholder.
        if (monthList != null && monthList.size() > 1) {
            return;
        }
        for (ContentBean contentBean : eventData.getAgendaList()) {
            // Event times in "yyyy-MM-dd HH:mm:ss" become "MMM,yy" labels with the first letter
            // upper-cased.
            String convertedDate = Utilities.dateFormatChange(contentBean.getEventTime(), "yyyy-MM-dd HH:mm:ss", "MMM,yy");
            String inString = convertedDate.substring(0, 1).toUpperCase() + convertedDate.substring(1);
            AgendaBean agendaBean = new AgendaBean();
            agendaBean.setAgendaName(inString);
            if (monthList != null) {
                // Compares only with the last added label, so only consecutive duplicates are
                // dropped: events labelled X, X, Y, X give All, X, Y, X.
                if (monthList.isEmpty() || !(monthList.get(monthList.size() - 1).getAgendaName().trim().equals(agendaBean.getAgendaName().trim()))) {
                    monthList.add(agendaBean);
                }
            }
        }
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Positions 0/0 show everything; type 0 filters by month only; month 0 filters by type only;
     * otherwise both filters must match.
     */
    private void filterList() {
        agendaList = new ArrayList<>();
        if (agendaTypeSpinner.getSelectedItemPosition() == 0 && monthSpinner.getSelectedItemPosition() == 0) {
            agendaList.addAll(eventData.getAgendaList());
        } else if (agendaTypeSpinner.getSelectedItemPosition() == 0 && monthSpinner.getSelectedItemPosition() != 0) {
            selectAllList(eventData, agendaList);
        } else if (agendaTypeSpinner.getSelectedItemPosition() != 0 && monthSpinner.getSelectedItemPosition() == 0) {
            selectFilteredList(eventData, agendaList);
        } else
            selectFilteredData(eventData, agendaList);


        if (agendaList != null && !agendaList.isEmpty()) {
            rvEvents.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            renderUI();
        } else {
            rvEvents.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }

    }

    private void selectFilteredData(ArtistSubBean eventData, ArrayList<ContentBean> agendaList) {
        for (ContentBean contentBean : eventData.getAgendaList()) {
            // Type matches when the event's agenda type contains selectedType. Month matches when
            // the event's formatted "MMM,yy" label equals selectedMonth, ignoring case and
            // surrounding spaces.
            if (contentBean.getAgendaType().contains(selectedType) && Utilities.dateFormatChange(contentBean.getEventTime(), "yyyy-MM-dd HH:mm:ss", "MMM,yy").trim().equalsIgnoreCase(selectedMonth.trim())) {
                agendaList.add(contentBean);
            }
        }
    }

    private void selectFilteredList(ArtistSubBean eventData, ArrayList<ContentBean> agendaList) {
        for (ContentBean contentBean : eventData.getAgendaList()) {
            if (contentBean.getAgendaType().contains(selectedType)) {
                agendaList.add(contentBean);
            }
        }
    }

    private void selectAllList(ArtistSubBean eventData, ArrayList<ContentBean> agendaList) {
        for (ContentBean contentBean : eventData.getAgendaList()) {
            // Same month comparison as selectFilteredData, without the type check.
            if (Utilities.dateFormatChange(contentBean.getEventTime(), "yyyy-MM-dd HH:mm:ss", "MMM,yy").trim().equalsIgnoreCase(selectedMonth.trim())) {
                agendaList.add(contentBean);
            }
        }
    }
}
