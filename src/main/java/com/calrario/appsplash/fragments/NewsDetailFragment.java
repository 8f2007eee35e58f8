/*
 * Shows an article given as a serializable argument. onCreate reads the article, and onCreateView
 * takes the activity title and screen name from the article's title and fills three text views
 * with its title, publication date and description, each coloured from Colors.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.Article;
import com.calrario.appsplash.utility.Colors;

/**
 * Shows a news feed article that has no link: its title, date and text. The article comes in the
 * "ARTICLE" argument.
 */
public class NewsDetailFragment extends GarraroContactFragment {

    private static final String ARG_ARTICLE = "ARTICLE";

    private Article article;

    public NewsDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must put the Article under ARG_ARTICLE, because onCreateView reads its fields
        // without a check.
        if (getArguments() != null) {
            article = (Article) getArguments().getSerializable(ARG_ARTICLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        screenName = article.getTitle();
        getActivity().setTitle(article.getTitle());

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView dateTextView = (TextView) view.findViewById(R.id.dateTextView);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        titleTextView.setText(article.getTitle());
        dateTextView.setText(article.getPubDate());
        // Feed descriptions usually carry HTML markup.
        descriptionTextView.setText(article.getDescription() == null ? "" : Html.fromHtml(article.getDescription()));

        view.setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        dateTextView.setTextColor(Colors.subtitlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        return view;
    }
}
