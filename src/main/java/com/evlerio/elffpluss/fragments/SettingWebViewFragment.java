/*
 * Displays, in a WebView with JavaScript enabled, the page whose address is passed in the
 * "webViewUrl" argument. The URL is read in onCreate, so the argument bundle must be set before
 * the fragment is created. initUI then applies any stored language code to the app locale,
 * installs a client that shows a progress indicator while a page loads, and loads the URL.
 */
package com.evlerio.elffpluss.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;

/**
 * Fragment class to show a web page
 */
public class SettingWebViewFragment extends BaseFragment {

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be supplied when the fragment is created, because they are read here.
        url = getArguments().getString("webViewUrl");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_webview, container, false);
        initUI(view);
        return view;
    }

    /**
     * Initialise views
     *
     * @param view fragment layout on which views are initialised
     */
    private void initUI(View view) {
        WebView webView = view.findViewById(R.id.webview);
        String langCode = AppPreference.getInstance(getBaseActivity()).getString("langCode", "");
        // Only a non-blank code changes the locale; with the "" default, the locale is left as it
        // is.
        if (langCode !=null && !langCode.trim().isEmpty()) {
            Utilities.setAppLocale(getBaseActivity(), langCode);
        }
        webView.setWebViewClient(new webViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Matches the WebView background to the app background colour while content is loading.
        webView.setBackgroundColor(Utilities.getColor(getBaseActivity(), R.color.app_bg));
        webView.loadUrl(url);
    }

    /**
     * WebViewClient that shows a progress indicator while a page loads
     */
    private class webViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Paired with onPageFinished, which cancels this indicator.
            Utilities.showProgress(getBaseActivity());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utilities.cancelProgress();
        }
    }
}
