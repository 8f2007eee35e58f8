/*
 * Describes a sellable product: regular and sale prices, tags, images, custom features, modifier
 * settings, a video URL, place IDs and per-supplier stock. getBestPrice picks the sale price only
 * when it is positive. The format methods turn a price into a SpannableString of the form
 * currency, space, number, with the currency shrunk to 70%. They read the currency from
 * Main.application and the number format from ConfigParser.DECIMAL_FORMAT. Supplier queries scan
 * suppliersStock in order and match on supplier ID.
 */
package com.calrario.appsplash.model.descriptions;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.utility.ConfigParser;

import java.util.ArrayList;
import java.util.List;

public class Product extends BaseDescription implements SharableDescription, TaggedDescription {
    private List<Tag> tags = new ArrayList<>();
    private Float price;
    private Float salePrice;
    private String infoURL;
    private String priceText;
    private String infoText;
    /**
     * URL and shareText start as empty strings, so the SharableDescription getters return non-null
     * until they are set to null.
     */
    private String URL = "";
    private String shareText = "";
    private Float salePercentage;
    /**
     * Modifier paging starts at page 1.
     */
    private int modifierPage = 1;
    private Boolean isModifier;
    private List<Long> modifierIDs = new ArrayList<Long>();
    private Boolean isModifierStackable;
    private List<Image> images = new ArrayList<>();
    private List<ProductFeature> customFeatures = new ArrayList<>();
    private String videoURL;
    private List<Long> places = new ArrayList<Long>();
    private List<SupplierStock> suppliersStock = new ArrayList<>();
    private Integer totalStock;

    public List<Long> getPlaces() {
        return places;
    }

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

    /**
     * Uses salePrice only when it is non-null and above 0; otherwise it falls back to price. For
     * example, salePrice 0 with price 9.5 gives 9.5, and salePrice 7 gives 7. If that fallback is
     * taken and price is null, unboxing throws NullPointerException.
     */
    public float getBestPrice() {
        return salePrice != null && salePrice > 0 ? salePrice : price;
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

    public String getInfoURL() {
        return infoURL;
    }

    public void setInfoURL(String infoURL) {
        this.infoURL = infoURL;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }

    public List<ProductFeature> getCustomFeatures() {
        return customFeatures;
    }

    public Float getSalePercentage() {
        return salePercentage;
    }

    public void setSalePercentage(Float salePercentage) {
        this.salePercentage = salePercentage;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getInfoText() {
        return infoText;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * isModifier has no default, and this method returns a primitive boolean, so it throws
     * NullPointerException while the field is null. getModifier returns the raw Boolean instead,
     * and setIsModifier and setModifier write the same field.
     */
    public boolean isModifier() {
        return isModifier;
    }

    public void setIsModifier(Boolean isModifier) {
        this.isModifier = isModifier;
    }

    public List<Long> getModifierIDs() {
        return modifierIDs;
    }

    /**
     * Same unboxing rule as isModifier. getModifierStackable returns the raw Boolean, and both
     * setters write the same field.
     */
    public boolean isModifierStackable() {
        return isModifierStackable;
    }

    public void setIsModifierStackable(Boolean isModifierStackable) {
        this.isModifierStackable = isModifierStackable;
    }

    public int getModifierPage() {
        return modifierPage;
    }

    public void setModifierPage(int modifierPage) {
        this.modifierPage = modifierPage;
    }

    public List<SupplierStock> getSuppliersStock() {
        return suppliersStock;
    }

    public void setSuppliersStock(List<SupplierStock> suppliersStock) {
        this.suppliersStock = suppliersStock;
    }

    public Integer getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(Integer totalStock) {
        this.totalStock = totalStock;
    }

    /**
     * Replaces a null stock list with an empty one, so the field is non-null afterwards. It
     * returns the quantity of the first entry whose supplier ID equals the argument, or 0 when no
     * entry matches. An entry with a null supplier ID throws at equals.
     */
    public Integer getSupplierStockQuantity(Long supplierID) {
        if (this.suppliersStock == null) {
            this.suppliersStock = new ArrayList<>();
        }

        for (SupplierStock supplierStock : this.suppliersStock) {
            if (supplierStock.getSupplierID().equals(supplierID)) {
                return supplierStock.getQuantity();
            }
        }

        return 0;
    }

    /**
     * Uses the same lazy null guard and first-match scan as getSupplierStockQuantity, but returns
     * the entry itself, or null when no supplier matches.
     */
    public SupplierStock getSupplierStock(Long supplierID) {
        if (this.suppliersStock == null) {
            this.suppliersStock = new ArrayList<>();
        }

        for (SupplierStock supplierStock : this.suppliersStock) {
            if (supplierStock.getSupplierID().equals(supplierID)) {
                return supplierStock;
            }
        }

        return null;
    }

    public Boolean getModifierStackable() {
        return isModifierStackable;
    }

    public void setModifierStackable(Boolean modifierStackable) {
        isModifierStackable = modifierStackable;
    }

    public void setModifierIDs(List<Long> modifierIDs) {
        this.modifierIDs = modifierIDs;
    }

    public Boolean getModifier() {
        return isModifier;
    }

    public void setModifier(Boolean modifier) {
        isModifier = modifier;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setCustomFeatures(List<ProductFeature> customFeatures) {
        this.customFeatures = customFeatures;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setPlaces(List<Long> places) {
        this.places = places;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * The span runs from index 0 to the currency's length, so only the currency characters are
     * scaled by 0.7. For example, currency "EUR" gives the text "EUR " followed by the formatted
     * price, with indices 0 to 3 shrunk. The currency is read twice, so both reads must give the
     * same string for the span to fit.
     */
    public SpannableString formatPrice() {
        SpannableString content = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(price));
        content.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }

    /**
     * Static form of formatPrice. It formats any given value the same way and needs no Product
     * instance.
     */
    public static SpannableString formatPrice(Float value) {
        SpannableString content = new SpannableString(Main.application.getCurrency()
                + " " + ConfigParser.DECIMAL_FORMAT.format(value));
        content.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }

    /**
     * Formats salePrice as stored. It does not apply the null-or-zero check that getBestPrice
     * uses.
     */
    public SpannableString formatSalePrice() {
        SpannableString content = new SpannableString(Main.application.getCurrency() + " " + ConfigParser.DECIMAL_FORMAT.format(salePrice));
        content.setSpan(new RelativeSizeSpan(0.7f), 0, Main.application.getCurrency().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }

    /**
     * Starts from Float.MAX_VALUE and keeps the smallest supplier price. For example, prices 5, 3,
     * 4 give 3. An empty list returns Float.MAX_VALUE. Unlike the stock lookups, there is no null
     * guard, so a null suppliersStock throws NullPointerException.
     */
    public float getSupplierMinPrice() {
        float min = Float.MAX_VALUE;

        for (SupplierStock supplierStock : this.suppliersStock) {
            if (min > supplierStock.getPrice()) {
                min = supplierStock.getPrice();
            }
        }

        return min;
    }
}
