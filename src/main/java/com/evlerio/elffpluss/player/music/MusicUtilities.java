/*
 * Keeps one shared playback state for the app: the song queue with its current position, an
 * optional shuffle order held as a list of queue indices plus a cursor into it, the repeat mode,
 * radio and ad flags, and per-song download progress views and tasks. Queue edits (append,
 * insert-next, remove, clear) renumber the shuffle order's indices so they still point at the same
 * songs. The bound and radio flags live in app preferences, and the queue is written to the
 * database on append and when the service unbinds. When a song or ad ends, the end-of-stream
 * methods report it to the server, or store the report locally when offline, and reset the
 * service's played-duration counter.
 */
package com.evlerio.elffpluss.player.music;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.models.ContentStream;
import com.evlerio.elffpluss.database.operations.QueueSongOperations;
import com.evlerio.elffpluss.database.operations.StreamOperations;
import com.evlerio.elffpluss.models.AdContentBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.RadioBean;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.models.SyncBean;
import com.evlerio.elffpluss.models.UserProfileBean;
import com.evlerio.elffpluss.models.requests.StreamDataRequestBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.thanosplayer.ThanosPlayer;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.AppConstants;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.PieProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Callers reach the shared state through getInstance, which creates the instance lazily under the
 * class lock; the fields themselves are not synchronized.
 */
public class MusicUtilities {
    private static MusicUtilities mInstance = null;
    /**
     * Play queue. songPos indexes into it and every entry of shuffleList is an index into it, so
     * any insert or removal must renumber both.
     */
    private ArrayList<ContentBean> songList = new ArrayList<>();

    private boolean isShuffleOn = false;
    private int repeatValue = AppConstants.REPEAT_NONE; //0-no repeat, 1-repeat one, 2-repeat all
    /**
     * Index of the current song in songList; setSongPos ignores out-of-range values, and removing
     * an earlier song shifts it down by one.
     */
    private int songPos;
    private String lyricsUrl = null;
    public ThanosPlayer thanosPlayer;
    private LocalBroadcastManager localBroadcastManager;

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    /**
     * Attached to every end-of-stream report, whether it is posted online or stored offline.
     */
    private String playId;

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public MusicCacheTask getMusicCacheTask() {
        return musicCacheTask;
    }

    public void setMusicCacheTask(MusicCacheTask musicCacheTask) {
        this.musicCacheTask = musicCacheTask;
    }

    private MusicCacheTask musicCacheTask;

    public String getPlayedType() {
        return playedType;
    }

    public void setPlayedType(String playedType) {
        this.playedType = playedType;
    }

    /**
     * sendAudioStreamData passes this as the action of the end-stream report.
     */
    private String playedType;
    private String currentSongId;
    /**
     * setSongPos sets this and currentSongId together; setCurrentSong changes only this field and
     * leaves the id as it was.
     */
    private ContentBean currentSong;

    public HashMap<String, PieProgressView> getDownloadList() {
        return downloadList;
    }

    private UserProfileBean userProfileBean;

    /**
     * A progress view already registered under this name is hidden before it is replaced, so a
     * re-started download does not leave a stale view showing.
     */
    public void addDownloadContent(String songName, PieProgressView pieProgressView) {
        if (getDownloadProgressBar(songName)!=null){
            getDownloadProgressBar(songName).setVisibility(View.GONE);
        }
        downloadList.put(songName, pieProgressView);
    }

    public void removeDownloadProgressBar(String songName) {
        downloadList.remove(songName);
    }

    public PieProgressView getDownloadProgressBar(String songName) {
        return downloadList.get(songName);
    }

    public void addDownloadTasks(String songName, MusicDownloadTask musicDownloadTask) {
        downloadTasks.put(songName, musicDownloadTask);
    }

    public void removeDownloadTask(String songName) {
        downloadTasks.remove(songName);
    }

    public MusicDownloadTask getDownloadTask(String songName) {
        return downloadTasks.get(songName);
    }

    /**
     * Keyed by song name, so two songs with the same name share one progress entry; downloadTasks
     * uses the same key.
     */
    private HashMap<String, PieProgressView> downloadList = new HashMap<>();

    private HashMap<String, MusicDownloadTask> downloadTasks = new HashMap<>();

    public boolean isTimeLeft;
    public int timeLeft;

    public RadioDataBean getCurrentRadio() {
        return radioDataBean;
    }

    public void setCurrentRadio(RadioDataBean radioDataBean) {
        this.radioDataBean = radioDataBean;
    }

    private RadioDataBean radioDataBean;
    /**
     * -1 means there is no shuffle order; setShuffleOn(false) and stopMusic set it back to this.
     */
    private int shuffleIndex = -1;
    /**
     * A permutation of queue indices, null while shuffle is off, so code that touches it must
     * first check isShuffleOn.
     */
    private List<Integer> shuffleList;

    public List<Integer> getShuffleList() {
        return shuffleList;
    }

    public ContentBean getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(ContentBean currentSong) {
        this.currentSong = currentSong;
    }

    public int getShuffleIndex() {
        return shuffleIndex;
    }

    public void setShuffleList(ArrayList<Integer> shuffleList) {
        // Null is ignored; otherwise the caller's list is stored by reference, so later changes to
        // it by the caller show up here.
        if (null != shuffleList) {
            this.shuffleList = shuffleList;
        }
    }

    public void setShuffleIndex(int shuffleIndex) {
        this.shuffleIndex = shuffleIndex;
    }

    /**
     * Nothing is removed; only the shuffle cursor moves one step forward or
     * back. When it runs off either end and repeat-all (2) is set, a fresh shuffle is built and
     * the cursor restarts at 0. Otherwise the index is left out of range.
     */
    public void stepShuffleIndex(boolean isNext) {
        if (isNext)
            this.shuffleIndex += 1;
        else
            this.shuffleIndex -= 1;

        // With 4 songs and the cursor at 3, a forward step gives 4, which equals the size; under
        // repeat-all that rebuilds the order and the cursor becomes 0.
        if ((shuffleIndex == shuffleList.size() || shuffleIndex == -1) && repeatValue == AppConstants.REPEAT_ALL)
            initShuffle();
    }

    //clear queue
    public boolean clearQueue() {
        // Keeps only the playing song: the queue becomes [currentSong] with songPos 0, and under
        // shuffle the order becomes [0] with the cursor on it, so both positions point at that one
        // song.
        songList.clear();
        // if shuffle on clear shuffle list too and reset index
        if (isShuffleOn) {
            shuffleList.clear();
            shuffleList.add(0);
            shuffleIndex = 0;
        }
        songPos = 0;
        // ArrayList.add returns true, so the method reports success in every case that reaches
        // this line.
        return songList.add(currentSong);

    }

    //remove from queue
    public boolean removeFromQueue(int pos) {
        // Integer.valueOf makes this remove the entry whose value equals pos, not the element at
        // index pos. Entries above pos move down by one, as the songs they point at do, and the
        // cursor moves back when the removed entry came before it.
        if (isShuffleOn) {
            // Example: order [2,0,3,1] with cursor 2 (on song 3), removing song 0. It sits at 1 <
            // 2, so the cursor becomes 1; the order becomes [2,3,1], then renumbers to [1,2,0],
            // and the cursor still lands on the same song, now at index 2.
            int at = shuffleList.indexOf(pos);
            if (at >= 0 && at < shuffleIndex)
                shuffleIndex--;
            shuffleList.remove(Integer.valueOf(pos));
            for (int i = 0; i < shuffleList.size(); i++) {
                if (shuffleList.get(i) > pos)
                    shuffleList.set(i, shuffleList.get(i) - 1);
            }
        }
        // Removing the current song itself (pos == songPos) leaves songPos unchanged, so it now
        // points at the song that followed.
        songList.remove(pos);
        if (pos < songPos)
            songPos--;

        return true;
    }

    public int getRepeatValue() {
        return repeatValue;
    }

    public void setRepeatValue(int repeatValue) {
        this.repeatValue = repeatValue;
    }

    public String getCurrentSongId() {
        return currentSongId;
    }

    public void setCurrentSongId(String currentSongId) {
        this.currentSongId = currentSongId;
    }

    public int getSongPos() {
        return songPos;
    }

    public void setSongPos(int songPos) {
        // The position is applied only when it lies inside a non-empty queue; otherwise the call
        // does nothing and position, song and id stay as they were.
        if (songList != null && !songList.isEmpty() && songPos != -1 && songPos < songList.size()) {
            currentSong = songList.get(songPos);
            currentSongId = currentSong.getPrimaryId();
            this.songPos = songPos;
        }
    }

    public List<ContentBean> getSongList() {
        return songList;
    }

    public void addToQueue(ArrayList<ContentBean> songBeans) {
        songList.addAll(songBeans);
        // The argument is the index of the first new song: with 5 queued and 3 added the size is
        // 8, so indices 5, 6 and 7 are shuffled and appended.
        if (isShuffleOn) alterShuffleList(songList.size() - songBeans.size());
        //store the whole queue in DB
        QueueSongOperations.insertQueueList(songList);
    }

    public void setSongList(ArrayList<ContentBean> songList) {
        if (null != songList && !songList.isEmpty()) {
            // The queue is replaced by a copy and a single trailing null entry is dropped; a null
            // or empty argument leaves the queue as it was. The position and shuffle order are not
            // touched, so callers set them afterwards.
            this.songList = new ArrayList<>();
            this.songList.addAll(songList);
            if (!songList.isEmpty()) {
                if (this.songList.get(songList.size() - 1) == null)
                    this.songList.remove(songList.size() - 1);
            }
        }
    }

    private MusicServiceExoNotification musicSrv;
    private Intent playIntent;

    /**
     * Lazily creates the shared instance; synchronized so two threads calling it at once get the
     * same object.
     */
    public static synchronized MusicUtilities getInstance() {
        if (mInstance == null)
            mInstance = new MusicUtilities();
        return mInstance;
    }

    public MusicUtilities() {

    }

    public MusicServiceExoNotification getMusicSrv() {
        return musicSrv;
    }

    public void setMusicSrv(MusicServiceExoNotification musicSrv) {
        this.musicSrv = musicSrv;
    }

    public Intent getPlayIntent() {
        return playIntent;
    }

    public void setPlayIntent(Intent playIntent) {
        this.playIntent = playIntent;
    }

    public boolean isMusicBound() {
        // Read from preferences rather than a field, so the value survives process restarts.
        return AppPreference.getInstance(AppController.getInstance()).getBoolean("inMusicBound", false);
    }

    public void setMusicBound(boolean musicBound) {
        // Passing false saves the queue state for later restore instead of writing the flag;
        // passing true stores the flag in preferences.
        if (!musicBound) {
            if (MusicUtilities.getInstance().isRadio()) {
                //radio state is not saved here
            } else {
                // An empty queue leaves the saved state from the last save in place.
                if (songList == null || songList.isEmpty()) return;

                Gson gson = new Gson();
                //add songs to queue list in DB
                QueueSongOperations.insertQueueList(songList);
                AppPreference.getInstance(AppController.getInstance()).putInt("songPos", songPos);
                AppPreference.getInstance(AppController.getInstance()).putInt("repeatSong", repeatValue);
                AppPreference.getInstance(AppController.getInstance()).putBoolean("isShuffle", isShuffleOn);
                if (isShuffleOn) {
                    // The shuffle order is saved as a JSON array of indices, for example [2,0,1],
                    // together with the cursor.
                    String list = gson.toJson(shuffleList);
                    AppPreference.getInstance(AppController.getInstance()).putString("shuffleList", list);
                    AppPreference.getInstance(AppController.getInstance()).putInt("shuffleIndex", shuffleIndex);
                }
            }


        } else
            AppPreference.getInstance(AppController.getInstance()).putBoolean("inMusicBound", musicBound);
    }

    public boolean isShuffleOn() {
        return isShuffleOn;
    }

    public void setShuffleOn(boolean shuffleOn) {
        isShuffleOn = shuffleOn;
        // Turning shuffle on always builds a new order over the whole queue; turning it off drops
        // the order and sets the cursor back to -1.
        if (isShuffleOn) initShuffle();
        else {
            shuffleList = null;
            shuffleIndex = -1;
        }

    }

    //if songs are added during shuffle
    private void alterShuffleList(int startPos) {
        // The new indices are shuffled only among themselves and appended after every existing
        // entry, so they come up after all songs already in the shuffle order.
        List<Integer> list = new ArrayList<>();
        for (int i = startPos; i < songList.size(); i++) {
            list.add(i);
        }
        Collections.shuffle(list);
        shuffleList.addAll(list);
    }

    public void initShuffle() {
        // set up shuffle list
        shuffleList = new ArrayList<>(songList.size());
        for (int i = 0; i < songList.size(); i++) {
            shuffleList.add(i);
        }
        Collections.shuffle(shuffleList);
        shuffleIndex = 0;
        Log.i("Music Utilities", "new shuffle List " + shuffleList);
    }

    private List<String> adContentList = new ArrayList<>();

    private boolean isAd = false;

    public void addSongToQueue(ContentBean bean) {
        // A song is refused only when the subscription is not valid, the stored status is neither
        // "5" nor "9", and the song has no preview URL; any one of these passing lets it into the
        // queue.
        if (!Utilities.isSubscriptionValid() && !AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("5") && !AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") && (bean.getPreviewURL() == null || bean.getPreviewURL().trim().isEmpty())) {
            //must subscribe first message;
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        } else {
            songList.add(bean);
            // With shuffle on, the new song joins the shuffle order as addToQueue does.
            if (isShuffleOn) alterShuffleList(songList.size() - 1);
            QueueSongOperations.insertQueueList(songList);
        }


    }

    public void addNextSongToQueue(ContentBean bean) {
        if (!Utilities.isSubscriptionValid() && !AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("5") && !AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") && (bean.getPreviewURL() == null || bean.getPreviewURL().trim().isEmpty())) {
            //must subscribe first message;
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        } else {
            // Inserts just after the current song, capped at the queue size: with songPos 2 and 5
            // songs it goes in at 3, and with an empty queue it goes in at 0. songPos is not
            // changed because the song goes in after it.
            int positionOfspecificSong = Math.min(MusicUtilities.getInstance().getSongPos() + 1, songList.size());
            songList.add(positionOfspecificSong, bean);
            Log.i("Music Utilities", "shuffle index " + shuffleIndex);
            Log.i("Music Utilities", "shuffle List " + shuffleList);
            if (isShuffleOn) {
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < shuffleList.size(); i++) {
                    // Entries at or after the insert point move up by one to follow their songs.
                    // Example: order [4,1,3,0,2], insert at 3, gives [5,1,4,0,2].
                    if (shuffleList.get(i) >= positionOfspecificSong) {
                        list.add(i, shuffleList.get(i) + 1);
                    } else {
                        list.add(i, shuffleList.get(i));
                    }
                }
                shuffleList = list;
                // Placing the new index right after the cursor makes it the next song in shuffle
                // order: with the cursor at 1 the example becomes [5,1,3,4,0,2].
                shuffleList.add(shuffleIndex + 1, positionOfspecificSong);

            }
            Log.i("Music Utilities", "altered shuffle List " + shuffleList);
        }
    }

    public void stopMusic() {
        // The player is finished and released before the service stops itself and removes its
        // foreground notification, so the last song's completion handling runs while the player
        // still exists.
        if (musicSrv != null) {
            musicSrv.setStreamTime(0L);
            if (musicSrv.isSongPlaying()) musicSrv.changeSongState(false);
            if (musicSrv.getPlayer() != null) {
                musicSrv.songCompleted();
                musicSrv.getPlayer().endVideo();
                musicSrv.setPlayer(null);
            }
            musicSrv.stopSelf();
            musicSrv.stopForeground(true);

        }

        // After this the queue is empty and the ad list is null.
        songList = new ArrayList<>();
        shuffleList = null;
        shuffleIndex = -1;
        songPos = 0;
        currentSongId = null;
        currentSong = null;
        isShuffleOn = false;
        // Shuffle and repeat also go back to their defaults, so the next session starts in plain
        // order with no repeat.
        repeatValue = AppConstants.REPEAT_NONE;
        radioDataBean = null;
        adContentBean = null;
        adContentList = null;
        isAd = false;
        // A running cache task is cancelled and dropped so it does not keep working on the stopped
        // queue.
        if (musicCacheTask != null) {
            musicCacheTask.cancel(true);
            musicCacheTask = null;
        }


    }

    public boolean isRadio() {
        return AppPreference.getInstance(AppController.getInstance()).getBoolean("isRadio", false);
    }


    public List<String> getAdContentList() {
        // Returns a read-only view, or null after stopMusic has cleared the list.
        if (adContentList == null) return null;
        else {
            return Collections.unmodifiableList(adContentList);
        }
    }


    public void setAdContentList(ArrayList<String> adContentFileUrls) {
        if (null != adContentFileUrls) {
            // unmodifiableList wraps the caller's list as a view rather than copying it; null
            // leaves the current list in place.
            this.adContentList = Collections.unmodifiableList(adContentFileUrls);
        }
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    private AdContentBean adContentBean;

    public AdContentBean getAdContentBean() {
        return adContentBean;
    }

    public void setAdContentBean(AdContentBean adContentBean) {
        this.adContentBean = adContentBean;
    }

    public List<RadioDataBean> getLikeRadioList() {
        if (likeRadioList == null) return null;
        else {
            return Collections.unmodifiableList(likeRadioList);
        }
    }

    /**
     * Same handling as the ad list: null is ignored and the stored value is a read-only view of
     * the caller's list.
     */
    public void setLikeRadioList(ArrayList<RadioDataBean> likeRadioList) {
        if (null != likeRadioList) {
            this.likeRadioList = Collections.unmodifiableList(likeRadioList);
        }
    }

    private List<RadioDataBean> likeRadioList = new ArrayList<>();

    public void sendAdvEndStream(int contentDuration) {
        // The duration is in milliseconds and is sent as whole seconds, for example 15500 becomes
        // "15". The current ad bean must be set, since its id and type are read here.
        if (contentDuration <= 0) return;
        Call<RadioBean> myCall = ApiClient.getRetrofitClient(AppController.getInstance(), false,false,false).postAdEndStream(ApiConstants.AD_END_STREAM,
                "ad_end_stream", AppPreference.getInstance(AppController.getInstance()).getString("appKey"), AppPreference.getInstance(AppController.getInstance()).getString("userId"), "1", AppPreference.getInstance(AppController.getInstance()).getString("sessionId"), AppPreference.getInstance(AppController.getInstance()).getString("langId", "1"), getAdContentBean().getAdId(), getAdContentBean().getAdContentType(), AppPreference.getInstance(AppController.getInstance()).getString("packId"), AppPreference.getInstance(AppController.getInstance()).getString("packType"), String.valueOf(contentDuration / 1000));
        myCall.enqueue(new ApiResponseCallBack<RadioBean>() {
            @Override
            public void onSuccess(Response<RadioBean> response) {
                super.onSuccess(response);

            }
        });

    }

    private String prevRadioId = null;

    public String getPrevRadioId() {
        return prevRadioId;
    }

    public void setPrevRadioId(String prevRadioId) {
        this.prevRadioId = prevRadioId;
    }

    public void sendContentEndStream(int playingDuration, int contentDuration, String action) {
        if (contentDuration <= 0) return;
        // Nothing is reported unless the duration is positive, the bound flag is set and a current
        // song exists.
        if (!MusicUtilities.getInstance().isMusicBound()) return;

        if (MusicUtilities.getInstance().getCurrentSong() == null) return;
        List<ContentStream> streams = new ArrayList<>(1);
        // One record for the current song, stamped with the current time in epoch seconds; the
        // radio id is filled only in radio mode with a known current radio, and is empty
        // otherwise.
        ContentStream data = new ContentStream(getCurrentSongId(),
                getCurrentSong().getContentType(),
                Utilities.isPreviewContent(),
                String.valueOf(0),
                AppPreference.getInstance(AppController.getInstance()).getString("packId"),
                AppPreference.getInstance(AppController.getInstance()).getString("packType"),

                String.valueOf(contentDuration),
                getCurrentSong().getPlaylistId(),
                getInstance().isRadio() && MusicUtilities.getInstance().getCurrentRadio() != null ? MusicUtilities.getInstance().getCurrentRadio().getRadioId() : "",
                (System.currentTimeMillis() / 1000L), getInstance().getPlayId(),
                AppPreference.getInstance(AppController.getInstance()).getString("langId"), action);

        streams.add(data);
        StreamDataRequestBean streamDataRequestBean = new StreamDataRequestBean("app_end_stream",
                AppPreference.getInstance(AppController.getInstance()).getString("appKey"),
                AppPreference.getInstance(AppController.getInstance()).getString("userId"),
                AppPreference.getInstance(AppController.getInstance()).getString("langId"),
                AppPreference.getInstance(AppController.getInstance()).getString("msisdn"),

                "1",
                "0",
                streams

        );
        Log.d("StreamData", streamDataRequestBean.toString());
        // Online, the report is posted at once; offline, it is stored through StreamOperations,
        // including the played duration, for a later send.
        if (Utilities.checkConnection(AppController.getInstance())) {
            Call<SyncBean> myCall = ApiClient.getRetrofitClient(AppController.getInstance(), false,false,false).postEndStream(ApiConstants.CONTENT_END_STREAM, streamDataRequestBean);
            myCall.enqueue(new ApiResponseCallBack<SyncBean>() {
                @Override
                public void onSuccess(Response<SyncBean> response) {
                    super.onSuccess(response);
                }
            });
        } else {
            StreamOperations.addStreamData(
                    getCurrentSong().getPrimaryId(),
                    getCurrentSong().getContentType(),
                    Utilities.isPreviewContent(),
                    contentDuration,
                    playingDuration,
                    AppPreference.getInstance(AppController.getInstance()).getString("langId"),
                    getInstance().isRadio() && MusicUtilities.getInstance().getCurrentRadio() != null ? MusicUtilities.getInstance().getCurrentRadio().getRadioId() : "",
                    getCurrentSong().getPlaylistId(), AppPreference.getInstance(AppController.getInstance()).getString("packId"),
                    AppPreference.getInstance(AppController.getInstance()).getString("packType"), action, getInstance().getPlayId()


            );
        }
        //so new duration of stream could sent
        getInstance().getMusicSrv().setContentPlayedDuration(0);
    }

    /**
     * Starts true; only setRadioRestart changes it.
     */
    private boolean isRadioRestart = true;

    public void changeRadioStatus() {
        // The report goes out before the radio flag is cleared, so the record still carries the
        // current radio id.
        sendAudioStreamData();
        AppPreference.getInstance(AppController.getInstance()).putBoolean("isRadio", false);
        if (isAd()) {
            // An ad that was playing is reported with the player's duration, and the ad state is
            // then cleared so it is not reported twice.
            sendAdvEndStream((int) getMusicSrv().getPlayer().getContentDuration());
            setAd(false);
            setAdContentBean(null);
        }

    }

    public void sendAudioStreamData() {
        // Without a service or a current song there is nothing to report.
        if (getInstance() == null || getInstance().getMusicSrv() == null || getInstance().getCurrentSong() == null)
            return;
        // Playback is paused before the report so the played duration stops growing while it is
        // read.
        if (MusicUtilities.getInstance().getMusicSrv().getPlayer() != null)
            MusicUtilities.getInstance().getMusicSrv().getPlayer().pause();

        Log.i("syncStreamData", "SyncAlarm sendAudioStreamData syncStreamData radioId " + (getInstance().isRadio() && MusicUtilities.getInstance().getCurrentRadio() != null ? MusicUtilities.getInstance().getCurrentRadio().getRadioId() : ""));
        // The first argument is the player's duration cast to int and then divided by 1000 (215000
        // gives 215), or the song's duration string parsed as an int when there is no player. The
        // second is the service's played duration, so a zero or negative value there skips the
        // report.
        getInstance().sendContentEndStream(getInstance().getMusicSrv().getPlayer() != null ? (int) getInstance().getMusicSrv().getPlayer().getContentDuration() / 1000 : Integer.parseInt(getInstance().getCurrentSong().getDuration()), getInstance().getMusicSrv().getContentPlayedDuration(), getInstance().getPlayedType());

    }

    public View getCacheView() {
        return cacheView;
    }

    public void setCacheView(View cacheView) {
        this.cacheView = cacheView;
    }

    private View cacheView;

    public boolean isRadioRestart() {
        return isRadioRestart;
    }

    public void setRadioRestart(boolean radioRestart) {
        isRadioRestart = radioRestart;
    }
}
