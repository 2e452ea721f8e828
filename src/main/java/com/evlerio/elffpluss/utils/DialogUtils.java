/*
 * Builds the option dialogs for a single track or video and for an album or playlist, and wires
 * each row to a player, navigation, download, collection or playlist-database action. All dialogs
 * share the optionDialog field. Each builder returns early while that dialog is still showing;
 * otherwise it replaces it, and the song dialog's row fields are looked up again from the new
 * dialog. For that reason renderOptionDialog must run before any row listener is wired, and a
 * handler must dismiss the current dialog before it opens another one. Results go back through
 * ApiResponseCallBack action codes, adapter notifications, fragment pushes or, in the queue view,
 * an Activity result that finishes the activity. Choosing "add to playlist" leads to a picker that
 * either creates a new playlist or appends to an existing one.
 */
package com.evlerio.elffpluss.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.BaseActivity;
import com.evlerio.elffpluss.activities.MiniPlayerBaseActivity;
import com.evlerio.elffpluss.adapters.CollectionDetailAdapter;
import com.evlerio.elffpluss.adapters.PlaylistAdapter;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.models.Playlist;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.database.operations.PlaylistOperations;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.fragments.ArtistBaseFragment;
import com.evlerio.elffpluss.fragments.MusicAlbumFragment;
import com.evlerio.elffpluss.fragments.VideoAlbumFragment;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.BaseBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.widgets.EditText.IntroBookRegularEditText;
import com.evlerio.elffpluss.widgets.SimpleDividerItemDecoration;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Class to Show Option Dialog for various Contents
 */

public class DialogUtils {

    /**
     * Every builder checks and replaces this one dialog, and every click handler dismisses through
     * it, so a handler always acts on whichever dialog was built last.
     */
    private Dialog optionDialog;
    /**
     * Rows of the song option dialog. renderOptionDialog reassigns them each time it builds a
     * dialog, so they only point at live views after that call.
     */
    private LinearLayout addToPlaylist, removeFromPlaylist, downloadLinear, deleteDownloadLinear;
    private LinearLayout removeQueueLinear, playNextLinear, addQueueLinear, setRbt;
    /**
     * Label of the collection row; together with ivCollection it is switched between the "save"
     * and "remove" states.
     */
    private IntroBookRegularTextView tvCollection;
    private ImageView ivCollection;
    /**
     * Put under "player.action.intent" in the result Intent for the queue view's "more from album"
     * row, so the receiver can tell it apart from ARTIST_ACTION.
     */
    private static final int ALBUM_ACTION = 555;
    private static final int ARTIST_ACTION = 111;


    /**
     * Shows the option dialog for the item at position in mContent. showAddToQueue chooses the
     * wiring: when true, it wires add to queue, play next, and navigation by fragment push; when
     * false, it wires remove from queue, a jump within the queue, and a result Intent. Unlike
     * showMoreOptionDialog, Play Now here hands the whole list to the music player starting at
     * position, and the collection row's look follows showDelete.
     */
    public void showMoreOptionDialogWithList(final Context context, final ArrayList<ContentBean> mContent,
                                             final int position, boolean showAddToQueue, final RecyclerView.Adapter<?> adapter, boolean showDelete,
                                             String mediaType, final ApiResponseCallBack apiResponseCallBack,
                                             String deleteFlag, final FragmentManager fm) {
        // position must be a valid index into mContent, or get throws IndexOutOfBoundsException
        // before any dialog appears.
        final ContentBean contentBean = mContent.get(position);
        // Must come first: it creates and shows the dialog and assigns every row field that the
        // lines below use.
        renderOptionDialog(context, mediaType, contentBean, deleteFlag);
        // Hides the set-RBT row when the item has no RBT code; otherwise it wires the row to send
        // the code.
        songRBTviewHandling(contentBean, setRbt);
        //Add to Playlist
        addToPlaylist.setOnClickListener(v -> {
            // The dialog is dismissed first because showPlaylistDialog, reached through
            // retrievePlaylist, returns early while the shared dialog is still showing.
            optionDialog.dismiss();
            retrievePlaylist(contentBean, false, context);
        });
        //Remove Delete Song From Playlist
        removeFromPlaylist.setOnClickListener(v -> removeFromPlaylistHanding(contentBean, apiResponseCallBack));
        //Save to collection
        songFavViewHandling(context, showDelete, tvCollection, ivCollection);
        //Save to Favorite
        optionDialog.findViewById(R.id.collection_linear).setOnClickListener(v -> songFavClick(context, position, showDelete, contentBean, apiResponseCallBack, adapter));
        //Downloads
        if ((AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1") ||
                AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11")) &&
                AppPreference.getInstance(AppController.getInstance()).getString("packType").equals("1") && !mediaType.equals("2")) {
            // Runs only when the stored subscriptionStatus is "1" or "11", packType is "1", and
            // mediaType is not "2". In that case the row offers either download or delete,
            // depending on whether the item is already downloaded.
            downloadViewHandling(context, position, apiResponseCallBack, contentBean, downloadLinear, deleteDownloadLinear, adapter, fm);
        } else {
            // In every other case both download rows are hidden, so neither action is reachable.
            downloadLinear.setVisibility(View.GONE);
            deleteDownloadLinear.setVisibility(View.GONE);
        }
        //Add to Queue
        if (showAddToQueue) {
            // Browse mode: add to queue is shown and remove from queue is hidden. The play-next
            // row keeps the visibility renderOptionDialog gave it, which is shown only for content
            // type "1".
            addQueueLinear.setVisibility(View.VISIBLE);
            removeQueueLinear.setVisibility(View.GONE);
            addQueueLinear.setOnClickListener(v -> songAddQueueHandling(context, contentBean));
            //Play next
            playNextLinear.setOnClickListener(v -> playNextHandling(context, contentBean));
            //More from Artist
            optionDialog.findViewById(R.id.more_artist_liner).setOnClickListener(v -> songMoreArtistClick(contentBean, context));
            //Play Now
            optionDialog.findViewById(R.id.play_now_linear).setOnClickListener(v -> songPlayNow(contentBean, mContent, context, position));
            //More from Album
            optionDialog.findViewById(R.id.more_album_liner).setOnClickListener(v -> songMoreAlbumClick(contentBean, context));
        } else {
            // Queue view: all rows act on the player queue by index, or return a result to the
            // calling activity.
            songViewIfNotFromAlbum(context, position, contentBean, adapter);
        }
        //Share Click
        shareClickHandling(context, contentBean);
    }


    /**
     * Wires the share row. The template comes from preferences ("share_song_message_text" for
     * content type "1", "share_video_message_text" for anything else). The artist and track
     * placeholders are filled in, and the text is shared with the item's primary id.
     */
    private void shareClickHandling(final Context context, ContentBean bean) {
        //Share Click
        optionDialog.findViewById(R.id.share_liner).setOnClickListener(view -> {
            String message;
            // trim lets a content type padded with spaces still match "1"; any other value,
            // including "2", takes the video template.
            if (bean.getContentType().trim().equals("1")) {
                message = AppPreference.getInstance(context).getString("share_song_message_text");
            } else {
                message = AppPreference.getInstance(context).getString("share_video_message_text");
            }
            // Plain replace inserts the artist name and title literally, as getShareText does.
            String shareMessage = message.replace("<artist_name>", bean.getArtistName()).replace("<track_name>", bean.getTitle());
            // The item share passes 2 as the fourth argument, while the album dialog passes 3 or
            // 4, so the share utility receives a different value for each kind of share.
            Utilities.shareAppUrl(context, bean.getPrimaryId(), bean.getContentType(), 2, "", shareMessage);
            optionDialog.dismiss();
        });
    }

    /**
     * Wires the dialog for the case showAddToQueue is false. Add to queue and play next are
     * hidden; play now jumps the bound player to position; the artist and album rows end the
     * current activity with an OK result. context must therefore be an Activity, and position is
     * an index into the player's queue.
     */
    private void songViewIfNotFromAlbum(final Context context, final int position, final ContentBean bean, RecyclerView.Adapter adapter) {
        addQueueLinear.setVisibility(View.GONE);
        playNextLinear.setVisibility(View.GONE);
        // The remove-from-queue row is hidden for the item at the player's current position, so
        // the playing item can't be removed from here.
        removeFromQueueHandling(bean, position, removeQueueLinear, adapter);
        //More from Artist
        optionDialog.findViewById(R.id.more_artist_liner).setOnClickListener(v -> {
            optionDialog.dismiss();
            // The result carries only the artist id and ARTIST_ACTION; the activity is finished
            // right after, so navigation is left to whoever receives the result.
            Intent res = new Intent();
            res.putExtra("artistId", (bean).getArtistId());
            res.putExtra("player.action.intent", ARTIST_ACTION);
            ((Activity) context).setResult(Activity.RESULT_OK, res);
            ((Activity) context).finish();
        });
        //Play Now
        optionDialog.findViewById(R.id.play_now_linear).setOnClickListener(v -> queuePlayNowHandling(bean, position));
        //More from Album
        optionDialog.findViewById(R.id.more_album_liner).setOnClickListener(v -> {
            optionDialog.dismiss();
            Intent res = new Intent();
            // The whole bean goes into the extra, which Intent.putExtra accepts only for
            // Parcelable or Serializable types.
            res.putExtra("content", bean);
            res.putExtra("player.action.intent", ALBUM_ACTION);
            ((Activity) context).setResult(Activity.RESULT_OK, res);
            ((Activity) context).finish();
        });
    }


    /**
     * Shows the set-RBT row only when the bean has a non-blank RBT code. On tap it builds the
     * message from the "rbt_text" preference and opens a message to the "rbt_number" preference.
     * Its behaviour matches songRBTviewHandling.
     */
    private void setRBTView(LinearLayout setRbt, ContentBean bean) {
        if (bean.getRbtCode() != null && !bean.getRbtCode().trim().isEmpty()) {
            setRbt.setOnClickListener(view -> {
                optionDialog.dismiss();
                // The regex "<\\w*>" replaces every angle-bracket token made of word characters,
                // so a template such as "SET <code>" with RBT code "A1" becomes "SET A1", and two
                // tokens would both receive the code.
                String rbtText = AppPreference.getInstance(AppController.getInstance()).getString("rbt_text").replaceAll("<\\w*>", bean.getRbtCode());
                Utilities.openMessage(AppPreference.getInstance(AppController.getInstance()).getString("rbt_number"), rbtText);
            });
        } else {
            // A null or whitespace-only code hides the row and leaves it without a listener.
            setRbt.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as showMoreOptionDialogWithList, but for one bean without a surrounding list. In
     * browse mode, Play Now plays only this item, and the artist row pushes the artist fragment
     * inline. The collection row uses favViewHandling, which behaves the same as
     * songFavViewHandling.
     */
    public void showMoreOptionDialog(final Context context, final ContentBean mContent,
                                     final int position, boolean showAddToQueue, final RecyclerView.Adapter<?> adapter, boolean showDelete,
                                     String mediaType, final ApiResponseCallBack apiResponseCallBack,
                                     String deleteFlag, final FragmentManager fm) {
        renderOptionDialog(context, mediaType, mContent, deleteFlag);
        setRBTView(setRbt, mContent);
        //Add to Playlist
        addToPlaylist.setOnClickListener(v -> {
            optionDialog.dismiss();
            retrievePlaylist(mContent, false, context);
        });
        //Remove Delete Song From Playlist
        removeFromPlaylist.setOnClickListener(v -> {
            removeFromPlaylistHanding(mContent, apiResponseCallBack);
        });
        //Save to collection
        favViewHandling(context, showDelete, tvCollection, ivCollection);
        //Save to Favorite
        optionDialog.findViewById(R.id.collection_linear).setOnClickListener(v -> songFavClick(context, position, showDelete, mContent, apiResponseCallBack, adapter));
        //Downloads
        if ((AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1") ||
                AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11")) &&
                AppPreference.getInstance(AppController.getInstance()).getString("packType").equals("1") && !mediaType.equals("2")) {
            downloadViewHandling(context, position, apiResponseCallBack, mContent, downloadLinear, deleteDownloadLinear, adapter, fm);
        } else {
            downloadLinear.setVisibility(View.GONE);
            deleteDownloadLinear.setVisibility(View.GONE);
        }
        //Add to Queue
        if (showAddToQueue) {
            addQueueLinear.setVisibility(View.VISIBLE);
            removeQueueLinear.setVisibility(View.GONE);
            addQueueLinear.setOnClickListener(v -> songAddQueueHandling(context, mContent));
            //Play next
            playNextLinear.setOnClickListener(v -> playNextHandling(context, mContent));
            //More from Artist
            optionDialog.findViewById(R.id.more_artist_liner).setOnClickListener(v -> {
                // Pushes an ArtistBaseFragment that carries only the artist id onto the current
                // base fragment. context must be a BaseActivity for the cast to succeed.
                ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
                Bundle bundle = new Bundle();
                bundle.putString("artistId", mContent.getArtistId());
                artistBaseFragment.setArguments(bundle);
                BaseActivity baseActivity = (BaseActivity) context;
                ((BaseActivity) context).getCurrentBaseFragment().pushFragments(
                        artistBaseFragment.getClass().getName(), artistBaseFragment, true, true,
                        baseActivity.getCurrentBaseFragment().getFragmentChangeListenerInterface(),
                        null, null, false);
                // The new fragment gets the same change listener that the current base fragment
                // passes to pushFragments.
                artistBaseFragment.setFragmentChangeListenerInterface(baseActivity.getCurrentBaseFragment().getFragmentChangeListenerInterface());
                optionDialog.dismiss();
            });
            //Play Now
            optionDialog.findViewById(R.id.play_now_linear).setOnClickListener(v -> {
                // Content type "1" plays this one song, "2" plays this one video, and any other
                // type only closes the dialog.
                switch (mContent.getContentType()) {
                    case "1":
                        ((MiniPlayerBaseActivity) context).playSingleSong(mContent);
                        break;
                    case "2":
                        ((MiniPlayerBaseActivity) context).playSingleVideo(mContent);
                        break;
                }
                optionDialog.dismiss();
            });
            //More from Album
            optionDialog.findViewById(R.id.more_album_liner).setOnClickListener(v -> {
                // Album navigation is shared with the list variant; songMoreAlbumClick dismisses
                // the dialog itself.
                songMoreAlbumClick(mContent, context);
            });
        } else {
            songViewIfNotFromAlbum(context, position, mContent, adapter);
        }
        //Share Click
        shareClickHandling(context, mContent);
    }

    /**
     * Opens the artist screen by pushing an ArtistBaseFragment whose only argument is "artistId",
     * then closes the dialog. Requires context to be a BaseActivity.
     */
    private void songMoreArtistClick(ContentBean contentBean, Context context) {
        ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("artistId", contentBean.getArtistId());
        artistBaseFragment.setArguments(bundle);
        BaseActivity baseActivity = (BaseActivity) context;
        ((BaseActivity) context).getCurrentBaseFragment().pushFragments(
                artistBaseFragment.getClass().getName(), artistBaseFragment, true, true,
                baseActivity.getCurrentBaseFragment().getFragmentChangeListenerInterface(),
                null, null, false);
        artistBaseFragment.setFragmentChangeListenerInterface(baseActivity.getCurrentBaseFragment().getFragmentChangeListenerInterface());
        optionDialog.dismiss();
    }

    /**
     * For songs, hands the whole list to the music player starting at position, so the rest of the
     * list becomes the queue. For videos, only the chosen video plays. Other content types only
     * close the dialog.
     */
    private void songPlayNow(ContentBean contentBean, ArrayList<ContentBean> mContent, Context context, int position) {
        switch (contentBean.getContentType()) {
            case "1":
                // Each path that starts the music player with a list calls changeRadioStatus just
                // before initMusicPlayer; this also happens in playNow and addToQueue.
                MusicUtilities.getInstance().changeRadioStatus();
                ((MiniPlayerBaseActivity) context).initMusicPlayer(mContent, false, position);
                break;
            case "2":
                ((MiniPlayerBaseActivity) context).playSingleVideo(contentBean);
                break;
        }
        optionDialog.dismiss();
    }

    /**
     * Opens the album screen for the item's album. Music and video albums get the same argument
     * keys (album id, name, icon, description, artist name) plus a fixed "contentType" of "1" or
     * "2" matching the fragment type. Other content types push nothing and only dismiss.
     */
    private void songMoreAlbumClick(ContentBean contentBean, Context context) {
        switch (contentBean.getContentType()) {
            case "1":
                MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
                Bundle bundle = new Bundle();
                bundle.putString("albumId", contentBean.getAlbumId());
                bundle.putString("contentType", "1");
                bundle.putString("albumName", contentBean.getAlbumName());
                bundle.putString("artistName", contentBean.getArtistName());
                bundle.putString("albumIcon", contentBean.getImageUrlThumbnail());
                bundle.putString("albumDesc", contentBean.getAlbumDesc());
                musicAlbumFragment.setArguments(bundle);
                BaseActivity baseActivity = (BaseActivity) context;
                // Here the listener is set before pushing, and the same listener is also passed to
                // pushFragments.
                musicAlbumFragment.setFragmentChangeListenerInterface(baseActivity.getCurrentBaseFragment().getFragmentChangeListenerInterface());
                ((BaseActivity) context).getCurrentBaseFragment().pushFragments(
                        musicAlbumFragment.getClass().getName(), musicAlbumFragment, true, true,
                        ((BaseActivity) context).getCurrentBaseFragment().getFragmentChangeListenerInterface(),
                        null, null, false);
                break;
            case "2":
                VideoAlbumFragment videoAlbumFragment = new VideoAlbumFragment();
                Bundle videoBundle = new Bundle();
                videoBundle.putString("albumId", contentBean.getAlbumId());
                videoBundle.putString("albumName", contentBean.getAlbumName());
                videoBundle.putString("albumIcon", contentBean.getImageUrlThumbnail());
                videoBundle.putString("contentType", "2");
                videoBundle.putString("albumDesc", contentBean.getAlbumDesc());
                videoBundle.putString("artistName", contentBean.getArtistName());
                videoAlbumFragment.setArguments(videoBundle);
                BaseActivity baseActivity1 = (BaseActivity) context;
                videoAlbumFragment.setFragmentChangeListenerInterface(baseActivity1.getCurrentBaseFragment().getFragmentChangeListenerInterface());
                ((BaseActivity) context).getCurrentBaseFragment().pushFragments(
                        videoAlbumFragment.getClass().getName(), videoAlbumFragment, true, true,
                        ((BaseActivity) context).getCurrentBaseFragment().getFragmentChangeListenerInterface(),
                        null, null, false);
                break;
        }
        optionDialog.dismiss();
    }


    /**
     * In the queue view, position is the queue index, so Play Now moves the bound music or video
     * service to that entry instead of starting a new player.
     */
    private void queuePlayNowHandling(ContentBean contentBean, int position) {
        switch (contentBean.getContentType()) {
            case "1":
                MusicUtilities.getInstance().getMusicSrv().setSong(position);
                break;
            case "2":
                VideoUtilities.getInstance().getVideoSrv().setVideo(position);
                break;
        }
        optionDialog.dismiss();
    }

    /**
     * Wires remove from queue for the queue view. The row is hidden for the entry that is
     * currently playing. On tap the dialog closes only when the removal reports success and an
     * adapter was given; otherwise it stays open.
     */
    private void removeFromQueueHandling(final ContentBean contentBean, final int position,
                                         LinearLayout removeFromQueue, final RecyclerView.Adapter adapter) {
        switch (contentBean.getContentType()) {
            case "1":
                if (position == MusicUtilities.getInstance().getSongPos()) {
                    removeFromQueue.setVisibility(View.GONE);
                } else {
                    removeFromQueue.setVisibility(View.VISIBLE);
                }
                removeFromQueue.setOnClickListener(view -> {
                    boolean removeStatus = MusicUtilities.getInstance().removeFromQueue(position);
                    if (removeStatus && adapter != null) {
                        // notifyDataSetChanged is used because removing an entry shifts the index
                        // of every entry after it.
                        adapter.notifyDataSetChanged();
                        optionDialog.dismiss();
                    }
                });
                break;
            case "2":
                if (position == VideoUtilities.getInstance().getVideoPos()) {
                    removeFromQueue.setVisibility(View.GONE);
                } else {
                    removeFromQueue.setVisibility(View.VISIBLE);
                }
                removeFromQueue.setOnClickListener(view -> {
                    boolean removeStatus = VideoUtilities.getInstance().removeFromQueue(position);
                    if (removeStatus && adapter != null) {
                        adapter.notifyDataSetChanged();
                        optionDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Deletes just this song from the playlist id stored on the bean. It reports action 38 only
     * when the delete call returns non-null, but always dismisses.
     */
    private void removeFromPlaylistHanding(ContentBean contentBean, ApiResponseCallBack apiResponseCallBack) {
        ArrayList<ContentBean> contents = new ArrayList<>(1);
        contents.add(contentBean);
        if (PlaylistOperations.deletePlaylistSongs(contents, contentBean.getPlaylistId()) != null) {
            apiResponseCallBack.onSuccessAction(38);
        }
        optionDialog.dismiss();
    }

    /**
     * Inserts the song right after the current one when the music service is bound and not in
     * radio mode; otherwise it starts playback of this song alone. The row is shown only for
     * content type "1", so the item here is always a song.
     */
    private void playNextHandling(final Context context, ContentBean mContent) {
        if (MusicUtilities.getInstance().isMusicBound() && !MusicUtilities.getInstance().isRadio()) {
            MusicUtilities.getInstance().addNextSongToQueue(mContent);
        } else {
            ((MiniPlayerBaseActivity) context).playSingleSong(mContent);
        }
        optionDialog.dismiss();
    }

    /**
     * Adds the item to the matching queue, or starts a new player when no queue is usable.
     */
    private void songAddQueueHandling(final Context context, ContentBean mContent) {
        switch (mContent.getContentType()) {
            case "1":
                if (MusicUtilities.getInstance().isMusicBound() && !MusicUtilities.getInstance().isRadio()) {
                    MusicUtilities.getInstance().addSongToQueue(mContent);
                } else {
                    ((MiniPlayerBaseActivity) context).playSingleSong(mContent);
                }
                break;
            case "2":
                // Videos are wrapped in a one-element list because the video queue and player take
                // lists; when no video service is bound, that list starts playing from index 0.
                ArrayList<ContentBean> newContent = new ArrayList<>(1);
                newContent.add(mContent);
                if (VideoUtilities.getInstance().isVideoBound()) {
                    VideoUtilities.getInstance().addToQueue(newContent);
                } else {
                    ((MiniPlayerBaseActivity) context).initVideoPlayer(newContent, 0);
                }
                break;
        }
        optionDialog.dismiss();
    }


    /**
     * Creates and shows the music_option_dialog layout, reassigns every row field, and fills in
     * the title, artist and artwork. It then sets row visibility by mediaType: "1" and "8" show
     * add to playlist; "6" defers to playlistFlag; "2" hides the playlist, download and RBT rows;
     * other values keep the layout's defaults. If the shared dialog is already showing, it returns
     * at once and the row fields keep pointing at that open dialog.
     */
    private void renderOptionDialog(Context context, String mediaType, ContentBean content, String playlistFlag) {
        if (optionDialog != null && optionDialog.isShowing()) {
            return;
        }
        optionDialog = null;
        optionDialog = new Dialog(context, R.style.DialogTheme);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        optionDialog.setCancelable(true);
        // The back button closes the dialog, but a tap outside it does not.
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setContentView(R.layout.music_option_dialog);
        optionDialog.show();
        //Init Add to Playlist visibility
        addToPlaylist = optionDialog.findViewById(R.id.add_playlist_linear);
        //Init Remove Delete Song From Playlist
        removeFromPlaylist = optionDialog.findViewById(R.id.remove_playlist_linear);
        //Init Save to Favorite visibility
        tvCollection = optionDialog.findViewById(R.id.tv_collection);
        ivCollection = optionDialog.findViewById(R.id.iv_collection);
        //Init Add to Queue visibility
        addQueueLinear = optionDialog.findViewById(R.id.add_queue_linear);
        //Init Play next visibility
        playNextLinear = optionDialog.findViewById(R.id.play_next_linear);
        //Init Remove From Queue visibility
        removeQueueLinear = optionDialog.findViewById(R.id.remove_queue_linear);
        //Downloads
        downloadLinear = optionDialog.findViewById(R.id.download_liner);
        deleteDownloadLinear = optionDialog.findViewById(R.id.delete_download_liner);
        //Init SET RBT
        setRbt = optionDialog.findViewById(R.id.set_rbt_linear);
        //Set Content Details
        optionDialog.findViewById(R.id.divider_view);
        // The "more from artist" label is built from a string resource with the artist name as its
        // format argument.
        IntroBookRegularTextView tvMoreAlbum = optionDialog.findViewById(R.id.tv_more_album);
        tvMoreAlbum.setText(context.getResources().getString(R.string.more_album));
        IntroBookRegularTextView tvArtist = optionDialog.findViewById(R.id.tv_more_artist);
        tvArtist.setText(context.getResources().getString(R.string.more_artist, content.getArtistName()));
        IntroBoldRegularTextView tvTitle = optionDialog.findViewById(R.id.tv_title);
        tvTitle.setText(content.getTitle());
        IntroBookRegularTextView tvArtistDetail = optionDialog.findViewById(R.id.tv_artist);
        tvArtistDetail.setText(content.getArtistName());
        // The play-next row is shown only for content type "1", and hidden for a missing or other
        // type.
        if (content == null || content.getContentType() == null || !content.getContentType().equals("1")) {
            playNextLinear.setVisibility(View.GONE);
        } else {
            playNextLinear.setVisibility(View.VISIBLE);
        }
        //Init Close
        optionDialog.findViewById(R.id.btn_close).setOnClickListener(view -> optionDialog.dismiss());
        //Set Album Image
        ImageView ivAlbum = optionDialog.findViewById(R.id.iv_album);
        // The bundled default artwork (video for mediaType "2", music otherwise) is shown at once.
        // setRoundedImage then receives it along with the thumbnail URL.
        android.graphics.Bitmap defaultImageBit = BitmapFactory.decodeResource(AppController.getInstance().getResources(),
                mediaType.equals("2") ? R.drawable.default_video : R.drawable.default_music);
        ivAlbum.setImageBitmap(defaultImageBit);
        Utilities.setRoundedImage(ivAlbum, defaultImageBit, content.getImageUrlThumbnail(), 10,
                AppController.getInstance());
        switch (mediaType) {
            case "8":
            case "1":
                //Add to Playlist
                addToPlaylist.setVisibility(View.VISIBLE);
                //Remove Delete Song From Playlist
                removeFromPlaylist.setVisibility(View.GONE);
                break;
            // Playlist screens: playlistFlag decides whether the item can be added or removed.
            case "6":
                //Add to Playlist
                songPlaylistHandling(playlistFlag, addToPlaylist, removeFromPlaylist);
                break;
            // mediaType "2" hides download here, and the callers also skip download wiring for
            // "2", so those rows stay hidden.
            case "2":
                //Add to Playlist
                addToPlaylist.setVisibility(View.GONE);
                //Downloads
                downloadLinear.setVisibility(View.GONE);
                deleteDownloadLinear.setVisibility(View.GONE);
                //Init SET RBT
                setRbt.setVisibility(View.GONE);
                //Remove Delete Song From Playlist
                removeFromPlaylist.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * showDelete equal to "1" swaps add to playlist for remove from playlist; null or any other
     * value shows add and hides remove.
     */
    private void songPlaylistHandling(String showDelete, LinearLayout addToPlaylist, LinearLayout removeFromPlaylist) {
        if (showDelete != null && showDelete.equals("1")) {
            addToPlaylist.setVisibility(View.GONE);
            removeFromPlaylist.setVisibility(View.VISIBLE);
        } else {
            addToPlaylist.setVisibility(View.VISIBLE);
            removeFromPlaylist.setVisibility(View.GONE);
        }
    }

    /**
     * Same behaviour as setRBTView: hides the row for a blank code, otherwise wires it to open a
     * message built from the "rbt_text" template.
     */
    private void songRBTviewHandling(ContentBean contentBean, LinearLayout setRbt) {
        if (contentBean.getRbtCode() != null && !contentBean.getRbtCode().trim().isEmpty()) {
            setRbt.setOnClickListener(view -> {
                optionDialog.dismiss();
                String rbtText = AppPreference.getInstance(AppController.getInstance()).getString("rbt_text")
                        .replaceAll("<\\w*>", contentBean.getRbtCode());
                Utilities.openMessage(AppPreference.getInstance(AppController.getInstance()).getString("rbt_number"), rbtText);
            });
        } else {
            setRbt.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the item in the local collection. Music passes type "1" and anything else "2", and
     * !showDelete makes it an add when the item is absent and a removal when present. The callback
     * receives 29 when showDelete is true and 28 otherwise.
     */
    private void songFavClick(Context context, final int position, boolean showDelete,
                              ContentBean mContent, final ApiResponseCallBack apiResponseCallBack,
                              final RecyclerView.Adapter adapter) {
        Utilities.addRemoveCollectionDB(mContent.getContentType().equals("1") ? "1" : "2", null, null, null, mContent, !showDelete);
        if (showDelete) {
            apiResponseCallBack.onSuccessAction(29);
        } else {
            apiResponseCallBack.onSuccessAction(28);
        }
        // Only a CollectionDetailAdapter whose category is not "7" drops the row here. If the list
        // is then empty, the screen is left via onBackPressed, which needs context to be a
        // BaseActivity.
        if (adapter instanceof CollectionDetailAdapter) {
            CollectionDetailAdapter collectionDetailAdapter = (CollectionDetailAdapter) adapter;
            if (!collectionDetailAdapter.getCategoryType().equals("7")) {
                collectionDetailAdapter.contentDeleted(position);
                if (collectionDetailAdapter.getmContentList() != null && !collectionDetailAdapter.getmContentList().isEmpty()) {
                    adapter.notifyDataSetChanged();
                } else {
                    ((BaseActivity) context).onBackPressed();
                }
            }
        }
        optionDialog.dismiss();
    }

    /**
     * For an item already downloaded, shows only the delete row, which asks for confirmation
     * before deleting. Otherwise the download row is shown instead through downloadVisibility.
     */
    private void downloadViewHandling(Context context, final int position,
                                      final ApiResponseCallBack apiResponseCallBack,
                                      ContentBean mContent,
                                      LinearLayout downloadLiner, final LinearLayout deleteDownload,
                                      final RecyclerView.Adapter adapter,
                                      FragmentManager fm) {
        if (DownloadSongOperations.isSongDownloaded(mContent.getPrimaryId())) {
            downloadLiner.setVisibility(View.GONE);
            deleteDownload.setVisibility(View.VISIBLE);
            deleteDownload.setOnClickListener(v -> {
                Utilities.showAlertActionDialog(context, context.getString(R.string.song_delete_msg),
                        (dialogId, clickedButton, extra) -> {
                            if (clickedButton == ListItemClickedButtonEnum.ALERT_OK_CLICK) {
                                // Runs only after the user confirms. Cancelling the alert leaves
                                // the file, the list and the option dialog unchanged.
                                DownloadSongOperations.deleteDownloadedSong(mContent.getPrimaryId());
                                if (adapter instanceof CollectionDetailAdapter) {
                                    CollectionDetailAdapter collectionDetailAdapter = (CollectionDetailAdapter) adapter;
                                    // In category "7" the row is removed from the list; elsewhere
                                    // the row at position is only redrawn.
                                    if (collectionDetailAdapter.getCategoryType().equals("7")) {
                                        collectionDetailAdapter.contentDeleted(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                adapter.notifyItemChanged(position);
                                optionDialog.dismiss();
                                // The callback receives 29, the same code songFavClick sends when
                                // showDelete is true.
                                apiResponseCallBack.onSuccessAction(29);
                            }
                        });

            });
        } else {
            downloadVisibility(context, position, apiResponseCallBack, mContent, downloadLiner, deleteDownload, adapter, fm);
        }
    }


    /**
     * Shows the download row and wires it. When the stored subscriptionStatus is "9" and the trial
     * has not expired, the tap opens the subscription screen instead of downloading. Either way
     * the dialog closes.
     */
    private void downloadVisibility(final Context context, final int position,
                                    final ApiResponseCallBack apiResponseCallBack,
                                    ContentBean mContent,
                                    LinearLayout downloadLiner, final LinearLayout deleteDownload,
                                    final RecyclerView.Adapter adapter, final FragmentManager fm) {
        downloadLiner.setVisibility(View.VISIBLE);
        deleteDownload.setVisibility(View.GONE);
        downloadLiner.setOnClickListener(v -> {
            if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").
                    equals("9") && !Utilities.isTrialExpired()) {
                Utilities.subscriptionActivityOpen(fm);
                // Records under "is_download_click" that the subscription screen was opened from a
                // download tap.
                AppPreference.getInstance(AppController.getInstance()).
                        putBoolean("is_download_click", true);
            } else {
                // Otherwise the file download is started with the adapter and position, so the
                // utility can update that row.
                Utilities.downloadFile(mContent, adapter, position, fm);
            }
            optionDialog.dismiss();
        });
    }

    /**
     * Shows the remove label with the filled icon when showDelete is true, and the save label with
     * the inactive icon otherwise.
     */
    private void songFavViewHandling(Context context, boolean showDelete, IntroBookRegularTextView tvCollection,
                                     ImageView ivCollection) {
        if (showDelete) {
            tvCollection.setText(R.string.remove_collection);
            ivCollection.setImageDrawable(Utilities.getDrawable(context, R.drawable.fav));
        } else {
            tvCollection.setText(R.string.save_to_collection);
            ivCollection.setImageDrawable(Utilities.getDrawable(context, R.drawable.collection_inactive));
        }
    }

    /**
     * Gathers the items to add, then opens the playlist picker with the user's stored playlists.
     * An album passed with isAlbum true contributes its own contents list; a single ContentBean
     * becomes a one-element list. Any other combination yields an empty list.
     */
    public void retrievePlaylist(BaseBean contentBean, boolean isAlbum, Context context) {
        ArrayList<ContentBean> content = new ArrayList<>();
        if (isAlbum && contentBean instanceof AlbumDataBean) {
            content = ((AlbumDataBean) contentBean).getContents();
        } else if (contentBean instanceof ContentBean){
            content.add((ContentBean) contentBean);
        }
        showPlaylistDialog(content, PlaylistOperations.getUserPlaylistData(false), context);
    }

    /**
     * Reuses the dialog_playlist layout with the list card hidden and the name card showing the
     * current name. Returns early while the shared dialog is showing, which is why the album
     * dialog dismisses before calling it.
     */
    private void renamePlaylist(String playlistName, String playlistId, ApiResponseCallBack apiResponseCallBack, Context context) {
        if (optionDialog != null && optionDialog.isShowing()) {
            return;
        }
        optionDialog = null;
        optionDialog = new Dialog(context, R.style.DialogTheme);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        optionDialog.setCancelable(true);
        optionDialog.setCanceledOnTouchOutside(true);
        optionDialog.setContentView(R.layout.dialog_playlist);
        optionDialog.show();
        final IntroBookRegularEditText etPlaylistName = optionDialog.findViewById(R.id.et_playlist_name);
        CardView playlistCard = optionDialog.findViewById(R.id.playlist_card);
        final CardView addPlaylistCard = optionDialog.findViewById(R.id.add_playlist_card);
        IntroBoldRegularTextView addPlaylistTextView = optionDialog.findViewById(R.id.create_add_playlist);
        IntroBoldRegularTextView header2 = optionDialog.findViewById(R.id.header_2);
        playlistCard.setVisibility(View.GONE);
        addPlaylistCard.setVisibility(View.VISIBLE);
        header2.setText(context.getString(R.string.rename_playlist_text));
        addPlaylistTextView.setText(context.getString(R.string.rename_text));
        etPlaylistName.setText(playlistName);
        // Places the cursor after the existing name; playlistName must be non-null for length().
        etPlaylistName.setSelection(playlistName.length());
        // A Handler built without arguments posts to the calling thread's Looper. The keyboard
        // request runs 200 ms later, once the dialog is on screen.
        new Handler().postDelayed(() -> Utilities.showKeyBoardRequest(context, etPlaylistName), 200);
        optionDialog.findViewById(R.id.cancel_add_playlist).setOnClickListener(view -> optionDialog.dismiss());
        // A trimmed non-empty name renames the playlist and reports 32 with the new name. An empty
        // name shows a toast and keeps the dialog open.
        addPlaylistTextView.setOnClickListener(view -> {
            String playlist = etPlaylistName.getText().toString().trim();
            if (!playlist.isEmpty()) {
                PlaylistOperations.renamePlayList(playlistId, playlist);
                apiResponseCallBack.onSuccessAction(32, playlist);
                optionDialog.dismiss();
            } else {
                Toast.makeText(context, context.getString(R.string.invalid_playlist_name), Toast.LENGTH_SHORT).show();
            }
        });
        //Init close
        optionDialog.findViewById(R.id.btn_close).setOnClickListener(view -> optionDialog.dismiss());
    }

    /**
     * Playlist picker that is not cancelable by back or an outside tap, so it closes only through
     * its buttons or a completed action. It lists the existing playlists when there are any and
     * lets the user switch to a name card to create a new one. Either choice adds every item in
     * mContent.
     */
    public void showPlaylistDialog(ArrayList<ContentBean> mContent, ArrayList<ContentBean> playlistContents, final Context context) {
        if (optionDialog != null && optionDialog.isShowing()) {
            return;
        }
        optionDialog = null;
        optionDialog = new Dialog(context, R.style.DialogTheme);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        optionDialog.setCancelable(false);
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setContentView(R.layout.dialog_playlist);
        optionDialog.show();
        final CardView playlistCard = optionDialog.findViewById(R.id.playlist_card);
        final CardView addPlaylistCard = optionDialog.findViewById(R.id.add_playlist_card);
        final IntroBookRegularEditText etPlaylistName = optionDialog.findViewById(R.id.et_playlist_name);
        if (playlistContents != null && !playlistContents.isEmpty()) {
            // adapterItemPosition indexes playlistContents. The chosen playlist's id is used to
            // append mContent to it.
            PlaylistAdapter adapter = new PlaylistAdapter(context, playlistContents, (adapterItemPosition, clickedButton, extraInfo) -> {
                updateExistingPlaylist(playlistContents.get(adapterItemPosition).getPlaylistId(), mContent);
                optionDialog.dismiss();
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            RecyclerView playlistRecyclerView = optionDialog.findViewById(R.id.playlist_list);
            playlistRecyclerView.setLayoutManager(layoutManager);
            playlistRecyclerView.setAdapter(adapter);
            playlistRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        }

        // Switching to the name card clears the field, so a name typed earlier is not kept.
        optionDialog.findViewById(R.id.new_playlist_btn).setOnClickListener(view -> {
            playlistCard.setVisibility(View.GONE);
            addPlaylistCard.setVisibility(View.VISIBLE);
            etPlaylistName.setText("");
            //Open Keyboard automatically
            new Handler().postDelayed(() -> Utilities.showKeyBoardRequest(context, etPlaylistName), 200);
        });
        // Cancel returns to the list card rather than closing the dialog.
        optionDialog.findViewById(R.id.cancel_add_playlist).setOnClickListener(view -> {
            playlistCard.setVisibility(View.VISIBLE);
            addPlaylistCard.setVisibility(View.GONE);
        });
        optionDialog.findViewById(R.id.create_add_playlist).setOnClickListener(view -> {
            String playlist = etPlaylistName.getText().toString().trim();
            // A name needs at least two characters after trimming, so "a" is rejected and "ab" is
            // accepted.
            if (playlist.isEmpty() || playlist.length() <= 1) {
                Toast.makeText(context, context.getString(R.string.invalid_playlist_name), Toast.LENGTH_SHORT).show();
            } else {
                createNewPlayListInDB(playlist, mContent);
                optionDialog.dismiss();
            }
        });
        //Init close
        optionDialog.findViewById(R.id.btn_close).setOnClickListener(view -> optionDialog.dismiss());
    }

    /**
     * Creates a playlist from mContent under one random UUID, which is passed as both of the first
     * two mapping arguments. Each song is saved and then mapped with a 1-based sequence. Every
     * duration must be an integer string for Integer.parseInt.
     */
    private void createNewPlayListInDB(String playlist, ArrayList<ContentBean> mContent) {

        String playlistUniqueId = UUID.randomUUID().toString();
        int totalDuration = 0;
        for (int i = 0; i < mContent.size(); i++) {
            SongOperations.updatePlaylistSong(mContent.get(i));
            String mapId = mContent.get(i).getPrimaryId();
            PlaylistOperations.insertPlaylistMapping(playlistUniqueId,
                    playlistUniqueId, mapId, i + 1, false, true);
            // Durations are summed as ints; for example "180" and "200" give a total of 380.
            totalDuration = totalDuration + Integer.parseInt(mContent.get(i).getDuration());
        }
        String imageUrl = "", imageThumbUrl = "";
        // The cover comes from the last item. An empty list produces a playlist with zero songs,
        // empty image URLs and duration 0.
        if (!mContent.isEmpty()) {
            imageUrl = mContent.get(mContent.size() - 1).getImageUrl();
            imageThumbUrl = mContent.get(mContent.size() - 1).getSmallImageUrl();
        }
        PlaylistOperations.createNewPlaylist(playlistUniqueId, playlist, mContent.size(),
                imageUrl, imageThumbUrl, totalDuration,
                false, true);
        Toast.makeText(AppController.getInstance(),
                AppController.getInstance().getString(R.string.playlist_created_success_text),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends the songs from mContent that the playlist does not already contain. It continues the
     * sequence from the last stored number and updates the stored song count, duration and
     * thumbnail only when at least one song was added.
     */
    private void updateExistingPlaylist(String playlistId, ArrayList<ContentBean> mContent) {
        Playlist playlist = PlaylistOperations.getUserPlaylistData(playlistId);

        boolean isSongInserted = false;
        // The stored duration and song count are kept as strings and must parse as integers.
        int totalDuration = Integer.parseInt(playlist.getPlaylistDuration());
        int songCount = Integer.parseInt(playlist.getSongCount());

        int lastSequence = PlaylistOperations.lastSequenceNumber(playlistId);

        for (int i = 0; i < mContent.size(); i++) {
            if (!PlaylistOperations.isSongInPlaylist(playlistId, mContent.get(i).getPrimaryId())) {
                SongOperations.updatePlaylistSong(mContent.get(i));
                String localId = playlist.getLocalId();
                String playlistId2 = playlist.getPlaylistId();
                String mapId = mContent.get(i).getPrimaryId();
                PlaylistOperations.insertPlaylistMapping(
                        localId,
                        playlistId2, mapId, lastSequence + 1, false, true);
                lastSequence++;
                totalDuration = totalDuration + Integer.parseInt(mContent.get(i).getDuration());
                isSongInserted = true;
                songCount += 1;
            }
        }

        if (isSongInserted) {
            PlaylistOperations.updatePlaylist(playlist, totalDuration, songCount);
            // The thumbnail is taken from the last element of mContent, whether or not that
            // element was newly inserted.
            PlaylistOperations.updatePlaylistThumb(mContent.get(mContent.size() - 1).getImageUrl(),
                    mContent.get(mContent.size() - 1).getSmallImageUrl(), playlistId);
            Toast.makeText(AppController.getInstance(),
                    AppController.getInstance().getString(R.string.playlist_created_success_text),
                    Toast.LENGTH_SHORT).show();
        } else {
            // When every song was already present, nothing in the database changes and only the
            // "songs exist" toast appears.
            Toast.makeText(AppController.getInstance(),
                    AppController.getInstance().getString(R.string.songs_exist_msg),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /*Show Album Dialog*/
    public void showAlbumOptionDialog(final AlbumDataBean contents, String contentType,
                                      final String playlistId, View albumView,
                                      String albumName, String artistName, boolean isAddedToCollection,
                                      ApiResponseCallBack apiResponseCallBack, Context context,
                                      String showDelete) {
        // Album and playlist option dialog. For any contentType other than "1" it opens only when
        // contents has items, while "1" skips that check. showDelete is used as the collection and
        // share category ("6" and "8" are treated as playlists). playlistId is the id used for
        // share, rename and delete.
        if (!contentType.equals("1") && (contents == null || contents.getContents() == null
                || contents.getContents().isEmpty())) {
            return;
        }
        if (optionDialog != null && optionDialog.isShowing()) {
            return;
        }
        optionDialog = null;
        optionDialog = new Dialog(context, R.style.DialogTheme);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        optionDialog.setCancelable(true);
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setContentView(R.layout.album_option_dialog);
        optionDialog.show();
        //Set Album Image
        ImageView ivAlbum = optionDialog.findViewById(R.id.iv_album);
        // showDelete "6" shows the default playlist artwork, and any other value the default album
        // artwork.
        android.graphics.Bitmap defaultImageBit = BitmapFactory.decodeResource(AppController.getInstance().getResources(), showDelete.equals("6") ? R.drawable.default_playlist : R.drawable.default_album);
        ivAlbum.setImageBitmap(defaultImageBit);
        Utilities.setRoundedImage(ivAlbum, defaultImageBit, contents.getImageUrlThumbnail(), 10, AppController.getInstance());

        //Downloads
        final LinearLayout downloadLinear = optionDialog.findViewById(R.id.download_liner);
        // Unlike the song dialog, these rows are local, so nothing outside this call keeps them.
        final IntroBookRegularTextView tvCollection = optionDialog.findViewById(R.id.tv_collection);
        final ImageView ivCollection = optionDialog.findViewById(R.id.iv_collection);

        //Set Album Details
        IntroBoldRegularTextView tvTitle = optionDialog.findViewById(R.id.tv_title);
        tvTitle.setText(albumName);
        IntroBookRegularTextView tvArtist = optionDialog.findViewById(R.id.tv_artist);
        tvArtist.setText(artistName);

        // Order matters: for contentType "1", optionsVisibilityHandling runs second and hides the
        // add-to-playlist and collection rows even when playlistActionVisibility showed them.
        playlistActionVisibility(contents, optionDialog);
        optionsVisibilityHandling(contentType, optionDialog);
        favViewHandling(context, isAddedToCollection, tvCollection, ivCollection);

        // The album download row appears only for the same subscription and pack values as the
        // song dialog, and only when contents is non-empty and its first item has content type
        // "1".
        if ((AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1")
                || AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11"))
                && AppPreference.getInstance(AppController.getInstance()).getString("packType").equals("1")
                && (contents.getContents() != null && !contents.getContents().isEmpty())
                && contents.getContents().get(0).getContentType().equals("1")) {
            //Downloads
            downloadLinear.setVisibility(View.VISIBLE);
        } else {
            downloadLinear.setVisibility(View.GONE);
        }

        //Delete Playlist
        optionDialog.findViewById(R.id.delete_playlist_linear).setOnClickListener(v -> {
            // The option dialog closes straight away; the delete itself waits for the confirmation
            // alert.
            deletePlaylist(playlistId, apiResponseCallBack, context);
            optionDialog.dismiss();
        });
        //Rename Playlist
        optionDialog.findViewById(R.id.rename_playlist_linear).setOnClickListener(v -> {
            // Dismissed first because renamePlaylist returns early while the shared dialog is
            // showing.
            optionDialog.dismiss();
            renamePlaylist(albumName, playlistId, apiResponseCallBack, context);
        });
        //Close Dialog
        optionDialog.findViewById(R.id.btn_close).setOnClickListener(view -> optionDialog.dismiss());
        //Add to Queue
        optionDialog.findViewById(R.id.add_queue_linear).setOnClickListener(view -> albumAddQueue(contents, contentType, showDelete, context));
        //Download
        downloadLinear.setOnClickListener(view -> albumDownloadClick(albumView, contents));
        //Add to playlist
        optionDialog.findViewById(R.id.add_playlist_linear).setOnClickListener(view -> {
            optionDialog.dismiss();
            // Dismissed first so the playlist picker can open; the album's whole contents list is
            // offered for adding.
            retrievePlaylist(contents, true, context);
        });
        //Play Now
        optionDialog.findViewById(R.id.play_now_linear).setOnClickListener(view -> playNowHandling(context, contents, contentType));
        //Save to Favorite
        optionDialog.findViewById(R.id.collection_linear).setOnClickListener(v -> {
            // Toggles the album in the collection, with showDelete as the category and the album
            // bean as the item; !isAddedToCollection decides between add and remove.
            Utilities.addRemoveCollectionDB(showDelete,
                    null, null, contents, null, !isAddedToCollection);
            favHandling(isAddedToCollection, apiResponseCallBack);
            optionDialog.dismiss();
        });
        //Share Click
        optionDialog.findViewById(R.id.share_liner).setOnClickListener(view -> {
            String message = getShareText(context, showDelete, contents);
            // The share row is hidden for contentType "1", and other content types return early
            // when contents is empty, so the first item exists here. Categories "6" and "8" share
            // with 4 and all others with 3.
            Utilities.shareAppUrl(context, playlistId, contents.getContents().get(0).getContentType(),
                    showDelete.equals("6") || showDelete.equals("8") ? 4 : 3, "", message);
            optionDialog.dismiss();
        });
    }

    /**
     * Categories "6" and "8" use the playlist template filled with the playlist title. Every other
     * category uses the album template filled with the artist and album names.
     */
    private String getShareText(Context context, String showDelete, AlbumDataBean contents) {
        String message;
        if (showDelete.equals("6") || showDelete.equals("8")) {
            message = AppPreference.getInstance(context).getString("share_playlist_message_text");
            message = message.replace("<playlist_name>", contents.getPlaylist_title());
        } else {
            message = AppPreference.getInstance(context).getString("share_album_message_text");
            message = message.replace("<artist_name>", contents.getArtistName()).
                    replace("<album_name>", contents.getAlbumName());
        }
        return message;
    }

    /**
     * Reports 23 when the item was already in the collection (a removal) and 22 when it was added.
     */
    private void favHandling(boolean isAddedToCollection, ApiResponseCallBack apiResponseCallBack) {
        if (isAddedToCollection) {
            apiResponseCallBack.onSuccessAction(23);
        } else {
            apiResponseCallBack.onSuccessAction(22);
        }
    }

    /**
     * Plays the album from its first item, choosing the player by the first item's content type.
     * For contentType other than "1" the list goes through Utilities.getFilteredList first. With
     * no contents nothing plays and the dialog stays open.
     */
    private void playNowHandling(Context context, AlbumDataBean contents, String contentType) {
        if (contents.getContents() != null && !contents.getContents().isEmpty()) {
            ArrayList<ContentBean> content = (!contentType.equals("1")) ? Utilities.getFilteredList(contents.getContents()) : contents.getContents();
            playNow(contents.getContents().get(0).getContentType(), content, context);
            optionDialog.dismiss();
        }
    }

    /**
     * Download is delegated to a click on the album's own view, so the screen's existing download
     * handler runs. Nothing happens when the album has no contents.
     */
    private void albumDownloadClick(View albumView, AlbumDataBean contents) {
        if (contents.getContents() != null && !contents.getContents().isEmpty()) {
            albumView.performClick();
            optionDialog.dismiss();
        }
    }

    /**
     * Queues the album's items, filtering them first when contentType is not "1".
     */
    private void albumAddQueue(AlbumDataBean contents, String contentType, String showDelete, Context context) {
        if (contents.getContents() != null && !contents.getContents().isEmpty()) {
            ArrayList<ContentBean> content = (!contentType.equals("1")) ? Utilities.getFilteredList(contents.getContents()) : contents.getContents();
            addToQueue(contents.getContents().get(0).getContentType(), content, context,
                    (showDelete.trim().equals("6") && !contentType.equals("1")) ?
                            contents.getPlaylist_id() : "");
            optionDialog.dismiss();
        }
    }

    /*Album dialog visibility*/
    private void playlistActionVisibility(AlbumDataBean dataBean, Dialog albumDialog) {
        // Add to playlist and collection are shown only when the first item is a song (content
        // type "1"); an empty or missing list hides both.
        if (dataBean.getContents() != null && !dataBean.getContents().isEmpty() &&
                dataBean.getContents().get(0).getContentType().equals("1")) {
            albumDialog.findViewById(R.id.add_playlist_linear).setVisibility(View.VISIBLE);
            albumDialog.findViewById(R.id.collection_linear).setVisibility(View.VISIBLE);
        } else {
            albumDialog.findViewById(R.id.add_playlist_linear).setVisibility(View.GONE);
            albumDialog.findViewById(R.id.collection_linear).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the remove label with the filled icon when the item is already collected, and the save
     * label with the inactive icon otherwise.
     */
    private void favViewHandling(Context context, boolean isAddedToCollection, IntroBookRegularTextView tvCollection,
                                 ImageView ivCollection) {
        if (isAddedToCollection) {
            tvCollection.setText(R.string.remove_collection);
            ivCollection.setImageDrawable(Utilities.getDrawable(context, R.drawable.fav));
        } else {
            tvCollection.setText(R.string.save_to_collection);
            ivCollection.setImageDrawable(Utilities.getDrawable(context, R.drawable.collection_inactive));
        }
    }

    /**
     * For contentType other than "1" it hides rename, delete and the divider. For "1" it hides
     * collection, add to playlist and share instead, so rename and delete appear only for "1".
     */
    private void optionsVisibilityHandling(String contentType, Dialog albumDialog) {
        if (!contentType.equals("1")) {
            albumDialog.findViewById(R.id.rename_playlist_linear).setVisibility(View.GONE);
            albumDialog.findViewById(R.id.delete_playlist_linear).setVisibility(View.GONE);
            albumDialog.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            albumDialog.findViewById(R.id.collection_linear).setVisibility(View.GONE);
            albumDialog.findViewById(R.id.add_playlist_linear).setVisibility(View.GONE);
            albumDialog.findViewById(R.id.share_liner).setVisibility(View.GONE);
        }
    }


    /**
     * Asks for confirmation first. Only OK deletes the playlist and reports 31; any other button
     * leaves it untouched.
     */
    private void deletePlaylist(String playListId, ApiResponseCallBack apiResponseCallBack, Context context) {
        Utilities.showAlertActionDialog(context, context.getString(R.string.playlist_delete_msg), (dailogId, clickedButton, extraInfo) -> {
            if (clickedButton == ListItemClickedButtonEnum.ALERT_OK_CLICK) {
                PlaylistOperations.deletePlayList(playListId);
                apiResponseCallBack.onSuccessAction(31);
            }
        });
    }

    /**
     * Starts playback of the list from index 0: the music player for content type "1", the video
     * player for "2". Any other type does nothing.
     */
    private void playNow(String contentType, ArrayList<ContentBean> content, Context context) {
        switch (contentType) {
            case "1":
                MusicUtilities.getInstance().changeRadioStatus();
                ((MiniPlayerBaseActivity) context).initMusicPlayer(content, false, 0);
                break;
            case "2":
                ((MiniPlayerBaseActivity) context).initVideoPlayer(content, 0);
                break;
        }
    }

    /**
     * Every bean in content receives deleteFlag[0] as its playlist id before queuing.
     * albumAddQueue always passes one value, so that id is overwritten on every call from there.
     */
    private void addToQueue(String contentType, ArrayList<ContentBean> content, Context context, String... deleteFlag) {
        if (deleteFlag != null && deleteFlag.length > 0) {
            for (ContentBean contentBean : content) {
                contentBean.setPlaylistId(deleteFlag[0]);
            }
        }
        switch (contentType) {
            case "1":
                // Songs are appended when the music service is bound and not in radio mode;
                // otherwise the list replaces playback and starts from index 0.
                if (MusicUtilities.getInstance().isMusicBound() && !MusicUtilities.getInstance().isRadio()) {
                    MusicUtilities.getInstance().addToQueue(content);
                } else {
                    MusicUtilities.getInstance().changeRadioStatus();
                    ((MiniPlayerBaseActivity) context).initMusicPlayer(content, false, 0);
                }
                break;
            case "2":
                // Videos are appended when the video service is bound; otherwise a new video
                // player starts with this list from index 0.
                if (VideoUtilities.getInstance().isVideoBound()) {
                    VideoUtilities.getInstance().addToQueue(content);
                } else {
                    ((MiniPlayerBaseActivity) context).initVideoPlayer(content, 0);
                }
                break;
        }
    }
}
