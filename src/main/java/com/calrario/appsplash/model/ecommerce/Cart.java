/*
 * Holds the shopping cart's entries together with how the order is fulfilled: order type, delivery
 * or pickup place, delivery address and delivery pricing. Place objects are transient, so only
 * their IDs survive serialization, and getPickupPlace and getDeliveryPlace rebuild them lazily by
 * scanning the Places features of Main.application. Every place setter also writes
 * fulfilmentPlaceID, so whichever of setDeliveryPlaceID, setPickupPlace or setPickupPlaceID ran
 * last decides it. clear resets the fulfilment choice but keeps the entry list.
 */
package com.calrario.appsplash.model.ecommerce;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Places;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contains the information about the shopping cart.
 * - the cart entries (or CartEntry) that compose the shopping cart
 * - the order to place (by delivery or pickup)
 * - the delivery address (if ordered by delivery)
 * - the delivery price (if ordered by delivery)
 * - the pickup place (if ordered by pickup)
 */
public class Cart implements Serializable {

    /**
     * Created once in the constructor and handed out directly by getCartEntries, so callers add
     * and remove entries on this same list, and clear leaves it as it is.
     */
    private ArrayList<CartEntry> cartEntries;
    private Order.OrderType orderType;

    private float baseDeliveryPrice;
    private long deliveryPlaceID;
    /**
     * Being transient, this is null after deserialization, and getDeliveryPlace looks it up again
     * from deliveryPlaceID.
     */
    private transient Place deliveryPlace;
    private long pickupPlaceID;
    // keeps the ID of either the store where we pick up the goods, or where we deliver them, depending on the order type
    private long fulfilmentPlaceID;

    private transient Place pickupPlace;
    private float freeDeliveryThreshold;

    private DeliveryAddress deliveryAddress;

    public Cart(){
        this.cartEntries = new ArrayList<>();
    }

    public ArrayList<CartEntry> getCartEntries() {
        return cartEntries;
    }

    public Order.OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(Order.OrderType orderType) {
        this.orderType = orderType;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryPlaceID(long deliveryPlaceID) {
        this.deliveryPlaceID = deliveryPlaceID;
        // Dropping the cached place makes the next getDeliveryPlace resolve the new ID instead of
        // returning the previous place.
        this.deliveryPlace = null;
        this.fulfilmentPlaceID = deliveryPlaceID;
    }
    public long getDeliveryPlaceID(){
        return deliveryPlaceID;
    }

    public void setBaseDeliveryPrice(float baseDeliveryPrice) {
        this.baseDeliveryPrice = baseDeliveryPrice;
    }

    public float getBaseDeliveryPrice() {
        return this.baseDeliveryPrice;
    }

    public void setPickupPlace(Place pickupPlace) {
        this.pickupPlace = pickupPlace;
        // The place object is kept as given, so getPickupPlace needs no lookup until the cart is
        // deserialized or the ID is set directly.
        this.pickupPlaceID = pickupPlace.getId();
        this.fulfilmentPlaceID = pickupPlace.getId();
    }

    public Place getPickupPlace(){

        if(pickupPlace == null){

            // The scan does not stop at the first hit, so if several places share the ID the last
            // one found wins; if none matches, the field stays null and the scan runs again on the
            // next call.
            for(Feature feature: Main.application.getFeatures()) {
                if (feature instanceof Places) {
                    for(Place place: ((Places) feature).getPlaces()){
                        if(place.getId().equals(pickupPlaceID)){
                            pickupPlace = place;
                        }
                    }
                }
            }
        }

        return pickupPlace;
    }

    public Place getDeliveryPlace(){

        if(deliveryPlace == null){

            // Same lazy lookup as getPickupPlace, keyed on deliveryPlaceID.
            for(Feature feature: Main.application.getFeatures()) {
                if (feature instanceof Places) {
                    for(Place place: ((Places) feature).getPlaces()){
                        if(place.getId().equals(deliveryPlaceID)){
                            deliveryPlace = place;
                        }
                    }
                }
            }
        }
        return deliveryPlace;
    }

    public long getPickupPlaceID(){
        return pickupPlaceID;
    }

    public void setPickupPlaceID(long pickupPlaceID) {
        this.pickupPlaceID = pickupPlaceID;
        // Clears the cache for the same reason as setDeliveryPlaceID.
        this.pickupPlace = null;
        this.fulfilmentPlaceID = pickupPlaceID;
    }

    public boolean isFullyConfigured(){
        // Zero means unset, as clear leaves it, and either ID is enough whatever the order type;
        // for example, orderType DELIVERY with only pickupPlaceID 7 still returns true.
        return orderType!=null && (pickupPlaceID!=0 || deliveryPlaceID != 0);
    }

    public long getFulfilmentPlaceID() {
        return fulfilmentPlaceID;
    }

    /**
     * Returns every fulfilment field to the state of a new Cart, apart from freeDeliveryThreshold.
     */
    public void clear(){
        orderType = null;
        deliveryAddress = null;
        deliveryPlaceID = 0;
        deliveryPlace = null;
        fulfilmentPlaceID = 0;
        baseDeliveryPrice = 0;
        pickupPlaceID = 0;
        pickupPlace = null;
    }

    public void setFreeDeliveryThreshold(float threshold){
        this.freeDeliveryThreshold = threshold;
    }

    public float getFreeDeliveryThreshold() {
        return freeDeliveryThreshold;
    }
}
