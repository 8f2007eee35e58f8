/*
 * Describes one configurable feature of a product: its type, the options it offers and the option
 * currently selected. Equality and hashing use only type, so two features of the same type count
 * as equal whatever their options or selection. The nested option class holds a name, a price, a
 * sale price, a multiplication factor and an ID. Its toString returns just the name, which cart
 * entries join into their configuration strings. Options compare by name and price only.
 */
package com.calrario.appsplash.model.ecommerce;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductFeature implements Serializable {

    private String type;
    /**
     * Null until set; setSelectedOption does not check that the option is in options.
     */
    private ProductFeatureOption selectedOption;
    /**
     * Created empty and returned directly, so callers fill it through getOptions.
     */
    private List<ProductFeatureOption> options = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ProductFeatureOption getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(ProductFeatureOption selectedOption) {
        this.selectedOption = selectedOption;
    }

    public List<ProductFeatureOption> getOptions() {
        return options;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductFeature that = (ProductFeature) o;

        // hashCode also uses type alone, so equal features give equal hashes.
        return this.type.equals(that.type);

    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    public static class ProductFeatureOption implements Serializable {

        private String name;
        private Float price;
        private Float multiplicationFactor;

        /**
         * The constructor always overwrites this -1 with its ID argument.
         */
        private Long ID = -1L;
        private Float salePrice; // this is the price for a Sale product feature variation

        /**
         * The parameters come in the order name, price, salePrice, multiplicationFactor, ID.
         */
        public ProductFeatureOption(String name, Float price, Float salePrice, Float multiplicationFactor, Long ID) {
            this.name = name;
            this.price = price;
            this.multiplicationFactor = multiplicationFactor;
            this.ID = ID;
            this.salePrice = salePrice;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Float getPrice() {
            return price;
        }

        /*
            Return the sale price if one is set (greater than zero), otherwise the regular price
         */
        public Float getBestPrice(){

            Float result = price;

            // With price 10, a salePrice of 7 gives 7, while a salePrice of 0 or below gives 10.
            if(salePrice > 0){
                result = salePrice;
            }

            return result;
        }

        public void setPrice(Float price) {
            this.price = price;
        }

        public Float getMultiplicationFactor() {
            return multiplicationFactor;
        }

        public void setMultiplicationFactor(Float multiplicationFactor) {
            this.multiplicationFactor = multiplicationFactor;
        }

        public Long getID() {
            return ID;
        }

        public void setID(Long ID) {
            this.ID = ID;
        }

        public Float getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(Float salePrice) {
            this.salePrice = salePrice;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public boolean equals(Object o) {

            boolean result = false;

            if (this == o) result = true;
            else if (o == null || getClass() != o.getClass()) result = false;
            else {
                ProductFeatureOption that = (ProductFeatureOption) o;

                // ID, sale price and multiplication factor are ignored, so two options with the
                // same name and price but different IDs are equal.
                result = this.name.equals(that.name) && this.price.equals(that.price);
            }

            return result;
        }

        @Override
        public int hashCode() {
            int result = name.hashCode();
            // Built from the same two fields as equals, so equal options hash alike.
            result = 31 * result + price.hashCode();
            return result;
        }
    }
}
