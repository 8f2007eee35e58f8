/*
 * One line in the cart: a product, its quantity, its unit prices, the selected modifiers and
 * free-text fields, plus strings that summarize the chosen custom-feature options. Both
 * constructors and updateCustomFeatures fill configuration, restoreConfiguration and
 * customFeatures in the same loop, so the three stay in the same order. The Products feature is
 * kept only as its app item ID and is looked up again through Main.application by getProducts.
 * equals compares prices, product ID and configuration, so one product with different options
 * gives separate entries. Supplier stocks are held in their own list, which getTotalSupplierPrice
 * sums.
 */
package com.calrario.appsplash.model.ecommerce;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.ProductModifiersAdapter;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Products;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains the information about an entry in the cart.
 * - quantity
 * - base unit price
 * - modifiers, if any, that influence the unit price (e.g. adding sauces to pizza)
 * - total unit price, combining the unit price with the modifiers prices
 */
public class CartEntry implements Serializable {

    /**
     * Defaults to 1, but both constructors overwrite it.
     */
    private int quantity = 1;
    private Product product;
    private long productID;
    private float baseUnitPrice;
    /**
     * The first constructor sets it equal to baseUnitPrice, and the second takes it as passed, so
     * any modifier pricing is worked out by the caller.
     */
    private float totalUnitPrice;
    private List<ProductModifiersAdapter.ProductModifierWrapper> modifiers;
    private String instructions = "";
    private String recipient = "";
    // keeps the names of the selected feature options, separated by ", "
    private String configuration = "";
    // keeps the names of the selected feature options, separated by "| "
    private String restoreConfiguration = "";
    /**
     * Option IDs, in the same order as the names in configuration.
     */
    private List<Long> customFeatures = new ArrayList<>();

    private List<SupplierStock> suppliers = new ArrayList<>();
    /**
     * App item ID of the owning Products feature, stored in place of the feature itself and
     * resolved again by getProducts.
     */
    private long productsID;

    /**
     * Builds the configuration from the selected option of each custom feature. For example,
     * options Large and Thin give "Large, Thin" and "Large| Thin", and their IDs go into
     * customFeatures. A feature without a selected option is skipped, so the separators stay
     * consistent.
     */
    public CartEntry(Products products, Product product, float unitPrice, int quantity) {
        this.productID = product.getId();
        this.product = product;
        this.baseUnitPrice = unitPrice;
        this.totalUnitPrice = unitPrice;
        this.quantity = quantity;
        this.modifiers = new ArrayList<>();
        this.productsID = products.getAppItemID();
        try {
            for (ProductFeature feature : product.getCustomFeatures()) {
                if (feature.getSelectedOption() == null) continue;
                configuration += feature.getSelectedOption().toString() + ", ";
                restoreConfiguration += feature.getSelectedOption().toString() + "| ";
                customFeatures.add(feature.getSelectedOption().getID());
            }
            // Both separators are two characters, so one cut trims the tail of both strings:
            // "Large, Thin, " becomes "Large, Thin". With no selected option, both strings stay
            // empty.
            if (configuration.length() > 2) {
                configuration = configuration.substring(0, configuration.length() - 2);
                restoreConfiguration = restoreConfiguration.substring(0, restoreConfiguration.length() - 2);
            }

        }catch(NullPointerException e){
            // missing feature data leaves the configuration as built so far
        }

    }

    public CartEntry(Products products, Product product, Float unitPrice, Float totalPrice, int quantity, List<ProductModifiersAdapter.ProductModifierWrapper> modifiers) {
        this.productID = product.getId();
        this.product = product;
        this.baseUnitPrice = unitPrice;
        this.totalUnitPrice = totalPrice;
        this.quantity = quantity;
        // The list is stored as passed, so getExtrasSummary later reads the caller's list.
        this.modifiers = modifiers;
        this.productsID = products.getAppItemID();
        // Builds the strings the same way as the first constructor, one name and one ID for each
        // custom feature.
        for (ProductFeature feature : product.getCustomFeatures()) {
            configuration += feature.getSelectedOption().toString() + ", ";
            restoreConfiguration += feature.getSelectedOption().toString() + "| ";
            customFeatures.add(feature.getSelectedOption().getID());
        }
        if(configuration.length() > 2) {
            configuration = configuration.substring(0, configuration.length() - 2);
            restoreConfiguration = restoreConfiguration.substring(0, restoreConfiguration.length() - 2);
        }
    }

    public Product getProduct(){
        return this.product;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getBaseUnitPrice() {
        return baseUnitPrice;
    }

    public void setBaseUnitPrice(float baseUnitPrice) {
        this.baseUnitPrice = baseUnitPrice;
    }

    public float getTotalUnitPrice() {
        return totalUnitPrice;
    }

    public void setTotalUnitPrice(float totalUnitPrice) {
        this.totalUnitPrice = totalUnitPrice;
    }

    public List<ProductModifiersAdapter.ProductModifierWrapper> getModifiers() {
        return modifiers;
    }

    public String getInstructions() {
        return this.instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getRecipient() {
        return this.recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public String getRestoreConfiguration() {
        return this.restoreConfiguration;
    }

    public void setRestoreConfiguration(String restoreConfiguration) {
        this.restoreConfiguration = restoreConfiguration;
    }

    public Products getProducts() {
        Products products = null;

        // Returns the first feature whose app item ID equals productsID, cast to Products; if none
        // matches, the result is null.
        for(Feature feature: Main.application.getFeatures()) {
            if(feature.getAppItemID().longValue() == productsID){
                products = (Products) feature;
                break;
            }
        }

        return products;
    }

    public List<Long> getCustomFeatures() {
        return customFeatures;
    }

    public void setCustomFeatures(List<Long> customFeatures) {
        this.customFeatures = customFeatures;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CartEntry cartEntry = (CartEntry) o;

        // Quantity, modifiers, instructions and recipient are not compared, so the same "Large,
        // Thin" pizza at 8.5 with quantities 1 and 3 counts as equal.
        return (Float.compare(cartEntry.baseUnitPrice, this.baseUnitPrice)) == 0 &&(Float.compare(cartEntry.totalUnitPrice, this.totalUnitPrice)) == 0 && (cartEntry.productID == this.productID) && (cartEntry.configuration.equals(this.configuration));

    }

    /*
        Dump a string with the extra modifiers (if any)
     */
    public String getExtrasSummary() {

        String extrasSummary = "";
        // Modifiers with quantity 0 or less are left out, and a quantity above 1 adds " xN":
        // Cheese 1 and Ham 2 give "Cheese, Ham x2".
        for (ProductModifiersAdapter.ProductModifierWrapper modifier : modifiers) {
            if (modifier.getQuantity() > 0) {
                extrasSummary += modifier.getProduct().getTitle() + (modifier.getQuantity() > 1 ? " x" + modifier.getQuantity() + ", " : ", ");
            }

        }

        if(extrasSummary.length() > 2){
             extrasSummary = extrasSummary.substring(0,extrasSummary.length()-2);
        }

        return extrasSummary;

    }

    public List<SupplierStock> getSuppliers(){
        return this.suppliers;
    }

    /**
     * Linear search using equals on the IDs; it returns the first stock that matches, or null.
     */
    public SupplierStock getStock(Long supplierID){
        for(SupplierStock stock: suppliers){
            if(stock.getSupplierID().equals(supplierID)){
                return stock;
            }
        }
        return null;
    }

    public Float getTotalSupplierPrice() {
        Float result = 0f;

        for(SupplierStock stock: suppliers){
            // Sums intValue of the quantity times the price over every stock: 2 at 3.5 plus 1 at 4
            // gives 11.0, and an empty list gives 0.
            result += stock.getQuantity().intValue() * stock.getPrice();
        }
        return result;
    }

    public void updateCustomFeatures(List<ProductFeature> productFeatures) {
        // Replaces the product's features, then rebuilds all three fields from scratch;
        // customFeatures is cleared in place, so a list handed to setCustomFeatures is emptied
        // too.
        this.product.setCustomFeatures(productFeatures);
        this.configuration = "";
        this.restoreConfiguration = "";
        this.customFeatures.clear();
        for (ProductFeature feature : product.getCustomFeatures()) {
            configuration += feature.getSelectedOption().toString() + ", ";
            restoreConfiguration += feature.getSelectedOption().toString() + "| ";
            customFeatures.add(feature.getSelectedOption().getID());
        }
        if(configuration.length() > 2) {
            configuration = configuration.substring(0, configuration.length() - 2);
            restoreConfiguration = restoreConfiguration.substring(0, restoreConfiguration.length() - 2);
        }

    }
}
