/*
 * Shows an artist's biography page in a WebView. newInstance stores the URL, onCreateView reads it
 * back, and initUI finds the WebView and applies any saved app language. Loading waits until the
 * fragment is both created and visible, through the same isCreated/isRendered pattern as the other
 * tab fragments, so the page loads at most once. mWebViewClient keeps link navigation inside the
 * same WebView and hides it when the main page fails.
 */
package com.evlerio.elffpluss.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;

public class ArtistBiographyFragment extends BaseFragment {

    private String biographyUrl;
    private WebView webView;

    public static ArtistBiographyFragment newInstance(String url) {
        ArtistBiographyFragment artistBiographyFragment = new ArtistBiographyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        artistBiographyFragment.setArguments(bundle);
        return artistBiographyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("url")) {
                biographyUrl = bundle.getString("url");
            }
        }
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_artist_biography, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view){
        webView = view.findViewById(R.id.webview_biography);
        // A blank or missing language code leaves the locale as it is.
        String lang_code = AppPreference.getInstance(getBaseActivity()).getString("langCode", "");
        if(lang_code!=null && !lang_code.trim().isEmpty()) {
            Utilities.setAppLocale(getBaseActivity(), lang_code);
        }
        if (getUserVisibleHint() && isCreated && !isRendered) {
            renderUI();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreated && !isRendered) {
            renderUI();
        }
    }

    private void renderUI(){
        // The client has to be set before loadUrl so that the first navigation and its errors
        // already go through it.
        webView.setWebViewClient(mWebViewClient);
        WebSettings webViewSettings = webView.getSettings();
        // JavaScript and popups are on. The page starts zoomed out to fit, and pinch zoom works
        // without on-screen buttons. The default font size is 20.
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setDisplayZoomControls(false);
        webViewSettings.setDefaultFontSize(20);
        webView.loadUrl(biographyUrl);
        isRendered=true;
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default behaviour of super is to cancel the load, so pages with certificate
            // errors don't display.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link the user follows loads in this same WebView, and returning true tells the
            // WebView that the load has been handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This fires for failed subresources too, not only the main page. Only a failure of the
            // main page hides the whole WebView, and this fragment never shows it again.
            if (request.isForMainFrame()) {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (request.isForMainFrame()) {
                view.setVisibility(View.GONE);
            }
        }
    };
}
