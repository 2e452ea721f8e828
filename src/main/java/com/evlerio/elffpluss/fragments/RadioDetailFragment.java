/*
 * Shows one radio station's detail screen: it loads the station's contents and a list of related
 * stations from the server, starts playback of those contents, and keeps the favourite icon, name,
 * favourite count, artwork and share message in step with the replies. The station comes from the
 * MusicUtilities current radio, read when the view is created and again when the screen is
 * re-entered or another station is tapped in the related list. Each load sends two requests
 * through getRadioApi, and both reply into one shared callback that routes each reply by its
 * request tag. The related list is drawn only when its reply arrives, and the favourite state is
 * refreshed on visibility only after that first render.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.MiniPlayerBaseActivity;
import com.evlerio.elffpluss.adapters.RadioDetailAdapter;
import com.evlerio.elffpluss.database.operations.RadioOperations;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.RadioBean;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Most fields stay null until initUI binds the views, and radioDataBean may stay null while no
 * current radio exists.
 */
public class RadioDetailFragment extends BaseFragment {
    private Bundle argBundle;
    private ImageView ivContent;
    private RecyclerView contentRecycler;
    private RadioDetailAdapter mAdapter;
    private ArrayList<ContentBean> contentList;
    private IntroBoldRegularTextView radioName;
    private IntroBookRegularTextView tvFavCount;
    private ImageButton favBtn;
    /**
     * Mirrors the favourite icon; the button flips it locally, and the database check or a server
     * reply overwrites it.
     */
    private boolean isRadioFav = false;
    /**
     * The station shown on screen; each content reply overwrites its name, favourite count and
     * thumbnail in place.
     */
    private RadioDataBean radioDataBean;
    private IntroBoldRegularTextView tvNoData;
    private IntroBookRegularTextView tvRadioLike;
    /**
     * Half the width of the first related item in pixels, measured on the first scroll; zero means
     * it has not been measured yet.
     */
    private double viewWidth;
    /**
     * Starts empty so the adapter always gets a list; the related reply replaces it.
     */
    private ArrayList<RadioDataBean> likeRadioList = new ArrayList<>();
    /**
     * Taken from the "isReRender" argument; while it is set, every visible hint reloads the
     * current radio and repeats both requests.
     */
    private boolean isReRender;

    public RadioDetailFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root keeps no layout params from the container.
        final View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_radio_detail, null);
        // Read before initUI because getRadioApi needs a station id; if it is null here,
        // getRadioApi tries the lookup again.
        radioDataBean = MusicUtilities.getInstance().getCurrentRadio();
        argBundle = this.getArguments();
        if (argBundle != null) {
            isReRender = argBundle.getBoolean("isReRender", false);
        }
        initUI(view);
        // Lets setUserVisibleHint touch favBtn, which exists only after initUI has run.
        isCreated = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isReRender) {
            reInitUI();
        }
        // Both flags are needed: views exist after creation, and isRendered is set only once a
        // non-empty related list has been drawn.
        if (isVisibleToUser && isCreated && isRendered) {
            fetchUpdateFav();
        }
    }

    private void fetchUpdateFav() {
        // Reads the stored favourite flag by station id from the local database, not from the
        // server.
        isRadioFav = RadioOperations.checkFav(radioDataBean.getRadioId());
        if (isRadioFav)
            favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_active));
        else
            favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_inactive));
    }

    private void initUI(View view) {
        // Consuming every touch keeps taps from reaching views that lie under this fragment's
        // root.
        view.setOnTouchListener((v, event) -> true);
        ivContent = view.findViewById(R.id.avatar);
        contentRecycler = view.findViewById(R.id.content_list);
        radioName = view.findViewById(R.id.radio_name);
        tvFavCount = view.findViewById(R.id.fav_count);
        favBtn = view.findViewById(R.id.fav_btn);
        tvNoData = view.findViewById(R.id.tv_no_result);
        tvRadioLike = view.findViewById(R.id.tv);
        // The flag and icon flip first, and then the collection store is told the new state, so
        // the icon does not wait on that call.
        favBtn.setOnClickListener(v -> {
            if (isRadioFav) {
                isRadioFav = false;
                favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_inactive));
            } else {
                isRadioFav = true;
                favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_active));
            }
            Utilities.addRemoveCollectionDB("5", null, radioDataBean, null, null, isRadioFav);
        });
        // Tag 30 marks the first load; its reply checks the subscription, and its failure closes
        // the screen.
        getRadioApi(30);
    }

    private void reInitUI() {
        // Clears the stream position and ad state so the newly current station starts with no
        // leftover ad or offset.
        if (MusicUtilities.getInstance() != null) {
            if (MusicUtilities.getInstance().getMusicSrv() != null)
                MusicUtilities.getInstance().getMusicSrv().setStreamTime(0);
            MusicUtilities.getInstance().setAdContentBean(null);
            MusicUtilities.getInstance().setAd(false);
            radioDataBean = MusicUtilities.getInstance().getCurrentRadio();
        }
        // Tag 31 skips the null-body and subscription checks done for tag 30.
        getRadioApi(31);
    }

    private void updateUI() {
        fetchUpdateFav();
        // Runs after the reply fields have been copied into radioDataBean, so the new values are
        // shown.
        radioName.setText(radioDataBean.getRadioName());
        // The stored template's "<radio_name>" placeholder is replaced with the station name, so
        // "Hear <radio_name>" becomes "Hear Classic" for a station named Classic.
        final String shareMsg = AppPreference.getInstance(getBaseActivity()).getString("share_radio_message_text")
                .replace("<radio_name>", radioDataBean.getRadioName());
        ((HomeActivity) getBaseActivity()).setDynamicShareMsg(shareMsg);
        // The count arrives as a string and is parsed as a long before formatting, so "1500"
        // becomes 1500L before formatNumber.
        tvFavCount.setText(getResources().getString(R.string.radio_fav_text, Utilities.formatNumber(Long.parseLong(radioDataBean.getFavouriteCount()))));
        // Scales the thumbnail to a square of dimen_125 pixels per side, shows default_radio until
        // it loads, and cross-fades it in over 200 ms.
        Glide.with(getBaseActivity()).load(radioDataBean.getImageUrlThumbnail())
                .apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125),
                        getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)))
                .apply(RequestOptions.placeholderOf(R.drawable.default_radio)).transition(DrawableTransitionOptions.withCrossFade(200))
                .into(ivContent);
    }

    private void playRadio() {
        // After a list tap the click handler has already sent the stream data and set the restart
        // flag, so it is not sent a second time.
        if (MusicUtilities.getInstance() != null && !MusicUtilities.getInstance().isRadioRestart()) {
            MusicUtilities.getInstance().sendAudioStreamData();
        }
        AppPreference.getInstance(getBaseActivity()).putBoolean("isRadio", true);
        MusicUtilities.getInstance().setCurrentRadio(radioDataBean);

        // Only a restart rebuilds the player from contentList, starting at index 0; otherwise the
        // running player is left alone.
        if (MusicUtilities.getInstance().isRadioRestart() && getBaseActivity() != null)
            ((MiniPlayerBaseActivity) getBaseActivity()).initMusicPlayer(contentList, false, 0);
    }

    // Responses are told apart by the "header_tag" request header
    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack<AlbumDataBean>() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The numeric tag given to each request comes back in its header_tag header, which
            // lets one callback serve every call.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case ApiConstants.ADD_COLLECTION: {
                    isRadioFav = true;
                    favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_active));
                    break;
                }
                case ApiConstants.REMOVE_COLLECTION: {
                    isRadioFav = false;
                    favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_inactive));
                    break;
                }
                case ApiConstants.CHECK_FAV_STATUS: {
                    final CollectionDataBean favStatusDataBean = (CollectionDataBean) response.body();
                    // Any isFav value other than "0" counts as a favourite.
                    isRadioFav = !favStatusDataBean.getIsFav().equals("0");
                    if (isRadioFav)
                        favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_active));
                    else
                        favBtn.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav_inactive));
                    break;
                }
                case 30: {
                    final RadioBean responseBean = (RadioBean) response.body();
                    // A reply with no body leaves nothing to show, so the screen is closed.
                    if (responseBean == null) {
                        getBaseActivity().onBackPressed();
                        return;
                    }
                    // The subscription state is stored before the activity check, so it is saved
                    // even if the screen is already gone.
                    Utilities.updateSubscriptionStatus(responseBean.getSubs_state());
                    // A screen left before the reply has nothing left to show or play.
                    if (getBaseActivity() == null)
                        break;
                    // Station data is applied only under a valid subscription; otherwise a toast
                    // is shown and the screen closes.
                    if (Utilities.isReceivedSubscriptionValid(responseBean.getSubs_state())) {
                        radioDataBean.setFavouriteCount(responseBean.getFavouriteCount());
                        radioDataBean.setImageUrlThumbnail(responseBean.getImageUrlThumbnail());
                        radioDataBean.setRadioName(responseBean.getRadioName());
                        if (responseBean.getAdAfterSong() != null)
                            MusicUtilities.getInstance().setAdContentList(responseBean.getAdAfterSong());
                        // Playback starts only for a non-empty content list; an empty list still
                        // updates the labels and artwork.
                        if (responseBean.getRadioContent() != null && !responseBean.getRadioContent().isEmpty()) {
                            contentList = responseBean.getRadioContent();
                            playRadio();
                        }
                        updateUI();
                    } else {
                        Utilities.showToast(getBaseActivity().getString(R.string.alert_box_subscription));
                        getBaseActivity().onBackPressed();
                    }
                    break;
                }
                // Reply to reInitUI; it makes the same updates as tag 30 without its checks.
                case 31: {
                    final RadioBean radioBean = (RadioBean) response.body();
                    if (getBaseActivity() == null)
                        break;
                    radioDataBean.setFavouriteCount(radioBean.getFavouriteCount());
                    radioDataBean.setImageUrlThumbnail(radioBean.getImageUrlThumbnail());
                    radioDataBean.setRadioName(radioBean.getRadioName());
                    if (radioBean.getAdAfterSong() != null)
                        MusicUtilities.getInstance().setAdContentList(radioBean.getAdAfterSong());
                    if (radioBean.getRadioContent() != null && !radioBean.getRadioContent().isEmpty()) {
                        contentList = radioBean.getRadioContent();
                        playRadio();
                    }
                    updateUI();
                    break;
                }
                case ApiConstants.RADIO_RELATED_DATA: {
                    final RadioBean responseRelated = (RadioBean) response.body();
                    // A non-empty list is shown with its label and is also handed to
                    // MusicUtilities before rendering; an empty or missing list shows the
                    // no-result text instead.
                    if (responseRelated != null && responseRelated.getLikeRadioList() != null && !responseRelated.getLikeRadioList().isEmpty()) {
                        contentRecycler.setVisibility(View.VISIBLE);
                        tvRadioLike.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        likeRadioList = responseRelated.getLikeRadioList();
                        MusicUtilities.getInstance().setLikeRadioList(responseRelated.getLikeRadioList());
                        renderUI();
                    } else {
                        contentRecycler.setVisibility(View.GONE);
                        tvRadioLike.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);
            // Only a failed first load closes the screen; failed replies for other tags keep the
            // current view.
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 30 && getBaseActivity() != null) {
                getBaseActivity().onBackPressed();
            }
        }

        @Override
        public void onFailure(Call<AlbumDataBean> call, Throwable t) {
            super.onFailure(call, t);
            // On a transport failure the screen is closed only if the related list has not been
            // drawn yet.
            if (Integer.parseInt(call.request().header("header_tag")) == 30 && !isRendered && getBaseActivity() != null) {
                getBaseActivity().onBackPressed();
            }
        }
    };

    /**
     * Sends the content request under the given tag and the related-list request under
     * RADIO_RELATED_DATA; their replies can arrive in either order.
     */
    private void getRadioApi(final int apiTag) {
        // With no station at all, both requests are skipped and the screen stays as it is.
        if (radioDataBean == null) {
            if (MusicUtilities.getInstance() == null || MusicUtilities.getInstance().getCurrentRadio() == null)
                return;
            else
                radioDataBean = MusicUtilities.getInstance().getCurrentRadio();
        }
        // Each request carries the device's local time formatted as "yyyy-MM-dd HH:mm:ss".
        ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                .postRadioContent(apiTag, "get_radio_contents", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"), "1", AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", "1"), radioDataBean.getRadioId(),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "1")
                .enqueue(responseCallBack);
        ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                .postRadioRelatedContent(ApiConstants.RADIO_RELATED_DATA, "getRelatedRadioList", AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreference.getInstance(getBaseActivity()).getString("userId"), "1", AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreference.getInstance(getBaseActivity()).getString("langId", "1"), radioDataBean.getRadioId(),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "1")
                .enqueue(responseCallBack);
    }

    /**
     * Running sum of horizontal scroll in pixels; leftward scrolls give a negative dx and lower
     * it.
     */
    private float overallScroll = 0 ;
    /**
     * Handles taps on the related-station list; a content click switches playback to the tapped
     * station.
     */
    private OnListItemButtonsClickListener mListener = (position, buttonType, data) -> {
        switch (buttonType) {
            case CONTENT_CLICK: {
                if (MusicUtilities.getInstance() != null) {
                    // The stream data is sent and the restart flag set before the switch, so
                    // playRadio then rebuilds the player instead of sending again.
                    MusicUtilities.getInstance().sendAudioStreamData();
                    MusicUtilities.getInstance().setRadioRestart(true);
                    MusicUtilities.getInstance().setCurrentRadio((RadioDataBean) data[0]);
                }
                // Reloads the screen for the tapped station with tag 31.
                reInitUI();
                break;
            }
        }
    };

    /**
     * Marks the fragment as rendered, then builds a horizontal list of related stations wired to
     * mListener.
     */
    private void renderUI() {
        isRendered = true;
        contentRecycler.setHasFixedSize(true);
        // Keeps up to 15 off-screen item views ready for reuse.
        contentRecycler.setItemViewCacheSize(15);
        contentRecycler.setDrawingCacheEnabled(true);
        contentRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contentRecycler.setLayoutManager(layoutManager);
        mAdapter = new RadioDetailAdapter(getBaseActivity(), mListener, likeRadioList);
        contentRecycler.setAdapter(mAdapter);

        // Fade the "like" label out as the list scrolls past half of the first item
        contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Measured only once, from the first item, which must be laid out at that moment.
                if (viewWidth <= 0.0)
                    viewWidth = (float) layoutManager.findViewByPosition(0).getWidth() / 2;
                overallScroll += dx;
                // Alpha falls in a straight line from 1 with no scroll to 0 after half an item:
                // with a 200 px first item, viewWidth is 100, so 50 px of scroll gives 0.5 and 100
                // px gives 0.
                tvRadioLike.setAlpha((float) ((viewWidth - overallScroll) / viewWidth));
            }
        });
    }
}
