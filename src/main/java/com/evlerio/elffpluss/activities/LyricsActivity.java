/*
 * Shows a song's lyrics. onCreate reads the lyricsUrl and songTitle extras, using "" when either
 * is absent, and sets the title. loadLyricsHTML then fetches the URL's text off the main thread,
 * with a progress indicator shown meanwhile. A non-blank result fills textViewLyrics; otherwise
 * the view keeps its layout text. Tapping the header or pressing back closes the screen with a
 * slide-down animation.
 */
package com.evlerio.elffpluss.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;
import com.evlerio.elffpluss.widgets.TextView.IntroBoldRegularTextView;
import com.evlerio.elffpluss.widgets.TextView.IntroBookRegularTextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class LyricsActivity extends BaseActivity {
    private IntroBoldRegularTextView ibMinimize;
    private String lyricsUrl;

    private IntroBoldRegularTextView tvSongTitle;
    private IntroBookRegularTextView textViewLyrics;
    private String songTitle;

    private View.OnClickListener mClickListener = v -> {
        int id = v.getId();
        if (id == R.id.tv_head) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the splash layout set by BaseActivity.onCreate.
        setContentView(R.layout.activity_lyrics);
        if (getIntent().getStringExtra("lyricsUrl") != null) {
            this.lyricsUrl = getIntent().getStringExtra("lyricsUrl");
        } else {
            // An empty URL makes new URL throw inside getTextFromWeb, which returns null, so the
            // lyrics view stays unchanged.
            this.lyricsUrl = "";
        }
        if (getIntent().getStringExtra("songTitle") != null) {
            this.songTitle = getIntent().getStringExtra("songTitle");
        } else {
            this.songTitle = "";
        }
        initUI();
    }

    private void initUI() {
        this.textViewLyrics = findViewById(R.id.textview_lyrics);
        String mString = AppPreference.getInstance(this.mThisActivity).getString("langCode", "");
        if (mString != null && !mString.trim().isEmpty()) {
            Utilities.setAppLocale(this.mThisActivity, mString);
        }
        this.tvSongTitle = findViewById(R.id.tv_song_title);
        this.ibMinimize = findViewById(R.id.tv_head);
        this.ibMinimize.setOnClickListener(this.mClickListener);
        this.tvSongTitle.setText(this.songTitle);
        // The task shows progress in onPreExecute and does the fetch in doInBackground.
        new loadLyricsHTML(this.lyricsUrl).execute(new Void[0]);
        // The header text switches to the lyrics label only when MusicUtilities reports that an ad
        // is not playing.
        if (!MusicUtilities.getInstance().isAd()) {
            this.ibMinimize.setText(getString(R.string.lyrics_text));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is set right after finishing: the old screen slides down while the
        // new one stays.
        overridePendingTransition(R.anim.stay, R.anim.activity_slide_down);
    }

    /**
     * Non-static inner task, so it keeps a reference to the activity for its UI updates.
     */
    private class loadLyricsHTML extends AsyncTask<Void, Void, String> {
        private String url;

        loadLyricsHTML(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utilities.showProgress(LyricsActivity.this.mThisActivity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return LyricsActivity.this.getTextFromWeb(this.url);
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            // The progress indicator is cancelled whether or not the fetch succeeded.
            Utilities.cancelProgress();
            if (text != null && !text.trim().isEmpty()) {
                LyricsActivity.this.textViewLyrics.setText(text);
            }
        }
    }

    /**
     * Reads the whole response as UTF-8 one character at a time until read returns -1, and returns
     * the body unchanged, markup included. Any exception is logged and the method returns null.
     */
    public String getTextFromWeb(String url) {
        StringBuilder mStringBuilder = new StringBuilder();
        try {
            URL mURL = new URL(url);
            // The connection is wrapped by Firebase Performance so the request is measured, then
            // used as a plain URLConnection.
            URLConnection hc = (URLConnection) FirebasePerfUrlConnection.instrument(mURL.openConnection());
            BufferedReader r = new BufferedReader(new InputStreamReader(hc.getInputStream(), "UTF-8"));
            while (true) {
                int ch = r.read();
                if (ch == -1) {
                    break;
                }
                mStringBuilder.append((char) ch);
            }
            r.close();
            return mStringBuilder.toString();
        } catch (Exception mExp) {
            Utilities.logError(mExp, AppController.getInstance());
            return null;
        }
    }
}
