/*
 * Lets the user set how much storage cached songs may use, through a seek bar counted in MB, and
 * lets them clear the cache. Each time the user lets go of the bar, the limit is saved in bytes
 * under "cacheMemory". When the limit did not rise and DownloadSongOperations reports the
 * threshold reached, an alert asks for confirmation: OK trims cached data to the new limit and
 * Cancel restores the earlier value. A separate menu item deletes incomplete downloads and all
 * cached songs, then refreshes the used-size label.
 */
package com.evlerio.elffpluss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

public class SettingCacheFragment extends BaseFragment {

    private SeekBar cacheSeek;
    private IntroBookRegularTextView cacheTv;
    private IntroBoldRegularTextView downloadSize;
    /**
     * The bar value when the drag began. It is used to tell whether the limit went down and to
     * restore the bar on Cancel.
     */
    private int prevProgress;
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener
            = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Converts the bar's MB value to bytes and then to a readable size for the label.
            cacheTv.setText(Utilities.getFileSize(Utilities.MBToBytes(cacheSeek.getProgress())));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            prevProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // The limit cannot go below what downloads already use: with 300 MB used and the bar
            // dropped to 200, it snaps back to 300. The snapped value also counts, since the check
            // uses <=.
            if (progress <= Utilities.bytesToMB(Utilities.getDownloadUsedStorageSize())) {
                progress = Utilities.bytesToMB(Utilities.getDownloadUsedStorageSize());
                seekBar.setProgress(progress);
            }
            // The new limit is stored before any alert appears; Cancel overwrites it with the
            // earlier value.
            AppPreference.getInstance(AppController.getInstance()).putLong("cacheMemory",
                    Utilities.MBToBytes(progress));

            // The alert also appears when the value did not change, since the comparison is >=.
            if (prevProgress >= progress &&
                    DownloadSongOperations.isMemoryThresholdReached())
                Utilities.showAlertActionDialog(getBaseActivity(), getString(R.string.chache_alert_message),
                        mCacheAlertClickListener);
        }
    };

    private OnListItemButtonsClickListener mCacheAlertClickListener = (position, buttonType, objects) -> {
        switch (buttonType) {
            case ALERT_OK_CLICK:
                // Trims cached data first, then saves the bar's value again and refreshes the
                // used-size label to show what is left.
                DownloadSongOperations.validateCacheDataByMemory();
                AppPreference.getInstance(AppController.getInstance())
                        .putLong("cacheMemory",
                                Utilities.MBToBytes(cacheSeek.getProgress()));
                downloadSize.setText(Utilities.getFileSize(Utilities.getTotalUsedStorageSize()));
                break;

            case ALERT_CANCEL_CLICK:
                AppPreference.getInstance(AppController.getInstance()).putLong("cacheMemory",
                        Utilities.MBToBytes(prevProgress));
                // Moving the bar back runs onProgressChanged, which resets the size label to
                // match.
                cacheSeek.setProgress(prevProgress);
                break;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity())
                .inflate(R.layout.fragment_setting_cache, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {

        cacheSeek = view.findViewById(R.id.cache_seek);
        cacheTv = view.findViewById(R.id.cache_size);
        downloadSize = view.findViewById(R.id.download_size);

        // The bar runs from 0 up to the total available memory in MB and starts at the currently
        // allowed cache size.
        cacheSeek.setMax(Utilities.bytesToMB(Utilities.totalAvailableMemory()));
        cacheSeek.setProgress(Utilities.bytesToMB(Utilities.allowedCachedMemory()));
        cacheTv.setText(Utilities.getFileSize(
                Utilities.MBToBytes(cacheSeek.getProgress())));
        cacheSeek.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // Clearing needs confirmation; only ALERT_OK_CLICK acts, so any other choice leaves the
        // cache as it is.
        view.findViewById(R.id.menu_cache).setOnClickListener(v -> {
            Utilities.showAlertActionDialog(getBaseActivity(), getString(R.string.delete_cache_alert),
                    (position, buttonType, objects) -> {
                        switch (buttonType) {
                            case ALERT_OK_CLICK:
                                Utilities.deleteIncompleteDownloads();
                                DownloadSongOperations.deleteAllCachedSongs();
                                downloadSize.setText(Utilities.getFileSize(Utilities
                                        .getTotalUsedStorageSize()));
                                break;
                        }
                    });

        });
        downloadSize.setText(Utilities.getFileSize(Utilities.getTotalUsedStorageSize()));
        IntroBoldRegularTextView maxSize = view.findViewById(R.id.max_size);
        // The maximum label shows the same total that set the bar's maximum.
        maxSize.setText(Utilities.getFileSize(Utilities.totalAvailableMemory()));
    }
}
