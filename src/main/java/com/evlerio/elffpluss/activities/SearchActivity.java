/*
 * Runs the search screen. On creation it pushes a SearchFragment into the base activity's fragment
 * stack, and it sets the search toolbar title whenever the search or search-more fragment reports
 * itself. Its main work is showOptionDialog, which builds an options sheet for one content item.
 * The sheet hides the rows that do not apply to video ("2") or music ("1"). Each remaining row is
 * wired to a listener callback, a playlist API call, a collection or download change, or a share
 * or ringback message. Play, play-next and queue actions pass through checkSubscriptionValidity
 * first. Download rows depend on the stored subscription status and pack type.
 */
package com.evlerio.elffpluss.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.fragments.SearchFragment;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnFragmentChangeListenerInterface;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.CollectionDataBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.Button.IntroBookBoldButton;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends PushPopBaseActivity {
    /**
     * Holds the options dialog currently being built or shown. showOptionDialog returns early
     * while it is showing, and every row handler dismisses it through this field rather than
     * through a local variable.
     */
    private Dialog optionDialog;

    /**
     * Fragments call this when they come into view. Both search fragments get the same title
     * through setToolBar, and any other fragment name leaves the toolbar as it was.
     */
    private OnFragmentChangeListenerInterface mFragmentChangeListenerInterface = (fragmentName, args) -> {
        switch (fragmentName) {
            case "com.evlerio.elffpluss.fragments.SearchFragment":
            case "com.evlerio.elffpluss.fragments.SearchMoreFragment":
                setToolBar(false, true, getString(R.string.search_text));
                break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initUI();
    }

    private void initUI() {
        // The title listener is given to the root fragment directly and is also passed to
        // pushFragments along with it.
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
        pushFragments(searchFragment.getClass().getName(), searchFragment, true, true, mFragmentChangeListenerInterface);
    }

    /**
     * position and adapter identify the list row to refresh after a download is deleted. isFav
     * picks the collection row's label and icon and decides what a collection tap sends.
     * clickedTag is forwarded on play actions. The method returns without doing anything if a
     * dialog is already showing, so repeated taps do not stack dialogs.
     */
    public void showOptionDialog(ContentBean contentBean, int position, RecyclerView.Adapter<?> adapter, boolean isFav, String clickedTag, OnListItemButtonsClickListener mClickListener) {
        if (optionDialog != null && optionDialog.isShowing())
            return;
        optionDialog = new Dialog(mThisActivity, R.style.DialogTheme);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Back can close the sheet, but a touch outside it cannot.
        optionDialog.setCancelable(true);
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setContentView(R.layout.music_option_dialog);

        IntroBookBoldButton btnClose = optionDialog.findViewById(R.id.btn_close);
        LinearLayout playNowLinear = optionDialog.findViewById(R.id.play_now_linear);
        LinearLayout playNextLinear = optionDialog.findViewById(R.id.play_next_linear);
        LinearLayout collectionLinear = optionDialog.findViewById(R.id.collection_linear);
        LinearLayout downloadLinear = optionDialog.findViewById(R.id.download_liner);
        LinearLayout deleteDownloadLinear = optionDialog.findViewById(R.id.delete_download_liner);
        LinearLayout addQueueLinear = optionDialog.findViewById(R.id.add_queue_linear);
        LinearLayout addPlaylistLinear = optionDialog.findViewById(R.id.add_playlist_linear);
        LinearLayout moreArtistLinear = optionDialog.findViewById(R.id.more_artist_liner);
        LinearLayout moreAlbumLinear = optionDialog.findViewById(R.id.more_album_liner);
        LinearLayout setRBTLinear = optionDialog.findViewById(R.id.set_rbt_linear);
        IntroBookRegularTextView tvCollection = optionDialog.findViewById(R.id.tv_collection);
        View divideView = optionDialog.findViewById(R.id.divider_view);
        ImageView ivCollection = optionDialog.findViewById(R.id.iv_collection);

        ImageView ivAlbum = optionDialog.findViewById(R.id.iv_album);
        // The placeholder bitmap depends on content type: "2" uses the video default and every
        // other value uses the music default. The placeholder, the thumbnail URL and the corner
        // value 10 all go to setRoundedImage.
        Bitmap bigIcon = BitmapFactory.decodeResource(AppController.getInstance().getResources(), contentBean.getContentType().equals("2") ? R.drawable.default_video : R.drawable.default_music);
        Utilities.setRoundedImage(ivAlbum, bigIcon, contentBean.getImageUrlThumbnail(), 10, AppController.getInstance());

        handleFavStatus(isFav, tvCollection, ivCollection);
        ((IntroBookRegularTextView) optionDialog.findViewById(R.id.tv_more_album)).setText(getString(R.string.more_album));
        ((IntroBookRegularTextView) optionDialog.findViewById(R.id.tv_more_artist)).setText(getString(R.string.more_artist, contentBean.getArtistName()));

        ((IntroBoldRegularTextView) optionDialog.findViewById(R.id.tv_title)).setText(contentBean.getTitle());
        ((IntroBookRegularTextView) optionDialog.findViewById(R.id.tv_artist)).setText(contentBean.getArtistName());
        // Search results never offer remove-from-queue or remove-from-playlist, so these two rows
        // are hidden for every type.
        optionDialog.findViewById(R.id.remove_queue_linear).setVisibility(View.GONE);
        optionDialog.findViewById(R.id.remove_playlist_linear).setVisibility(View.GONE);

        // Content type "2" is video, "1" is music
        switch (contentBean.getContentType()) {
            // Video hides the playlist, download, delete-download, ringback, play-next and divider
            // rows. A type other than "1" or "2" matches neither case and keeps every row as laid
            // out.
            case "2":
                addPlaylistLinear.setVisibility(View.GONE);
                downloadLinear.setVisibility(View.GONE);
                deleteDownloadLinear.setVisibility(View.GONE);
                setRBTLinear.setVisibility(View.GONE);
                divideView.setVisibility(View.GONE);
                playNextLinear.setVisibility(View.GONE);
                break;
            case "1":
                // For music, the ringback row depends on the item's code, and the download rows
                // depend on subscription and download state.
                handleRBTBtnClick(contentBean, setRBTLinear);
                handleContent(downloadLinear, deleteDownloadLinear, adapter, contentBean, position);
                break;
        }

        // The more-artist row sends CONTENT_CLICK with the fixed tag "5" in place of clickedTag,
        // after first closing the dialog.
        moreArtistLinear.setOnClickListener(view -> {
            optionDialog.dismiss();
            mClickListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK, contentBean, "5", false);
        });

        btnClose.setOnClickListener(view -> optionDialog.dismiss());

        addPlaylistLinear.setOnClickListener(view -> {

            // Fetches the user's playlists using the stored appKey, userId and sessionId, with
            // langId defaulting to "1".
            Call<CollectionDataBean> call = ApiClient.getRetrofitClient(mThisActivity, false, false, false).postPlaylistData(
                    ApiConstants.PLAYLIST_DATA
                    , "retrieve_playlist"
                    , AppPreference.getInstance(mThisActivity).getString("appKey")
                    , AppPreference.getInstance(mThisActivity).getString("userId")
                    , "1"
                    , AppPreference.getInstance(mThisActivity).getString("sessionId")
                    , AppPreference.getInstance(mThisActivity).getString("langId", "1")
                    , "0"
                    , "0");

            // The request is asynchronous, so the picker appears only after the response arrives,
            // and that happens after the dialog below has already been dismissed.
            call.enqueue(new ApiResponseCallBack<CollectionDataBean>() {
                @Override
                public void onSuccess(Response<CollectionDataBean> response) {
                    // The item is wrapped in a one-element list because the picker takes a list of
                    // selected items along with the returned playlists.
                    ArrayList<ContentBean> selectedData = new ArrayList<>(1);
                    selectedData.add(contentBean);
                    utils.showPlaylistDialog(selectedData, response.body().getContentList(), mThisActivity);
                    super.onSuccess(response);
                }

                @Override
                public void onFailure(Response<CollectionDataBean> response) {
                    super.onFailure(response);
                }
            });
            optionDialog.dismiss();
        });

        // If the subscription check fails, only the toast appears, and the dialog is dismissed in
        // either case.
        playNowLinear.setOnClickListener(view -> {
            if (checkSubscriptionValidity(contentBean))
                mClickListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK, contentBean, clickedTag, false);
            optionDialog.dismiss();
        });

        playNextLinear.setOnClickListener(view -> {
            if (checkSubscriptionValidity(contentBean))
                mClickListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_NEXT_CLICK, contentBean, clickedTag, false);
            optionDialog.dismiss();
        });

        collectionLinear.setOnClickListener(view -> {
            // The collection type is "1" for music and "2" for every other type. The last argument
            // is the inverse of isFav, so an item already in the collection is sent with false.
            Utilities.addRemoveCollectionDB(contentBean.getContentType().equals("1") ? "1" : "2", null, null, null, contentBean, !isFav);
            optionDialog.dismiss();
        });

        // The queue row is made visible for every type, including video; handleAddQueueLinear
        // picks the path by type.
        addQueueLinear.setVisibility(View.VISIBLE);
        addQueueLinear.setOnClickListener(view -> {
            if (checkSubscriptionValidity(contentBean))
                handleAddQueueLinear(contentBean, mClickListener, position, clickedTag);
            optionDialog.dismiss();
        });

        moreAlbumLinear.setOnClickListener(view -> {
            // This row differs from play now only in its final argument, which is true here and
            // false there.
            mClickListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK, contentBean, clickedTag, true);
            optionDialog.dismiss();
        });

        optionDialog.findViewById(R.id.share_liner).setOnClickListener(v -> {
            // Type "1" (after trimming) uses the song template and any other type uses the video
            // template. For example, the template "<artist_name> - <track_name>" with artist "A"
            // and title "T" becomes "A - T".
            String msgText = contentBean.getContentType().trim().equals("1") ? AppPreference.getInstance(mThisActivity).getString("share_song_message_text") : AppPreference.getInstance(mThisActivity).getString("share_video_message_text");
            String finalText = msgText.replace("<artist_name>", contentBean.getArtistName()).replace("<track_name>", contentBean.getTitle());
            Utilities.shareAppUrl(mThisActivity, contentBean.getPrimaryId(), contentBean.getContentType(), 2, "", finalText);
            optionDialog.dismiss();
        });

        optionDialog.show();
    }

    /**
     * Sends songs and videos to their own handlers. Any other content type does nothing.
     */
    private void handleAddQueueLinear(ContentBean contentBean, OnListItemButtonsClickListener mClickListener, int position, String clickedTag) {
        switch (contentBean.getContentType()) {
            case "1":
                handleSongClick(contentBean, mClickListener, position, clickedTag);
                break;
            case "2":
                handleVideoClick(contentBean, mClickListener, position, clickedTag);
                break;
        }
    }

    /**
     * Blocks the action and shows the play_error toast only when all of these hold: the
     * subscription is not valid, the status is neither "5" nor "9", and there is no non-blank
     * preview URL. For example, an invalid subscription with status "3" and a preview URL of "  "
     * is blocked, while the same case with a real preview URL is allowed.
     */
    private boolean checkSubscriptionValidity(ContentBean contentBean) {
        if (!Utilities.isSubscriptionValid() && !AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("5") && !AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") && ((contentBean.getPreviewURL() == null || contentBean.getPreviewURL().trim().isEmpty()))) {
            Toast.makeText(mThisActivity, getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * If the video service is bound, the item is appended to its queue. Otherwise playback starts
     * through the listener.
     */
    private void handleVideoClick(ContentBean contentBean, OnListItemButtonsClickListener mClickListener, int position, String clickedTag) {
        ArrayList<ContentBean> data = new ArrayList<>(1);
        data.add(contentBean);
        if (VideoUtilities.getInstance().isVideoBound())
            VideoUtilities.getInstance().addToQueue(data);
        else
            mClickListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK, contentBean, clickedTag, false);
    }

    private void handleSongClick(ContentBean contentBean, OnListItemButtonsClickListener mClickListener, int position, String clickedTag) {
        // A song is queued only while the music service is bound and not in radio mode. In every
        // other case playback starts instead.
        if (MusicUtilities.getInstance().isMusicBound() && !MusicUtilities.getInstance().isRadio())
            MusicUtilities.getInstance().addSongToQueue(contentBean);
        else
            mClickListener.onListItemButtonClick(position, ListItemClickedButtonEnum.CONTENT_CLICK, contentBean, clickedTag, false);
    }

    /**
     * When downloads are allowed, exactly one of the download and delete rows is shown, depending
     * on whether the item is already stored. Otherwise both rows are hidden.
     */
    private void handleContent(LinearLayout downloadLinear, LinearLayout downloadedLinear, RecyclerView.Adapter adapter, ContentBean contentBean, int position) {
        // Download options need subscription status "1" or "11" together with pack type "1"
        if ((AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1") ||
                AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11")) &&
                        AppPreference.getInstance(AppController.getInstance()).getString("packType").equals("1")) {
            if (DownloadSongOperations.isSongDownloaded(contentBean.getPrimaryId())) {
                downloadLinear.setVisibility(View.GONE);
                downloadedLinear.setVisibility(View.VISIBLE);
                // Deletion happens only after confirmation. On OK the stored file is removed, the
                // adapter row at position is refreshed so its download mark updates, and the sheet
                // closes. Any other alert action is ignored.
                downloadedLinear.setOnClickListener(v -> Utilities.showAlertActionDialog(mThisActivity, getString(R.string.song_delete_msg), (alertIndex, action, packet) -> {
                    switch (action) {
                        case ALERT_OK_CLICK:
                            DownloadSongOperations.deleteDownloadedSong(contentBean.getPrimaryId());
                            adapter.notifyItemChanged(position);
                            optionDialog.dismiss();
                            break;
                    }
                }));
            } else {
                downloadLinear.setVisibility(View.VISIBLE);
                downloadedLinear.setVisibility(View.GONE);
                downloadLinear.setOnClickListener(v -> {
                    // The download starts first and the sheet closes afterwards.
                    Utilities.downloadFile(contentBean, adapter, position, getSupportFragmentManager());
                    optionDialog.dismiss();
                });
            }
        } else {
            downloadLinear.setVisibility(View.GONE);
            downloadedLinear.setVisibility(View.GONE);
        }
    }

    private void handleRBTBtnClick(ContentBean contentBean, LinearLayout setRBTLinear) {
        // The ringback row stays visible and clickable only when the item has a non-blank code;
        // otherwise it is hidden.
        if (contentBean.getRbtCode() != null && !contentBean.getRbtCode().trim().isEmpty()) {
            setRBTLinear.setOnClickListener(v -> {
                optionDialog.dismiss();
                final String rbtTemplate = AppPreference.getInstance(AppController.getInstance()).getString("rbt_text");
                // Every angle-bracket placeholder made of word characters, including "<>", is
                // replaced with the code. For example, the template "SET <code>" with code "123"
                // becomes "SET 123", which is then sent to the stored rbt_number.
                String rbtText = rbtTemplate.replaceAll("<\\w*>", contentBean.getRbtCode());
                String rbtNumber = AppPreference.getInstance(AppController.getInstance()).getString("rbt_number");
                Utilities.openMessage(rbtNumber, rbtText);
            });
        } else setRBTLinear.setVisibility(View.GONE);
    }

    private void handleFavStatus(boolean isFav, IntroBookRegularTextView tv_collection, final ImageView iv_collection) {
        // Chooses the label and icon so the collection row names the action a tap will take.
        if (isFav) {
            tv_collection.setText(R.string.remove_collection);
            iv_collection.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.fav));
        } else {
            tv_collection.setText(R.string.save_to_collection);
            iv_collection.setImageDrawable(Utilities.getDrawable(mThisActivity, R.drawable.collection_inactive));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the inherited currentTabTag after the base class has finished its teardown.
        currentTabTag = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the base back handling, the soft keyboard is hidden, but only if some view still
        // has focus and a window token to pass to the input method manager.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
