/*
 * Shows a multipage feature as a web page loaded from the server, and opens any PDF link in a
 * separate viewer. The multipage comes from the arguments, and ButterKnife binds the web view in
 * onCreateView. The page url is built from the server address, the session id of Main.application
 * and the item's id. The web view client checks each page start and sends urls ending in ".pdf" to
 * a PdfViewerFragment.
 */
package com.calrario.appsplash.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.Multipage;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

public class MultipageFragment extends Fragment
{
	private static final String ARG_MULTIPAGE = "multipage";
	@BindView(R.id.webView)
	WebView webView;
	private Multipage multipage;

	public static MultipageFragment newInstance(Multipage multipage)
	{
		MultipageFragment fragment = new MultipageFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_MULTIPAGE, multipage);
		fragment.setArguments(args);
		return fragment;
	}

	public MultipageFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			multipage = (Multipage) getArguments().getSerializable(ARG_MULTIPAGE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_multipage, container, false);
		ButterKnife.bind(this, view);
        getActivity().setTitle(multipage.getTitle());
		// The url is the base returned by Utils.serverAddress, then the session id, a slash and
		// the item id; e.g. session "s1" and id "42" end the path with "s1/42".
		String multipageUrl = Utils.serverAddress("https://app.mediaportal.example/app/ActionAPP.svc/GetMultipage/") + Main.application.getSessionID() + "/" + multipage.getAppItemID();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
                // Loading is stopped before the PDF fragment opens, so the web view does not try
                // to show the file itself. The fragment is added over content_frame rather than
                // replacing it, so Back shows this page again.
                if (url.endsWith(".pdf"))
				{
                    webView.stopLoading();
					// The analytics action joins the multipage name and the PDF url with
					// "_FileDownloaded|".
					String analyticsAction = multipage.getName() + "_FileDownloaded|" + url;
					PdfViewerFragment pdfFragment = PdfViewerFragment.newInstance(url, analyticsAction, multipage);
                    getFragmentManager().beginTransaction().add(R.id.content_frame, pdfFragment).addToBackStack(null).commit();
                }
            }
        });
        webView.loadUrl(multipageUrl);
        webView.setBackgroundColor(Colors.contentBackgroundsColor);
		return view;
    }

	@Override
	public void onStop()
	{
		super.onStop();
        // Stops any page load still running once the fragment is no longer visible.
        webView.stopLoading();
    }
}
