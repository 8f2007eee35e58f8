/*
 * Collects RSS items as Articles while a SAX parser drives it. startElement opens an Article at
 * each item and clears the text buffer, and characters appends text. endElement copies the trimmed
 * text into the open Article by tag name and adds the Article to the list when its item closes.
 * Elements outside an item are ignored, and getArticleList returns the live list rather than a
 * copy.
 */
package com.calrario.appsplash.utility;

import com.calrario.appsplash.model.Article;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for an RSS 2.0 feed: each item becomes an Article with its title, link,
 * description and publication date. An item without a valid link has no URL.
 */
public class RssHandler extends DefaultHandler {

    private final List<Article> articleList = new ArrayList<Article>();
    private Article currentArticle;
    /**
     * A single element's text can arrive over several characters calls, so it is gathered here and
     * cleared at each tag boundary.
     */
    private final StringBuilder text = new StringBuilder();

    public List<Article> getArticleList() {
        return articleList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("item".equals(name(localName, qName))) {
            currentArticle = new Article();
        }
        // Clearing at every start tag means that, for an element with child elements, only the
        // text after the last child is kept.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Channel-level title, link and description come before any item, so no Article is open
        // for them and they are skipped here.
        if (currentArticle == null) {
            return;
        }
        String value = text.toString().trim();
        switch (name(localName, qName)) {
            case "title":
                currentArticle.setTitle(value);
                break;
            case "link":
                try {
                    // An empty or malformed link throws, and the Article's URL is then set to null
                    // rather than the parse stopping.
                    currentArticle.setUrl(new URL(value));
                } catch (MalformedURLException e) {
                    currentArticle.setUrl(null);
                }
                break;
            case "description":
                currentArticle.setDescription(value);
                break;
            case "pubDate":
                currentArticle.setPubDate(value);
                break;
            case "item":
                articleList.add(currentArticle);
                currentArticle = null;
                break;
        }
        text.setLength(0);
    }

    private static String name(String localName, String qName) {
        // Without namespace processing, SAX can pass an empty localName, so the qualified name is
        // used instead.
        return localName == null || localName.isEmpty() ? qName : localName;
    }
}
