/*
 * Shows an artist's header (name, album count, image and a favourite toggle) above a tab strip
 * with one page per artist category. getArtistData fetches the artist details once and keeps them
 * in artistBean. setTabs then fills the header and builds ArtistTabAdapter after a 200 ms delay.
 * The favourite state is read from the local database when the view is built, and again whenever
 * the fragment becomes visible after its first render. Tapping the heart flips the state and
 * writes it through Utilities.addRemoveCollectionDB. The click listener must be supplied through
 * setClickListener, because setTabs passes it to every tab.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.adapters.ArtistTabAdapter;
import com.evlerio.elffpluss.database.operations.ArtistOperations;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.ArtistBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.HorizontalTabWidget.CustomViewPager;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import retrofit2.Response;

public class ArtistFragment extends BaseFragment {

    private ArtistTabAdapter mAdapter;
    private TabLayout tabLayout;
    private CustomViewPager mViewPager;
    private ArtistBean artistBean;
    private String artistId;
    private ImageView ivArtist,ivLike;
    private IntroBoldRegularTextView tvArtistName;
    private IntroBookRegularTextView tvAlbum;
    private Handler handler;
    private OnListItemButtonsClickListener mClickListener;
    private boolean isFav = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring isRendered skips the early calls, since initUI already reads the state on
        // creation. Each later return to view re-reads the database, so the icon follows changes
        // made while the fragment was hidden.
        if (isVisibleToUser && isCreated && isRendered) {
            fetchUpdateFav();
        }
    }

    private void fetchUpdateFav(){
        // Setting both the field and the icon means the next tap toggles from the stored state,
        // not from a stale one.
        isFav = ArtistOperations.checkFav(artistId);
        if(isFav){
            ivLike.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.collection_active));
        }else{
            ivLike.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_artist, container, false);
        Bundle bundle = getArguments();
        if(bundle!=null){
            if (bundle.containsKey("artistId")) {
                artistId = bundle.getString("artistId");
            }
        }
        initUI(view);
        return view;
    }

    private void initUI(View view){
        tabLayout = view.findViewById(R.id.indicator);
        mViewPager = view.findViewById(R.id.pager);
        tvArtistName = view.findViewById(R.id.tv_artist_name);
        tvAlbum = view.findViewById(R.id.tv_album);
        ivArtist = view.findViewById(R.id.iv_artist);
        ivLike = view.findViewById(R.id.iv_like);

        ivLike.setOnClickListener(view1 -> {
            // Taps are ignored until the artist details arrive, because the database write needs
            // getArtistDetail().
            if(artistBean==null)
                return;
            if(isFav) {
                isFav = false;
                ivLike.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.fav));
            }else {
                isFav = true;
                ivLike.setImageDrawable(Utilities.getDrawable(getBaseActivity(), R.drawable.collection_active));
            }
            // The new isFav value decides whether the artist is added or removed.
            Utilities.addRemoveCollectionDB("4",artistBean.getArtistDetail(),null, null, null, isFav);
        });
        getArtistData();
        fetchUpdateFav();
    }

    private void getArtistData() {
        // artistBean lives on the fragment instance, so when only the view is recreated the cached
        // data is reused without a new request.
        if (artistBean == null) {
            ApiClient.getRetrofitClient(getBaseActivity(), false, false, true)
                    .postArtistData(ApiConstants.ARTIST_DATA,
                            "get_artist_details",
                            AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreference.getInstance(getBaseActivity()).getString("userId"),
                            "1",
                            AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreference.getInstance(getBaseActivity()).getString("langId"),
                            artistId)
                    .enqueue(new ApiResponseCallBack<ArtistBean>() {
                        @Override
                        public void onSuccess(Response<ArtistBean> response) {
                            super.onSuccess(response);
                            artistBean = response.body();
                            // A null body or missing details shows a toast and leaves the screen.
                            // If the fragment has already lost its activity, nothing happens.
                            if (artistBean != null && artistBean.getArtistDetail() != null) {
                                setTabs();
                            } else {
                                if (getBaseActivity() == null)
                                    return;
                                Utilities.showToast(getBaseActivity().getString(R.string.no_data_available));
                                getBaseActivity().onBackPressed();
                            }
                        }
                        @Override
                        public void onFailure(Response<ArtistBean> response) {
                            super.onFailure(response);
                            // A failure leaves the screen only if nothing has rendered yet; after
                            // a render, the existing content stays.
                            if(!isRendered && getBaseActivity() != null)
                                getBaseActivity().onBackPressed();
                        }
                    });
        } else {
            setTabs();
        }
    }


    private void setTabs() {
        if (handler == null)
            handler = new Handler();
        // The runnable checks for a null activity because the fragment may be detached during the
        // 200 ms wait. isRendered is set first so that setUserVisibleHint starts refreshing the
        // favourite icon.
        handler.postDelayed(() -> {
            if(getBaseActivity()==null)
                return;
            isRendered = true;
            tvArtistName.setText(artistBean.getArtistDetail().getArtistName());
            String artistShareMsg = AppPreference.getInstance(getBaseActivity()).getString("share_artist_message_text");
            // The placeholder "<artist_name>" in the stored share text is replaced with the
            // artist's name. The result goes to HomeActivity, so the host must be a HomeActivity.
            artistShareMsg = artistShareMsg.replace("<artist_name>", artistBean.getArtistDetail().getArtistName());
            ((HomeActivity) getBaseActivity()).setDynamicShareMsg(artistShareMsg);
            // Only the exact string "1" takes the singular string. Any other count, "0" included,
            // takes album_count_more.
            if (artistBean.getArtistDetail().getAlbumCount().equals("1")) {
                tvAlbum.setText(getResources().getString(R.string.album_count, artistBean.getArtistDetail().getAlbumCount()));
            } else {
                tvAlbum.setText(getResources().getString(R.string.album_count_more, artistBean.getArtistDetail().getAlbumCount()));
            }
            Glide.with(getBaseActivity()).load(artistBean.getArtistDetail().getImageUrl()).into(ivArtist);
            // Both rendering limits are parsed with Integer.parseInt, so a non-numeric value
            // throws NumberFormatException inside the posted runnable.
            mAdapter = new ArtistTabAdapter(getChildFragmentManager(), artistBean.getArtistCategory(), artistId, mClickListener, artistBean.getArtistDetail().getSynopsisUrl(), Integer.parseInt(artistBean.getAlbum_rendering_limit()), Integer.parseInt(artistBean.getSong_rendering_limit()));
            mViewPager.setAdapter(mAdapter);
            // A limit of the category count minus one keeps every tab alive once created. For
            // example, 3 categories give a limit of 2, so all three pages stay in memory.
            mViewPager.setOffscreenPageLimit(artistBean.getArtistCategory().size() - 1);
            tabLayout.setupWithViewPager(mViewPager);
        }, 200);
    }

    /**
     * The listener is only read when setTabs builds the adapter, so it must be set before the
     * artist data arrives. ArtistBaseFragment sets it before pushing this fragment.
     */
    public void setClickListener(OnListItemButtonsClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
}
