/*
 * Holds the video playback state in one process-wide instance: the queue of ContentBean items, the
 * index and item being played, the bound VideoService with its Intent, and the current play id.
 * Queue changes go through addToQueue, setVideoList, removeFromQueue and clearQueue, and
 * setVideoPos then picks the current item from that queue. The bound flag is kept in shared
 * preferences, not in a field, and unbinding writes the queue and position to storage. stopVideo
 * shuts down the service and clears the state, while sendContentEndStream reports a finished
 * stream to the server for the current video.
 */
package com.evlerio.elffpluss.player.video;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.models.ContentStream;
import com.evlerio.elffpluss.database.operations.QueueSongOperations;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.SyncBean;
import com.evlerio.elffpluss.models.requests.StreamDataRequestBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.prefrences.PrefConstants;
import com.evlerio.elffpluss.utils.Utilities;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import static com.evlerio.elffpluss.prefrences.PrefConstants.PREF_APP_KEY;
import static com.evlerio.elffpluss.prefrences.PrefConstants.PREF_LANG_ID;
import static com.evlerio.elffpluss.prefrences.PrefConstants.PREF_MSISDN;
import static com.evlerio.elffpluss.prefrences.PrefConstants.PREF_PACK_ID;
import static com.evlerio.elffpluss.prefrences.PrefConstants.PREF_PACK_TYPE;
import static com.evlerio.elffpluss.prefrences.PrefConstants.PREF_USER_ID;

public class VideoUtilities {

    /**
     * Set to null by stopVideo; each method here that touches it either checks for null or
     * replaces the list first.
     */
    private ArrayList<ContentBean> videoList = new ArrayList<>();
    private LocalBroadcastManager localBroadcastManager;

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    /**
     * Sent as the play id of the end-stream report built in sendContentEndStream.
     */
    private String playId;

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    private String lyricsUrl = null;

    public ContentBean getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(ContentBean currentVideo) {
        this.currentVideo = currentVideo;
    }

    public String getCurrentVideoId() {
        return currentVideoId;
    }

    public void setCurrentVideoId(String currentVideoId) {
        this.currentVideoId = currentVideoId;
    }

    private ContentBean currentVideo;
    private String currentVideoId;

    public int getVideoPos() {
        return videoPos;
    }

    /**
     * Only an index below the list size is applied, and it updates the item, its id and videoPos
     * together. With 3 queued videos, setVideoPos(2) selects the last one, while setVideoPos(3)
     * leaves all three fields unchanged.
     */
    public void setVideoPos(int videoPos) {
        if (videoList != null && !videoList.isEmpty()) {
            if (videoPos < videoList.size()) {
                currentVideo = videoList.get(videoPos);
                this.currentVideoId = this.currentVideo.getPrimaryId();
                this.videoPos = videoPos;
            }
        }
    }

    private int videoPos;

    /**
     * Callers get a read-only view, so the queue can only be changed through this class's own
     * methods.
     */
    public List<ContentBean> getVideoList() {
        return videoList == null ? null : Collections.unmodifiableList(videoList);

    }


    public void addToQueue(ArrayList<ContentBean> songs) {

        // Playback is refused only when all of these hold: the subscription is not valid, the
        // stored status is neither "5" nor "9", and the first incoming song has no usable preview
        // URL. Reaching the last test reads songs.get(0), so songs must not be empty at that
        // point.
        if (!Utilities.isSubscriptionValid() && !AppPreference.getInstance(AppController.getInstance()).getString(PrefConstants.PREF_SUBSCRIPTION_STATUS).equals("5") && !AppPreference.getInstance(AppController.getInstance()).getString(PrefConstants.PREF_SUBSCRIPTION_STATUS).equals("9") && (songs.get(0).getPreviewURL() == null || songs.get(0).getPreviewURL().trim().isEmpty())) {
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        } else {
            if (videoList == null)
                videoList = new ArrayList<>();
            // The whole queue, not just the new songs, is written to the database after the
            // append.
            videoList.addAll(songs);
            QueueSongOperations.insertQueueList(videoList);
        }
    }

    public void setVideoList(ArrayList<ContentBean> list) {
        // A null or empty argument keeps the current queue. The list is copied, and videoPos is
        // not reset.
        if (list != null && list.size() > 0) {
            videoList = new ArrayList<>();
            videoList.addAll(list);
            // Only one trailing null is dropped, for example [a, b, null] becomes [a, b]. Nulls in
            // any other position stay in the queue.
            if (videoList.get(videoList.size() - 1) == null) {
                videoList.remove(videoList.size() - 1);
            }
        }
    }

    private VideoService videoSrv;
    public boolean isTimeLeft;

    public int timeLeft;
    private Intent playIntent;

    private static VideoUtilities mInstance;

    /**
     * The method is synchronized, so threads calling it together for the first time still share a
     * single instance.
     */
    public static synchronized VideoUtilities getInstance() {
        if (mInstance == null) {
            mInstance = new VideoUtilities();
        }
        return mInstance;
    }

    public VideoService getVideoSrv() {
        return videoSrv;
    }

    public void setVideoSrv(VideoService videoSrv) {
        this.videoSrv = videoSrv;
    }

    public Intent getPlayIntent() {
        return playIntent;
    }

    public void setPlayIntent(Intent playIntent) {
        this.playIntent = playIntent;
    }


    public boolean isVideoBound() {
        // Reads false until true has been stored.
        return AppPreference.getInstance(AppController.getInstance()).getBoolean(PrefConstants.PREF_VIDEO_BOUND, false);
    }

    public void setVideoBound(boolean videoBound) {
        // Passing false leaves the stored flag as it is. It saves the non-empty queue and the
        // current videoPos under the last-song key instead.
        if (!videoBound) {

            if (videoList != null && !videoList.isEmpty()) {
                QueueSongOperations.insertQueueList(videoList);
                AppPreference.getInstance(AppController.getInstance()).putInt(PrefConstants.PREF_LAST_SONG, videoPos);
            }
        } else {

            AppPreference.getInstance(AppController.getInstance()).putBoolean(PrefConstants.PREF_VIDEO_BOUND, videoBound);
        }
    }

    //remove from queue
    public boolean removeFromQueue(int pos) {
        if (videoList == null)
            return false;
        // pos must be a valid index, or the list throws. If the removed item is the one at
        // videoPos, the index stays the same and so now points at the next item.
        videoList.remove(pos);
        // Videos after the removed one move down by one, so videoPos is lowered to keep pointing
        // at the same video.
        if (pos < videoPos)
            videoPos--;
        return true;
    }

    public boolean clearQueue() {

        if (videoList == null)
            videoList = new ArrayList<>();
        videoList.clear();
        videoPos = 0;
        // Afterwards the queue holds just the current video at index 0, or a single null entry
        // when nothing is current.
        return videoList.add(currentVideo);
    }

    /**
     * The service is told the video completed before playback state is changed. Auto-play is
     * turned off only while something is playing. Then the player is stopped with a reset, and the
     * service is stopped. Afterwards videoList is null, so setVideoPos does nothing until
     * setVideoList, addToQueue or clearQueue installs a new list.
     */
    public void stopVideo() {
        if (videoSrv != null) {
            videoSrv.videoCompleted();
            if (videoSrv.isVideoPlaying()) {
                videoSrv.needAutoPlay(false);
                videoSrv.changeSongState(false);
            }
            if (videoSrv.getSimpleExoPlayer() != null) {
                videoSrv.getSimpleExoPlayer().stop(true);
            }
            videoSrv.stopSelf();
            videoSrv.stopForeground(true);
        }
        videoList = null;
        videoPos = 0;
        currentVideoId = null;
        currentVideo = null;
    }

    /**
     * getCurrentVideo() is dereferenced when the record is built, so call this before stopVideo
     * clears the current video.
     */
    public void sendContentEndStream(int currentDuration, int totalDuration) {

        // A zero or negative total skips the report, as does an unbound player.
        if (totalDuration <= 0)
            return;

        boolean isBound = isVideoBound();

        if (!isBound) return;


        List<ContentStream> streams = new ArrayList<>(1);

        // The total duration is sent as a string. The timestamp is whole seconds, so a clock
        // reading of 5,250 ms is sent as 5.
        ContentStream endStream = new ContentStream(
                getCurrentVideoId(),
                getCurrentVideo().getContentType(),
                Utilities.isPreviewContent(),
                "0",
                AppPreference.getInstance(AppController.getInstance()).getString(PREF_PACK_ID),
                AppPreference.getInstance(AppController.getInstance()).getString(PREF_PACK_TYPE),
                String.valueOf(totalDuration),
                getCurrentVideo().getPlaylistId(),
                "",
                System.currentTimeMillis() / 1000,
                VideoUtilities.getInstance().getPlayId(),
                AppPreference.getInstance(AppController.getInstance()).getString(PREF_LANG_ID),
                "1");

        streams.add(endStream);

        Type listType = new TypeToken<List<ContentStream>>() {
        }.getType();
        Gson gson = new Gson();
        gson.toJson(streams, listType);

        // The single stream record is wrapped with the stored account and language values under
        // the "app_end_stream" request type.
        StreamDataRequestBean streamRequestBean = new StreamDataRequestBean(
                "app_end_stream",
                AppPreference.getInstance(AppController.getInstance()).getString(PREF_APP_KEY),
                AppPreference.getInstance(AppController.getInstance()).getString(PREF_USER_ID),
                AppPreference.getInstance(AppController.getInstance()).getString(PREF_LANG_ID),
                AppPreference.getInstance(AppController.getInstance()).getString(PREF_MSISDN),
                "1", "0", streams);

        // The request is queued asynchronously. A successful response is only passed on to the
        // base callback, and no failure handling is added here.
        ApiClient.getRetrofitClient(AppController.getInstance(), false, false, false).postEndStream(ApiConstants.CONTENT_END_STREAM,streamRequestBean).enqueue(new ApiResponseCallBack<SyncBean>(){
            @Override
            public void onSuccess(Response<SyncBean> response) {
                super.onSuccess(response);

            }
        });
    }

}
