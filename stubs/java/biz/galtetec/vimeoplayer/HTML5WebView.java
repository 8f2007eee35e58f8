// Small working replacement for the biz.galtetec vimeoplayer library's HTML5WebView: a WebView
// with JavaScript on that plays embedded HTML5 players. getLayout() is the view to add to a screen;
// when the page asks for full screen (a video's full screen button), the video's own view fills
// that layout over the page until the page leaves full screen.
package biz.galtetec.vimeoplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class HTML5WebView extends WebView {
    private final FrameLayout layout;
    private final FrameLayout fullscreenContainer;
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    public HTML5WebView(Context context) {
        super(context);
        layout = new FrameLayout(context);
        fullscreenContainer = new FrameLayout(context);
        fullscreenContainer.setVisibility(GONE);
        layout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(fullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (fullscreenView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                fullscreenView = view;
                fullscreenCallback = callback;
                fullscreenContainer.addView(view);
                fullscreenContainer.setVisibility(VISIBLE);
                HTML5WebView.this.setVisibility(GONE);
            }

            @Override
            public void onHideCustomView() {
                if (fullscreenView == null) {
                    return;
                }
                fullscreenContainer.removeView(fullscreenView);
                fullscreenContainer.setVisibility(GONE);
                fullscreenView = null;
                fullscreenCallback.onCustomViewHidden();
                HTML5WebView.this.setVisibility(VISIBLE);
            }
        });
    }

    public FrameLayout getLayout() {
        return layout;
    }
}
