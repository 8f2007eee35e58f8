/*
 * Shows a web address in a WebView with a progress bar. When the shown feature has a matching
 * Agreement, it offers a sign button. setUri, setTitle and setFeature are called before the
 * fragment is shown: onCreateView uses the title, and onActivityCreated finds the agreement, sets
 * up the WebView and loads the address. Pausing blanks the page, and resuming loads the address
 * again.
 */
package com.calrario.appsplash.fragments;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.Agreement;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.WebUri;
import com.calrario.appsplash.utility.Colors;

public class WebUriFragment extends GarraroContactFragment {
    @BindView(R.id.webUriView)
    WebView webView;
    @BindView(R.id.signButton)
    Button signButton;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private String uri;
    private String title;
    private WebUri webUri;
    private Agreement agreement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // title must already be set, because it becomes both the screen name and the activity
        // title.
        screenName = title;
        getActivity().setTitle(title);
        View view = inflater.inflate(R.layout.weburi, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void setUri(String uri) {
        // Addresses ending in ".pdf" (case-sensitive) are opened through the Google Docs viewer,
        // with the original address encoded as its url parameter. Any other address is used
        // unchanged.
        if (uri.endsWith(".pdf")) {
            String googlePdfViewer = "http://docs.google.com/gview?embedded=true&url=";
            this.uri = googlePdfViewer + Uri.encode(uri);
        }
        else
            this.uri = uri;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(webUri != null) {
            // Scans all features without stopping, so when several agreements target this item the
            // last one wins.
            for (Feature feature : Main.application.getFeatures()) {
                if (feature instanceof Agreement && ((Agreement)feature).getTargetAppItemID().equals(webUri.getAppItemID())) {
                    agreement = (Agreement) feature;
                }
            }
        }
        // Retaining the instance keeps uri, title and webUri across configuration changes, since
        // they are held only in fields.
        setRetainInstance(true);
        applyTheme();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reaches 100 and shown again for any lower value.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Returning the default keeps links loading inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (agreement != null) {
                    //Check for contract signing
                    if (url.contains(agreement.getWebUrlParameter())) {
                        final String listingID;
                        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                        listingID = sanitizer.getValue(agreement.getWebUrlParameter());
                        signButton.setVisibility(View.VISIBLE);
                        signButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AgreementFragment agreementFragment = AgreementFragment.newInstance(agreement, listingID);
                                agreementFragment.setHasContactMenu(hasContactMenu);
                                FragmentManager fragmentManager = getFragmentManager();
                                fragmentManager.beginTransaction()
                                        .setCustomAnimations(R.anim.enter_from_right,
                                                R.anim.exit_to_left,
                                                R.anim.enter_from_left,
                                                R.anim.exit_to_right)
                                        .replace(R.id.content_frame, agreementFragment)
                                        .addToBackStack(null)
                                        .commitAllowingStateLoss();
                            }
                        });
                    }
                }
            }
        });
        // uri comes from setUri, so it must be called before the fragment is shown.
        webView.loadUrl(uri);
    }

    private void applyTheme() {
        progressBar.setBackgroundColor(Colors.headerColor);
        signButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        signButton.setTextColor(Colors.buttonsTextColor);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Unload the page so that media does not keep playing in the background
        webView.loadUrl("about:blank");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the address again to restore the page that onPause blanked.
        webView.loadUrl(uri);
    }

    public WebView getWebView(){
        return webView;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setFeature(WebUri feature) {
        this.webUri = feature;
    }
    public WebUri getFeature() {
        return webUri;
    }
}
