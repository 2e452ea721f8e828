/*
 * Shows one collection category as a searchable list with letter section headers and an index bar,
 * and opens whichever item is tapped. The category code from the arguments picks the source: codes
 * 1 to 7 read synchronously from local database operation classes, while 8, 9 and any other code
 * post to the server and arrive in responseCallBack. Loaded data goes through renderContent into
 * contentList and then initialiseUI, which builds a fresh adapter and section decoration. The
 * search box filters collectionDataBean through performSearch. Row buttons report through
 * mListener, which plays media, opens detail screens or shows a more-options dialog whose server
 * replies return to the same callback.
 */
package com.evlerio.elffpluss.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.MiniPlayerBaseActivity;
import com.evlerio.elffpluss.adapters.CollectionDetailAdapter;
import com.evlerio.elffpluss.database.operations.AlbumOperations;
import com.evlerio.elffpluss.database.operations.ArtistOperations;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.database.operations.PlaylistOperations;
import com.evlerio.elffpluss.database.operations.RadioOperations;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.AlphabetListScroll.IndexFastScrollRecyclerView;
import com.evlerio.elffpluss.widgets.AlphabetListScroll.RecyclerSectionItemDecoration;
import com.evlerio.elffpluss.widgets.EditText.IntroBookRegularEditText;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionDetailFragment extends BaseFragment {

    /**
     * List widget with an alphabetical index bar and a letter preview; initialiseUI configures it
     * again on every rebuild.
     */
    private IndexFastScrollRecyclerView mRecyclerView;
    private CollectionDetailAdapter mAdapter;
    /**
     * The list currently handed to the adapter. renderContent refills it in place, while
     * performSearch and the blank-query branch of afterTextChanged point the field at a different
     * list object.
     */
    private ArrayList<ContentBean> contentList = new ArrayList<>();
    /**
     * Unfiltered result of the latest load. Searches read only from this, and clearing the search
     * restores its list.
     */
    private CollectionDataBean collectionDataBean;
    /**
     * categoryType is the string code from "catType" and drives every switch here. Callers must
     * supply it, because a switch on a null String throws NullPointerException, first in
     * setFavText.
     */
    private String categoryType, categoryName;
    private Bundle argBundle;
    /**
     * textView shows the caption chosen by setFavText, and tvNoData replaces the list when there
     * is nothing to show.
     */
    private IntroBoldRegularTextView tvNoData, tvCategory, textView;
    private IntroBookRegularEditText editTextSearch;
    /**
     * Kept so initialiseUI can remove the previous decoration before adding a new one; otherwise
     * headers from earlier rebuilds would be drawn on top of each other.
     */
    private RecyclerSectionItemDecoration sectionItemDecoration;
    /**
     * Row index of the last more-button tap, read later by the REMOVE_SONG_COLLECTION and
     * CHECK_FAV_STATUS replies to locate that row.
     */
    private int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root, the layout's own root layout_ attributes are not resolved against
        // container.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_collection_detail, null);

        // Missing keys leave the category fields null; only categoryName tolerates that, ending up
        // as empty header text.
        argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("catType"))
                categoryType = argBundle.getString("catType");
            if (argBundle.containsKey("catName"))
                categoryName = argBundle.getString("catName");
        }

        // Must run after the arguments are read, because setFavText and the first load inside
        // initUI both switch on categoryType.
        initUI(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling the visibility hint on each resume is what reloads the list after the user
        // returns from another screen.
        setUserVisibleHint(true);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Until the first render has set isCreated this does nothing, so the first load is left to
        // initUI; after that, each visible call fetches again.
        if (isVisibleToUser && isCreated) {
            getCollectionData();
        }
    }

    /**
     * Finds the views, attaches the search listeners and sets the caption. The first load runs
     * here only while isCreated is false; otherwise loading is left to setUserVisibleHint.
     */
    private void initUI(View mainView) {
        mRecyclerView = mainView.findViewById(R.id.rv_content);
        tvNoData = mainView.findViewById(R.id.tv_no_result);
        tvCategory = mainView.findViewById(R.id.tv_category_name);
        textView = mainView.findViewById(R.id.text_view);
        editTextSearch = mainView.findViewById(R.id.edit_text_search);
        editTextSearch.addTextChangedListener(textChangeListener);
        editTextSearch.setOnEditorActionListener(enterEditorActionListener);
        tvCategory.setText(categoryName);
        setFavText();

        if (!isCreated)
            getCollectionData();
    }

    private void setFavText() {
        // categories "8" and "9" are server listings, the rest are the user's favourites
        switch (categoryType) {
            case "8":
            case "9":
                // categoryName is passed as the format argument of the chosen string resource.
                textView.setText(getBaseActivity().getResources().getString(R.string.category_kisom_text, categoryName));
                break;

            default:
                textView.setText(getBaseActivity().getResources().getString(R.string.favourite_text, categoryName));
                break;
        }
    }

    private void getCollectionData() {
        // Codes 1 to 7 wrap a local query in a new CollectionDataBean and render it immediately;
        // codes 1 and 2 use the same song query, with the code as its argument. The remaining
        // branches answer asynchronously under the COLLECTION_DATA header tag, and onSuccess
        // replaces collectionDataBean with the response body.
        switch (categoryType) {
            case "1":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(SongOperations.fetchAllSongs("1"));
                renderContent(collectionDataBean.getContentList());
                break;

            case "2":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(SongOperations.fetchAllSongs("2"));
                renderContent(collectionDataBean.getContentList());
                break;

            case "3":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(AlbumOperations.fetchAllAlbums());
                renderContent(collectionDataBean.getContentList());
                break;

            case "4":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(ArtistOperations.fetchAllArtist());
                renderContent(collectionDataBean.getContentList());
                break;

            case "5":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(RadioOperations.fetchAllRadio());
                renderContent(collectionDataBean.getContentList());
                break;

            case "6":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(PlaylistOperations.fetchAllPlaylist());
                renderContent(collectionDataBean.getContentList());
                break;

            case "7":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(DownloadSongOperations.fetchAllDownloadedSongs());
                renderContent(collectionDataBean.getContentList());
                break;

            case "8":
                // Server request for action "get_top_playlist". The key, user and session values
                // come from AppPreference, and the language falls back to "1" when none is stored.
                ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                        .postPlaylistArtistData(ApiConstants.COLLECTION_DATA, "get_top_playlist",
                                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                                "1",
                                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                                AppPreference.getInstance(getBaseActivity()).getString("langId", "1"))
                        .enqueue(responseCallBack);
                break;

            case "9":
                // Same request shape as case "8", but with action "get_all_artist".
                ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                        .postPlaylistArtistData(ApiConstants.COLLECTION_DATA, "get_all_artist",
                                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                                "1",
                                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                                AppPreference.getInstance(getBaseActivity()).getString("langId", "1"))
                        .enqueue(responseCallBack);

                break;

            default:
                // Any other code goes to "retrieve_collection_specific", and categoryType itself
                // is sent as the last argument so the server returns that collection.
                ApiClient.getRetrofitClient(getBaseActivity(), false, false, false)
                        .postCollectionDetail(ApiConstants.COLLECTION_DATA, "retrieve_collection_specific",
                                AppPreference.getInstance(getBaseActivity()).getString("appKey"),
                                AppPreference.getInstance(getBaseActivity()).getString("userId"),
                                "1",
                                AppPreference.getInstance(getBaseActivity()).getString("sessionId"),
                                AppPreference.getInstance(getBaseActivity()).getString("langId", "1"), "0",
                                categoryType)
                        .enqueue(responseCallBack);

                break;
        }
    }

    private void renderContent(ArrayList<ContentBean> contentList) {
        // First render (isCreated false): an empty or null list shows the no-data text and keeps
        // the screen open; otherwise the list is copied and an adapter is built. isCreated becomes
        // true in both cases.
        if (!isCreated) {
            if (contentList == null || contentList.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                // Copying into the field rather than keeping the argument keeps one list object,
                // which later refreshes refill in place for the existing adapter.
                this.contentList.clear();
                this.contentList.addAll(contentList);
                initialiseUI(this.contentList, false);
            }

            isCreated = true;
        } else {
            if (contentList == null || contentList.isEmpty()) {
                // On a refresh, an empty result closes the screen through onBackPressed 500 ms
                // later instead of showing the no-data text.
                new Handler().postDelayed(() -> getBaseActivity().onBackPressed(), 500);
            } else if (!editTextSearch.getText().toString().trim().isEmpty()) {
                // While a query is typed, the refreshed data is filtered instead.
                // collectionDataBean was already replaced before this call, so the search runs
                // over the new items.
                performSearch();
            } else {
                this.contentList.clear();
                this.contentList.addAll(contentList);
                // Refills the list the existing adapter already holds. An adapter is built only
                // when none was created yet.
                if (mAdapter == null)
                    initialiseUI(this.contentList, false);
                else
                    mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the list from scratch: a new layout manager and a new adapter on each call. A null
     * or empty list returns before any view change, so callers that need the no-data text set it
     * themselves, as performSearch does.
     */
    protected void initialiseUI(ArrayList<ContentBean> contentList, boolean isSearch) {

        if (contentList == null || contentList.isEmpty())
            return;
        mRecyclerView.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        mAdapter = new CollectionDetailAdapter(getBaseActivity(), contentList, categoryType, mListener, isSearch);

        switch (categoryType) {
            // Categories 8 and 9 get no section headers and no index bar.
            case "8":
            case "9":
                mRecyclerView.setIndexBarVisibility(false);
                break;
            default:
                // Removing first keeps at most one section decoration attached. During a search
                // none is added, so a filtered list shows no headers.
                mRecyclerView.removeItemDecoration(sectionItemDecoration);
                if(!isSearch) {
                    sectionItemDecoration =
                            new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_20),
                                    true,
                                    getSectionCallback(this.contentList));

                    mRecyclerView.addItemDecoration(sectionItemDecoration);
                }

                // The index font is loaded from assets again on every rebuild.
                Typeface type = Typeface.createFromAsset(getBaseActivity().getAssets(), "fonts/intro_bold_alt_regular.otf");
                mRecyclerView.setTypeface(type);
                // The index bar is hidden while searching and shown for the full list.
                mRecyclerView.setIndexBarVisibility(!isSearch);
                mRecyclerView.setIndexTextSize(14);
                mRecyclerView.setIndexBarCornerRadius(0);
                mRecyclerView.setIndexBarTransparentValue(0);
                mRecyclerView.setPreviewVisibility(true);
                mRecyclerView.setPreviewTextSize(22);
                mRecyclerView.setmIndexBarWidth(30);
                mRecyclerView.setmPreviewTextSize(50);
                mRecyclerView.setPreviewTextColor(R.color.text_color);
                mRecyclerView.setPreviewColor(R.color.colorPrimary);
                mRecyclerView.setIndexBarColor(R.color.text_color);
                mRecyclerView.setIndexBarTextColor(R.color.text_color);
                mRecyclerView.setIndexbarHighLateTextColor(R.color.colorPrimary);
                mRecyclerView.setIndexBarHighLateTextVisibility(true);
                break;
        }

        // The adapter is attached last, after the decoration and index settings are in place.
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Only afterTextChanged acts. Non-blank text filters the list, and blank text restores the
     * full collection with section headers.
     */
    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().trim().isEmpty()) {
                performSearch();

            } else {
                // collectionDataBean is set for server categories only after the fetch replies,
                // so nothing is restored before that.
                if (collectionDataBean == null)
                    return;
                // The field now points at the bean's own list, so the adapter built next shows the
                // unfiltered data.
                contentList = collectionDataBean.getContentList();
                initialiseUI(contentList, false);

            }
        }
    };

    /**
     * On the keyboard search action the keyboard is hidden first. Whitespace-only text is replaced
     * with "", which routes through afterTextChanged to restore the full list.
     */
    private TextView.OnEditorActionListener enterEditorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
            if (!editTextSearch.getText().toString().trim().isEmpty()) {
                performSearch();
            } else
                editTextSearch.setText("");

        }
        // Returning false leaves the action unhandled, so the platform's default handling still
        // runs.
        return false;
    };

    private void performSearch() {
        // No-op until a load has produced collectionDataBean; for server categories that is the
        // first reply.
        if (collectionDataBean == null)
            return;
        String query = editTextSearch.getText().toString().trim();
        // A new list replaces the field, leaving the full data in collectionDataBean untouched.
        contentList = new ArrayList<>();

        // Field searched per category: title for 1, 2, 7 and unlisted codes; album name for 3;
        // artist name for 4 and 9; playlist title for 6 and 8; radio description for 5. Matching
        // is a case-insensitive substring test, so "be" matches "Abbey Road".
        switch (categoryType) {
            case "1":
            case "2":
            case "7":
                getContentList(collectionDataBean, contentList, query);
                break;

            case "3":
                getAlbumData(collectionDataBean, contentList, query);
                break;

            case "4":
            case "9":
                getArtistData(collectionDataBean, contentList, query);
                break;

            case "6":
            case "8":
                getPlaylistData(collectionDataBean, contentList, query);
                break;

            case "5":
                getRadioList(collectionDataBean, contentList, query);
                break;

            default:
                for (ContentBean data : collectionDataBean.getContentList()) {
                    if (data.getTitle().toLowerCase().contains(query.toLowerCase()))
                        contentList.add(data);
                }
                break;
        }


        // For an empty result, initialiseUI returns early, so the previous adapter stays attached
        // but hidden behind the no-data text.
        if (contentList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);

        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }
        // isSearch true makes initialiseUI skip section headers and hide the index bar.
        initialiseUI(contentList, true);
    }

    /**
     * Appends matches to the caller's list in source order. Each item must have a non-null artist
     * name, since toLowerCase is called on it directly.
     */
    private void getArtistData(CollectionDataBean collectionDataBean, ArrayList<ContentBean> contentList, String query) {
        for (ContentBean data : collectionDataBean.getContentList()) {
            if (data.getArtistName().toLowerCase().contains(query.toLowerCase()))
                contentList.add(data);
        }
    }

    /**
     * Album-name counterpart of getArtistData, with the same order and non-null rule.
     */
    private void getAlbumData(CollectionDataBean collectionDataBean, ArrayList<ContentBean> contentList, String query) {
        for (ContentBean data : collectionDataBean.getContentList()) {
            if (data.getAlbumName().toLowerCase().contains(query.toLowerCase()))
                contentList.add(data);
        }
    }

    /**
     * Filters on playlist title, the field categories 6 and 8 display.
     */
    private void getPlaylistData(CollectionDataBean collectionDataBean, ArrayList<ContentBean> contentList, String query) {
        for (ContentBean data : collectionDataBean.getContentList()) {
            if (data.getPlaylistTitle().toLowerCase().contains(query.toLowerCase()))
                contentList.add(data);
        }
    }

    /**
     * Filters radios on their description, which the radio branch of mListener also uses as the
     * radio name.
     */
    private void getRadioList(CollectionDataBean collectionDataBean, ArrayList<ContentBean> contentList, String query) {
        for (ContentBean data : collectionDataBean.getContentList()) {
            if (data.getRadioDesc().toLowerCase().contains(query.toLowerCase()))
                contentList.add(data);
        }
    }

    /**
     * Title filter shared by the song, video and downloaded categories.
     */
    private void getContentList(CollectionDataBean collectionDataBean, ArrayList<ContentBean> contentList, String query) {
        for (ContentBean data : collectionDataBean.getContentList()) {
            if (data.getTitle().toLowerCase().contains(query.toLowerCase()))
                contentList.add(data);
        }
    }

    /**
     * Builds the header rules for the given list, using the same per-category field as
     * performSearch. Position 0 always starts a section. Every other row starts one when
     * checkSectionHeader says its first character differs from the previous row's in a way that
     * matters. Example with titles "Alpha", "Angel", "Bravo": sections begin at positions 0 ("A")
     * and 2 ("B").
     */
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final List<ContentBean> list) {
        return new RecyclerSectionItemDecoration.SectionCallback() {

            @Override
            public boolean isSection(int position) {

                switch (categoryType) {
                    case "4":
                    case "9":
                        return position == 0
                                || checkSectionHeader(Utilities.getcharAtIndex(list.get(position).getArtistName(), 0, true),
                                Utilities.getcharAtIndex(list.get(position - 1).getArtistName(), 0, true));

                    case "6":
                    case "8":
                        return position == 0
                                || checkSectionHeader(Utilities.getcharAtIndex(list.get(position).getPlaylistTitle(), 0, true),
                                Utilities.getcharAtIndex(list.get(position - 1).getPlaylistTitle(), 0, true));

                    case "5":

                        return position == 0
                                || checkSectionHeader(Utilities.getcharAtIndex(list.get(position).getRadioDesc(), 0, true),
                                Utilities.getcharAtIndex(list.get(position - 1).getRadioDesc(), 0, true));

                    case "3":
                        return position == 0
                                || checkSectionHeader(Utilities.getcharAtIndex(list.get(position).getAlbumName(), 0, true),
                                Utilities.getcharAtIndex(list.get(position - 1).getAlbumName(), 0, true));


                    default:

                        return position == 0
                                || checkSectionHeader(Utilities.getcharAtIndex(list.get(position).getTitle(), 0, true),
                                Utilities.getcharAtIndex(list.get(position - 1).getTitle(), 0, true));

                }

            }

            @Override
            public CharSequence getSectionHeader(int position) {

                char headerTitle;
                switch (categoryType) {

                    case "6":
                    case "8":
                        headerTitle = Utilities.getcharAtIndex(list.get(position).getPlaylistTitle(), 0, true);
                        break;

                    case "4":
                    case "9":
                        headerTitle = Utilities.getcharAtIndex(list.get(position).getArtistName(), 0, true);
                        break;

                    case "3":
                        headerTitle = Utilities.getcharAtIndex(list.get(position).getAlbumName(), 0, true);
                        break;

                    case "5":
                        headerTitle = Utilities.getcharAtIndex(list.get(position).getRadioDesc(), 0, true);
                        break;


                    default:
                        headerTitle = Utilities.getcharAtIndex(list.get(position).getTitle(), 0, true);
                        break;
                }

                // Any first character that isn't a letter is shown under a single "#" header.
                if (!Utilities.isAlphabet(String.valueOf(headerTitle))) {
                    headerTitle = '#';
                }

                return String.valueOf(headerTitle);
            }
        };
    }

    /**
     * For a letter, a new section starts whenever it differs from the previous item's first
     * character. For a non-letter, the first test in the return is always false here, so a section
     * starts only when the previous item began with a letter. Example: "1999" after "2112" gives
     * no new header, so a run of digit titles shares one "#" section.
     */
    private boolean checkSectionHeader(char currentChar, char comparedChar) {
        if (Utilities.isAlphabet(String.valueOf(currentChar)))
            return currentChar != comparedChar;
        else {
            return Utilities.isAlphabet(String.valueOf(currentChar))
                    || Utilities.isAlphabet(String.valueOf(comparedChar));
        }
    }

    /**
     * One callback for this fragment's loads and for the more-options dialog, which receives it as
     * an argument. Replies are routed by the "header_tag" request header parsed as an int, so
     * every request using this callback must carry that header or parseInt throws
     * NumberFormatException.
     */
    private ApiResponseCallBack responseCallBack = new ApiResponseCallBack() {

        @Override
        public void onSuccessAction(Object... params) {
            // params[0] must hold the int request code. For code 29 on the downloads category, an
            // empty list closes the screen.
            int requestCode = (int) params[0];
            super.onSuccessAction(requestCode);

            switch (requestCode) {
                case 29:
                    if (categoryType.equals("7")) {
                        if (contentList.isEmpty())
                            getBaseActivity().onBackPressed();
                    }
                    break;

            }

        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            int headerTag = Integer.parseInt((response).raw().request().header("header_tag"));
            switch (headerTag) {
                case ApiConstants.COLLECTION_DATA:

                    // Replacing collectionDataBean makes later searches and restores use the
                    // server data; the response body must be a CollectionDataBean.
                    collectionDataBean = (CollectionDataBean) response.body();
                    renderContent(collectionDataBean.getContentList());
                    break;

                case ApiConstants.REMOVE_SONG_COLLECTION:
                    if (!categoryType.equals("7")) {

                        // pos is the row index stored when the more button was tapped, so it
                        // indexes the list shown at that moment. On the downloads category nothing
                        // is removed here. Removing the last row closes the screen.
                        contentList.remove(pos);
                        if(!contentList.isEmpty())
                            mAdapter.notifyDataSetChanged();
                        else
                            getBaseActivity().onBackPressed();
                    }
                    break;

                case ApiConstants.CHECK_FAV_STATUS:

                    // Only "0" means not favourite; any other value counts as favourite. The
                    // dialog opens again for the stored pos, with no content item.
                    boolean isFav = !((CollectionDataBean) response.body()).getIsFav().equals("0");
                    utils.showMoreOptionDialog(getBaseActivity(), null,pos, true, mAdapter, isFav, "1", responseCallBack, null, getChildFragmentManager());
                    break;
            }

        }

        @Override
        public void onFailure(Response response) {
            super.onFailure(response);

            // For responses that come back as failures, only the first list load closes the
            // screen; later failed refreshes leave the current list in place.
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
            // As with a failed call, a failed first list fetch closes the screen.
            if (headerTag == ApiConstants.COLLECTION_DATA && !isCreated)
                getBaseActivity().onBackPressed();

        }

        @Override
        public void onFailure(Call call, Throwable t) {
            super.onFailure(call, t);

            // For a call that fails outright, closing on a failed list load depends on isRendered
            // rather than isCreated.
            int headerTag = Integer.parseInt(call.request().header("header_tag"));
            switch (headerTag) {
                case ApiConstants.COLLECTION_DATA:
                    if (!isRendered)
                        getBaseActivity().onBackPressed();
                    break;
            }

        }

    };

    /**
     * Receives row button events from the adapter. object[0] is the ContentBean, and for the more
     * and content branches object[1] is its type code as a String.
     */
    private OnListItemButtonsClickListener mListener = (position, postButton, object) -> {
        switch (postButton) {

            case CANCEL_DOWNLOAD:
                ContentBean contentBean = (ContentBean) object[0];
                // Cancelling is delegated with the row position and adapter, so the row can be
                // updated in place.
                Utilities.cancelDownload(contentBean.getPrimaryId(), contentBean, position, mAdapter);
                break;

            case MORE_CONTENT_CLICK:
                // Stored before the dialog opens, because the dialog's replies come back to
                // responseCallBack, which reads pos.
                pos = position;
                ContentBean contentBean1 = (ContentBean) object[0];
                String mediaFileType = (String) object[1];
                boolean isFav;
                // Favourite status is read locally: types 1 and 7 are checked as songs ("1"), type
                // 2 as video ("2"). Any other type opens no dialog.
                switch (mediaFileType) {
                    case "1":
                        isFav = SongOperations.checkFav(contentBean1.getPrimaryId(), "1");
                        utils.showMoreOptionDialog(getBaseActivity(), contentBean1, pos, true, mAdapter, isFav, "1", responseCallBack, null, getChildFragmentManager());
                        break;

                    case "2":
                        isFav = SongOperations.checkFav(contentBean1.getPrimaryId(), "2");
                        utils.showMoreOptionDialog(getBaseActivity(), contentBean1, position, true, mAdapter, isFav, "2", responseCallBack, null, getChildFragmentManager());
                        break;

                    case "7":
                        isFav = SongOperations.checkFav(contentBean1.getPrimaryId(), "1");
                        utils.showMoreOptionDialog(getBaseActivity(), contentBean1, pos, true, mAdapter, isFav, "1", responseCallBack, null, getChildFragmentManager());
                        break;
                }

                break;
            case CONTENT_CLICK:

                // The keyboard is closed before playing or navigating away from the search box.
                closeKeyboard();
                MusicAlbumFragment musicAlbumFragment;
                ArtistBaseFragment artistBaseFragment;
                Bundle bundle;
                ContentBean contentBean2 = (ContentBean) object[0];
                String contentType = (String) object[1];

                switch (contentType) {

                    case "1":
                    case "7":
                        ((MiniPlayerBaseActivity) getBaseActivity()).playSingleSong((ContentBean) object[0]);
                        break;

                    case "2":
                        ((MiniPlayerBaseActivity) getBaseActivity()).playSingleVideo((ContentBean) object[0]);
                        break;

                    case "3":
                        // Opens the album screen with the item's album fields; contentType "1" is
                        // sent for every album.
                        musicAlbumFragment = new MusicAlbumFragment();
                        bundle = new Bundle();
                        bundle.putString("albumId", contentBean2.getAlbumId());
                        bundle.putString("contentType", "1");
                        bundle.putString("albumName", contentBean2.getAlbumName());
                        bundle.putString("artistName", contentBean2.getArtistName());
                        bundle.putString("albumIcon", contentBean2.getImageUrlThumbnail());
                        bundle.putString("albumDesc", contentBean2.getAlbumDesc());
                        musicAlbumFragment.setArguments(bundle);

                        musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);

                        // The push needs the current base fragment, so without one the tap does
                        // nothing.
                        if (getBaseActivity() != null && getBaseActivity().getCurrentBaseFragment() != null) {
                            getBaseActivity().getCurrentBaseFragment().pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                        }

                        break;

                    case "4":
                    case "9":
                        artistBaseFragment = new ArtistBaseFragment();
                        bundle = new Bundle();
                        bundle.putString("artistId", contentBean2.getArtistId());
                        artistBaseFragment.setArguments(bundle);

                        artistBaseFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);

                        if (getBaseActivity() != null && getBaseActivity().getCurrentBaseFragment() != null) {
                            getBaseActivity().getCurrentBaseFragment().pushFragments(artistBaseFragment.getClass().getName(), artistBaseFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                        }

                        break;

                    case "5":

                        // Tapping the radio that is already current sets restart to false and
                        // keeps its data. Any other radio, or the first one, becomes current with
                        // restart set to true.
                        if (MusicUtilities.getInstance().getCurrentRadio() != null) {
                            if (MusicUtilities.getInstance().getCurrentRadio().getRadioId().equals(((ContentBean) object[0]).getRadioId()))
                                MusicUtilities.getInstance().setRadioRestart(false);

                            else {
                                MusicUtilities.getInstance().setRadioRestart(true);
                                // The player's radio record is built from the item: radio id,
                                // favourite count, description as the name, and thumbnail.
                                RadioDataBean radioData = new RadioDataBean();
                                radioData.setRadioId(((ContentBean) object[0]).getRadioId());
                                radioData.setFavouriteCount(((ContentBean) object[0]).getFavCount());
                                radioData.setRadioName(((ContentBean) object[0]).getRadioDesc());
                                radioData.setImageUrlThumbnail(((ContentBean) object[0]).getImageUrlThumbnail());
                                MusicUtilities.getInstance().setCurrentRadio(radioData);
                            }
                        } else {
                            MusicUtilities.getInstance().setRadioRestart(true);
                            RadioDataBean radioData = new RadioDataBean();
                            radioData.setRadioId(((ContentBean) object[0]).getRadioId());
                            radioData.setFavouriteCount(((ContentBean) object[0]).getFavCount());
                            radioData.setRadioName(((ContentBean) object[0]).getRadioDesc());
                            radioData.setImageUrlThumbnail(((ContentBean) object[0]).getImageUrlThumbnail());
                            MusicUtilities.getInstance().setCurrentRadio(radioData);
                        }
                        MusicUtilities.getInstance().setAd(false);
                        RadioDetailFragment radioDetailFragment = new RadioDetailFragment();

                        if (getBaseActivity() != null && getBaseActivity().getCurrentBaseFragment() != null) {
                            // The radio screen is given the listener from
                            // getFragmentChangeListenerInterface() rather than the field used by
                            // the other branches.
                            getBaseActivity().getCurrentBaseFragment().pushFragments(radioDetailFragment.getClass().getName(), radioDetailFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                        }

                        break;

                    case "6":
                    case "8":
                        // Playlists reuse the album screen, with the playlist id sent under
                        // "albumId" and the title as "albumName". categoryType tells it which kind
                        // of list it is, and isUserPlaylist defaults to "0" when absent.
                        musicAlbumFragment = new MusicAlbumFragment();
                        bundle = new Bundle();
                        bundle.putString("categoryType", contentType);
                        bundle.putString("albumId", contentBean2.getPlaylistId());
                        bundle.putString("contentType", "1");
                        bundle.putString("albumName", contentBean2.getPlaylistTitle());
                        bundle.putString("artistName", contentBean2.getArtistName());
                        bundle.putString("albumIcon", contentBean2.getImageUrlThumbnail());
                        bundle.putString("albumDesc", contentBean2.getAlbumDesc());
                        bundle.putString("isUserPlaylist", (contentBean2.getIsUserPlaylist()!=null)?contentBean2.getIsUserPlaylist():"0");
                        musicAlbumFragment.setArguments(bundle);

                        musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);

                        if (getBaseActivity() != null && getBaseActivity().getCurrentBaseFragment() != null) {
                            getBaseActivity().getCurrentBaseFragment().pushFragments(musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                        }
                        break;

                }

                break;

        }
    };

    /**
     * Hides the keyboard using the focused view's window token. It skips the call when there is no
     * activity, no focused view or no token.
     */
    private void closeKeyboard() {
        if (getBaseActivity() != null && getBaseActivity().getCurrentFocus() != null
                && getBaseActivity().getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
}
