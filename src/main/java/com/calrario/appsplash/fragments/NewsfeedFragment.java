/*
 * Shows the articles of one RSS feed in a list and opens a chosen article. setNewsfeed must be
 * called before the view is created, since onCreateView and onActivityCreated read the feed's
 * title and RSS address. onActivityCreated finds the list, attaches an adapter over the articles
 * list and starts LoadFeedTask. The task shows a blocking progress dialog and parses the feed with
 * SAX and RssHandler off the UI thread. On the UI thread it then replaces the articles and
 * refreshes the adapter. A tap opens the article's URL in WebUriFragment, or NewsDetailFragment
 * when there is no URL; both go on the back stack.
 */
package com.calrario.appsplash.fragments;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garraro.R;
import com.calrario.appsplash.adapters.ArticleListAdapter;
import com.calrario.appsplash.model.Article;
import com.calrario.appsplash.model.features.Newsfeed;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.RssHandler;
import com.calrario.appsplash.utility.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NewsfeedFragment extends GarraroContactFragment {

    private ProgressDialog progressDialog;
    /**
     * The one list the adapter reads; it is changed only in onPostExecute, which runs on the UI
     * thread.
     */
    private List<Article> articles = new ArrayList<Article>();
    private ArticleListAdapter articleListAdapter;
    private Newsfeed newsfeed;
    private ListView newsList;

    public void setNewsfeed(Newsfeed newsfeed) {
        this.newsfeed = newsfeed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View newsfeed = inflater.inflate(R.layout.newsfeed, container, false);
        screenName = this.newsfeed.getTitle();
        getActivity().setTitle(this.newsfeed.getTitle());
        return newsfeed;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment instance is kept across configuration changes, so newsfeed and articles
        // stay set.
        this.setRetainInstance(true);

        // Looked up through the activity rather than this fragment's own view, so the id must be
        // present in the activity's current hierarchy.
        newsList = (ListView) getActivity().findViewById(R.id.newsfeedlist);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position indexes the adapter, which is backed by articles.
                Article selectedArticle = (Article) articleListAdapter.getItem(position);

                if(selectedArticle.getUrl() != null){
                    WebUriFragment webUriFragment = new WebUriFragment();
                    webUriFragment.setUri(selectedArticle.getUrl().toString());
                    webUriFragment.setTitle(selectedArticle.getTitle());
                    FragmentManager fm = getFragmentManager();
                    // Replacing content_frame and adding to the back stack lets Back return to the
                    // list.
                    fm.beginTransaction().replace(R.id.content_frame, webUriFragment).addToBackStack(null).commit();

                } else {
                    NewsDetailFragment newFragment = new NewsDetailFragment();
                    Bundle arguments = new Bundle();
                    // The whole Article is passed as a Serializable under "ARTICLE".
                    arguments.putSerializable("ARTICLE", selectedArticle);
                    newFragment.setArguments(arguments);
                    FragmentManager fm = getFragmentManager();
                    fm.beginTransaction().replace(R.id.content_frame, newFragment).addToBackStack(null).commit();
                }
            }
        });

        articleListAdapter = new ArticleListAdapter(getActivity(), articles);
        newsList.setAdapter(articleListAdapter);
        applyTheme();

        // Only one address is passed; doInBackground reads strings[0].
        new LoadFeedTask().execute(this.newsfeed.getRssUrl());
    }

    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        newsList.setDivider(new ColorDrawable(Colors.bordersColor));
        // Dividers are one pixel high, in bordersColor.
        newsList.setDividerHeight(1);
    }

    @Override
    public void onDestroyView() {
        // Closes a still-showing loading dialog when the view goes away before the task finishes.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroyView();
    }

    public class LoadFeedTask extends AsyncTask<String, Void, Void> {

        /**
         * Set only after a full, successful parse; it stays null when anything throws, and
         * onPostExecute reads it after doInBackground returns.
         */
        private List<Article> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            String feed = strings[0];

            try {
                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                SAXParser saxP = saxPF.newSAXParser();
                XMLReader xmlR = saxP.getXMLReader();
                // The feed is remote content, so external entities are not resolved
                xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                // The address opened is the result of Utils.serverAddress applied to the feed
                // string, not the string itself.
                URL url = new URL(Utils.serverAddress(feed));
                // The handler collects articles as the parser reports elements; getArticleList is
                // read only after parse returns.
                RssHandler theRSSHandler = new RssHandler();

                xmlR.setContentHandler(theRSSHandler);
                InputStream in = url.openStream();
                try {
                    InputSource is = new InputSource(in);
                    xmlR.parse(is);
                } finally {
                    // The stream is closed even when parsing throws.
                    in.close();
                }
                loaded = new ArrayList<Article>(theRSSHandler.getArticleList());

            }  catch (Exception e) {
                // Any failure, from parser setup, network or parsing, is only logged; loaded stays
                // null and the list keeps its earlier contents.
                Log.e("RSS Handler", e.getMessage() + " >> " + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The list is changed and the adapter notified on the UI thread.
            if (loaded != null) {
                articles.clear();
                articles.addAll(loaded);
                articleListAdapter.notifyDataSetChanged();
            }

            // The dialog is closed whether or not loading succeeded.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }
}
