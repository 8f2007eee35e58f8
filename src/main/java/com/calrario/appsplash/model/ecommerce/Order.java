/*
 * Carries an order in two shapes: one built on the client through the constructor and the
 * fulfilment, address, pickup-time and payment setters, and one whose ID, date, status and entries
 * are read through getters. Each order owns a list of OrderEntry lines. Each line owns its
 * OrderEntryExtra modifiers, its supplier stock and its custom feature IDs. All three classes are
 * Serializable, so the whole tree can be passed or stored as one object.
 */
package com.calrario.appsplash.model.ecommerce;

import com.calrario.appsplash.model.SupplierStock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order as placed from the cart and as listed in the order history. Fulfilment method 1 is
 * delivery, 0 pickup. The price sent is the cart total; the server returns the order total,
 * delivery fee included. Dates are MM/dd/yyyy HH:mm.
 */
public class Order implements Serializable {
    /**
     * Names the two fulfilment kinds. The order stores the choice in the int fulfilmentMethod
     * field, so any mapping between the two must keep DELIVERY with 1 and PICKUP with 0.
     */
    public enum OrderType {DELIVERY, PICKUP}

    /**
     * No constructor or setter assigns it, so a freshly constructed order has a null ID.
     */
    private Long ID;
    private Long appUserID;
    private float price;
    private String currency;
    private float deliveryFee;
    /**
     * Defaults to 0 (pickup) until setFulfilmentMethod is called, so a delivery order must set it
     * to 1 explicitly.
     */
    private int fulfilmentMethod;
    /**
     * A primitive long, so an order with no place set reads as 0 rather than null.
     */
    private long fulfilmentPlaceID;
    /**
     * Boxed, so it stays null until setDeliveryAddressID is called.
     */
    private Long deliveryAddressID;
    private String pickupTime;
    private String paymentMethod;
    /**
     * The date and status have getters but no setters, so both are null on an order built with the
     * constructor.
     */
    private String date;
    private String status;
    /**
     * Created empty with the order. getOrderEntries returns this same list, so lines are added by
     * mutating it.
     */
    private List<OrderEntry> orderEntries = new ArrayList<>();

    /**
     * Sets only the user, the cart-total price and the currency. Every other field keeps its
     * default until the matching setter runs.
     */
    public Order(Long appUserID, float price, String currency) {
        this.appUserID = appUserID;
        this.price = price;
        this.currency = currency;
    }

    public Long getID() {
        return ID;
    }

    public float getPrice() {
        return price;
    }

    public void setDeliveryFee(float deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public int getFulfilmentMethod() {
        return fulfilmentMethod;
    }

    public void setFulfilmentMethod(int fulfilmentMethod) {
        this.fulfilmentMethod = fulfilmentMethod;
    }

    public long getFulfilmentPlaceID() {
        return fulfilmentPlaceID;
    }

    public void setFulfilmentPlaceID(long fulfilmentPlaceID) {
        this.fulfilmentPlaceID = fulfilmentPlaceID;
    }

    public Long getDeliveryAddressID() {
        return deliveryAddressID;
    }

    public void setDeliveryAddressID(Long deliveryAddressID) {
        this.deliveryAddressID = deliveryAddressID;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public List<OrderEntry> getOrderEntries() {
        return orderEntries;
    }

    /**
     * One line of an order: a product of a Products feature, its quantity and unit price with
     * options and extras, and the chosen options as names ("Large, Thin") and as the "|"
     * separated form a cart entry is rebuilt from.
     */
    public static class OrderEntry implements Serializable {
        private Long productID;
        private Long productAppItemID;
        private int quantity;
        private float price;
        private String configuration;
        /**
         * The "|" separated counterpart of configuration. Both strings are stored as given, with
         * nothing here tying one to the other.
         */
        private String restoreConfiguration;
        private String instructions;
        private String recipient;
        private String extrasSummary;
        /**
         * These three lists start empty and have no setters, so suppliers, custom feature IDs and
         * extras are added to the list each getter returns.
         */
        private List<SupplierStock> suppliers = new ArrayList<>();
        private List<Long> customFeatures = new ArrayList<>();
        private List<OrderEntryExtra> extras = new ArrayList<>();

        /**
         * Takes every scalar field at once and stores each one as given. The lists stay empty
         * until filled through their getters.
         */
        public OrderEntry(Long productID, Long productAppItemID, int quantity, float price, String configuration,
                          String restoreConfiguration, String instructions, String recipient, String extrasSummary) {
            this.productID = productID;
            this.productAppItemID = productAppItemID;
            this.quantity = quantity;
            this.price = price;
            this.configuration = configuration;
            this.restoreConfiguration = restoreConfiguration;
            this.instructions = instructions;
            this.recipient = recipient;
            this.extrasSummary = extrasSummary;
        }

        public Long getProductID() {
            return productID;
        }

        public Long getProductAppItemID() {
            return productAppItemID;
        }

        public int getQuantity() {
            return quantity;
        }

        public float getPrice() {
            return price;
        }

        public String getConfiguration() {
            return configuration;
        }

        public String getRestoreConfiguration() {
            return restoreConfiguration;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getRecipient() {
            return recipient;
        }

        public String getExtrasSummary() {
            return extrasSummary;
        }

        public List<SupplierStock> getSuppliers() {
            return suppliers;
        }

        public List<Long> getCustomFeatures() {
            return customFeatures;
        }

        public List<OrderEntryExtra> getExtras() {
            return extras;
        }
    }

    /**
     * An extra (modifier product) taken with an order line, at its unit price.
     */
    public static class OrderEntryExtra implements Serializable {
        private Long modifierID;
        private float price;
        private int quantity;

        /**
         * Stores the modifier, its unit price and its quantity as given. Only the modifier ID and
         * the quantity have getters.
         */
        public OrderEntryExtra(Long modifierID, float price, int quantity) {
            this.modifierID = modifierID;
            this.price = price;
            this.quantity = quantity;
        }

        public Long getModifierID() {
            return modifierID;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}
