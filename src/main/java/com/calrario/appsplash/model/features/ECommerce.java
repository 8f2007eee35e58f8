/*
 * Holds the ordering and payment settings of a commerce feature. It has four order-mode flags
 * stored as ints, a list of payment method names with four fixed labels to compare against,
 * display switches, and a list of extra products. The two lists are created with the object and
 * have getters but no setters, so callers fill them through the returned references.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.Product;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ECommerce extends Feature {
    /**
     * The paymentMethods list holds plain strings, so test its entries against these labels with
     * equals or contains.
     */
    public static final String CARD_ON_DELIVERY = "Card on delivery";
    public static final String CARD_ONLINE = "Card online";
    public static final String CASH_ON_DELIVERY = "Cash on delivery";
    public static final String BANK_TRANSFER = "Bank transfer";

    /**
     * These are ints, not booleans, and the class gives the values no meaning. All four start at 0
     * and their setters accept any value.
     */
    private int hasDelivery = 0;
    private int hasPickup = 0;
    private int hasDineOut = 0;
    private int hasDirectOrder = 0;
    private List<String> paymentMethods = new ArrayList<>();

    /**
     * Starts as true, so online card payment stays in test mode until setCardOnlineTestMode(false)
     * is called.
     */
    private boolean cardOnlineTestMode = true;
    private boolean showStock;
    private boolean showAddressSuggestions = true;
    private List<Product> productExtras = new ArrayList<>();

    public boolean isShowAddressSuggestions() {
        return showAddressSuggestions;
    }

    public void setShowAddressSuggestions(boolean showAddressSuggestions) {
        this.showAddressSuggestions = showAddressSuggestions;
    }

    public int getHasDelivery() {
        return hasDelivery;
    }

    public void setHasDelivery(int hasDelivery) {
        this.hasDelivery = hasDelivery;
    }

    public int getHasPickup() {
        return hasPickup;
    }

    public void setHasPickup(int hasPickup) {
        this.hasPickup = hasPickup;
    }

    public int getHasDineOut() {
        return hasDineOut;
    }

    public void setHasDineOut(int hasDineOut) {
        this.hasDineOut = hasDineOut;
    }

    public int getHasDirectOrder() {
        return hasDirectOrder;
    }

    public void setHasDirectOrder(int hasDirectOrder) {
        this.hasDirectOrder = hasDirectOrder;
    }

    /**
     * Returns the list this object holds, so adding or removing entries changes its state
     * directly.
     */
    public List<String> getPaymentMethods() {
        return paymentMethods;
    }

    public void setCardOnlineTestMode(boolean cardOnlineTestMode) {
        this.cardOnlineTestMode = cardOnlineTestMode;
    }

    public boolean isCardOnlineTestMode() {
        return cardOnlineTestMode;
    }

    public void setShowStock(boolean showStock) {
        this.showStock = showStock;
    }

    public boolean isShowStock() {
        return showStock;
    }

    /**
     * Returns the list this object holds, as getPaymentMethods does. It starts empty.
     */
    public List<Product> getProductExtras() {
        return productExtras;
    }
}
