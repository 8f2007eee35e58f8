/*
 * Shows a PDF from a web address as a vertical column of page images. onCreate reads the address,
 * the analytics action and the feature from the arguments, and onCreateView starts a LoadPdfTask
 * once the view exists. The task records the screen width and the cache file on the UI thread,
 * copies the download into that file, and renders each page to a bitmap on a background thread.
 * Back on the UI thread it hides the progress bar, counts the analytics action, and adds one
 * ImageView per page, or shows a toast when the result is null. The task's width, file and
 * downloaded fields carry state from one of these steps to the next.
 */
package com.calrario.appsplash.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.utility.Colors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a PDF document and shows its pages one under the other. A non-empty analytics action
 * is counted for the feature once the file has been downloaded.
 */
public class PdfViewerFragment extends Fragment {

    private static final String TAG = PdfViewerFragment.class.getSimpleName();
    /**
     * These argument keys are written by newInstance and read by onCreate, so both sides must use
     * the same constant.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_ANALYTICS_ACTION = "analyticsAction";
    private static final String ARG_FEATURE = "feature";

    private String url;
    private String analyticsAction;
    private Feature feature;
    private LinearLayout pagesLayout;
    private ProgressBar progressBar;

    public PdfViewerFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping the values in the arguments Bundle, and not in fields, lets the fragment rebuild
     * them in onCreate when the system recreates it. The feature therefore has to be Serializable.
     */
    public static PdfViewerFragment newInstance(String url, String analyticsAction, Feature feature) {
        PdfViewerFragment fragment = new PdfViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_ANALYTICS_ACTION, analyticsAction);
        args.putSerializable(ARG_FEATURE, feature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the bare constructor has no arguments, so url, analyticsAction and
        // feature stay null.
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            analyticsAction = getArguments().getString(ARG_ANALYTICS_ACTION);
            feature = (Feature) getArguments().getSerializable(ARG_FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
        // The viewer may be added over another screen, so it must cover it.
        view.setBackgroundColor(Colors.contentBackgroundsColor);
        pagesLayout = (LinearLayout) view.findViewById(R.id.pagesLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // This runs on every onCreateView, so a view that is created again downloads and renders
        // the document again.
        new LoadPdfTask().execute(url);
        return view;
    }

    /**
     * Downloads the file into the cache and renders every page to a bitmap as wide as the screen.
     * Returns null when the file cannot be had or read.
     */
    private class LoadPdfTask extends AsyncTask<String, Void, List<Bitmap>> {
        /**
         * Screen width in pixels, read in onPreExecute on the UI thread before doInBackground uses
         * it to size every page bitmap.
         */
        private int width;
        private File file;
        /**
         * Set only after the whole stream has been copied. onPostExecute reads it to count the
         * analytics action, even when rendering fails afterwards.
         */
        private boolean downloaded = false;

        @Override
        protected void onPreExecute() {
            width = getResources().getDisplayMetrics().widthPixels;
            // A fixed name inside the app's cache directory. Each run overwrites the file, and the
            // finally block below removes it.
            file = new File(getContext().getCacheDir(), "document.pdf");
        }

        @Override
        protected List<Bitmap> doInBackground(String... urls) {
            try {
                // try-with-resources closes both streams even when the copy fails midway, so the
                // file is complete only when the loop reaches -1.
                try (InputStream in = new URL(urls[0]).openStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 at end of stream. Only the bytes actually read (read, at
                    // most 8192) are written on each pass.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                downloaded = true;

                List<Bitmap> pages = new ArrayList<>();
                // PdfRenderer reads from a seekable file descriptor, not from a network stream,
                // which is why the document goes through a cache file first.
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    // Pages are opened and closed one at a time because PdfRenderer allows only
                    // one open page at once.
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            // Page sizes are in points; the bitmap keeps the page's proportions.
                            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                            // render draws only what the page paints, so the white fill keeps
                            // unpainted areas from showing through as transparent.
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            pages.add(bitmap);
                        }
                    }
                }
                return pages;
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Cannot show " + urls[0], e);
                return null;
            } finally {
                // The file is removed on success and on failure alike. The bitmaps already hold
                // the rendered pages, and the result of delete is not checked.
                file.delete();
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> pages) {
            // The screen may have been left while the file loaded.
            if (getView() == null) {
                return;
            }
            // The progress bar is hidden before either outcome, so it never stays visible after
            // the task ends while the view exists.
            progressBar.setVisibility(View.GONE);
            // The action is counted once per successful download. An empty action or a missing
            // feature skips the count.
            if (downloaded && !TextUtils.isEmpty(analyticsAction) && feature != null) {
                AnalyticsManager.getInstance().addAnalyticsActions(feature, null, analyticsAction);
            }
            if (pages == null) {
                Toast.makeText(getActivity(), getString(R.string.ws_call_failed), Toast.LENGTH_LONG).show();
                return;
            }
            for (Bitmap page : pages) {
                ImageView imageView = new ImageView(getContext());
                // With adjusted bounds, each ImageView's height follows the bitmap's proportions
                // instead of keeping a fixed box.
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(page);
                pagesLayout.addView(imageView);
            }
        }
    }
}
