/*
 * Binds Article items to rows of the article_row layout, reusing the row the list hands back as
 * convertView and inflating a new one only when there is none. Each bind sets the title and date
 * texts and reapplies the theme colours from Colors.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.Article;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

/**
 * News feed rows: the article's title and its publication date as the feed gives it.
 */
public class ArticleListAdapter extends ArrayAdapter<Article> {

    private final Activity context;

    public ArticleListAdapter(Activity context, List<Article> articles) {
        super(context, R.layout.article_row, articles);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Passing parent with attachToRoot false lets the row's layout params come from the
            // list without adding the row to it; the list adds the returned view itself.
            view = context.getLayoutInflater().inflate(R.layout.article_row, parent, false);
        }

        Article article = getItem(position);

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView dateTextView = (TextView) view.findViewById(R.id.dateTextView);

        titleTextView.setText(article.getTitle());
        dateTextView.setText(article.getPubDate());
        // A null or empty date collapses the view with GONE. VISIBLE is set back on every bind
        // because a recycled row may have hidden it for an earlier article.
        dateTextView.setVisibility(TextUtils.isEmpty(article.getPubDate()) ? View.GONE : View.VISIBLE);

        titleTextView.setTextColor(Colors.titlesColor);
        dateTextView.setTextColor(Colors.subtitlesColor);

        return view;
    }
}
