/*
 * Describes a service: price, sale price and percentage, info text and URL, image strings, a share
 * URL and text, and tags. It has no stock, modifier or best-price logic. Its three format methods
 * build currency-prefixed SpannableStrings in which only the currency part is shrunk to 70%. The
 * currency comes from Main.application and the number format from ConfigParser.DECIMAL_FORMAT.
 */
package com.calrario.appsplash.model.descriptions;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.utility.ConfigParser;

import java.util.ArrayList;
import java.util.List;

public class Service extends BaseDescription implements SharableDescription, TaggedDescription {
    private Float price;
    private String infoURL;
    private String priceText;
    private Float salePrice;
    private String infoText;
    private Float salePercentage;
    /**
     * Images are plain strings here, started as an empty list that has no setter.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Both start as empty strings, so getURL and getShareText return non-null until set to null.
     */
    private String URL = "";
    private String shareText = "";
    private List<Tag> tags = new ArrayList<>();

    @Override
    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public Float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Float salePrice) {
        this.salePrice = salePrice;
    }

    public Float getSalePercentage() {
        return salePercentage;
    }

    public void setSalePercentage(Float salePercentage) {
        this.salePercentage = salePercentage;
    }

    public String getInfoURL() {
        return infoURL;
    }

    public void setInfoURL(String infoURL) {
        this.infoURL = infoURL;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getInfoText() {
        return infoText;
    }

    public List<String> getImages() {
        return images;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }

    /**
     * The text is the currency, a space, and the price in DECIMAL_FORMAT. The span covers indices
     * 0 up to the currency's length, so only the currency is scaled by 0.7. With currency "USD",
     * indices 0 to 3 are shrunk.
     */
    public SpannableString formatPrice() {
        SpannableString content = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(price));
        content.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }

    /**
     * Formats any given value the same way, but as an instance method it needs a Service object to
     * call it.
     */
    public SpannableString formatPrice(Float value) {
        SpannableString content = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(value));
        content.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }

    /**
     * Formats salePrice as stored, with no check that a sale price is present or positive.
     */
    public SpannableString formatSalePrice() {
        SpannableString content = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(salePrice));
        content.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }
}
